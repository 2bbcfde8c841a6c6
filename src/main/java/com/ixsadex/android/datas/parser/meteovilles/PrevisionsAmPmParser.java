/*
 * Reads one "prevision" element into a PrevisionAmPm, which holds a day's two morning and two
 * afternoon pictograms, its temperature range, its wind and its precipitation. The rest of the
 * forecast document is read by PrevisionsVillesParser and its parent.
 */
package com.ixsadex.android.datas.parser.meteovilles;

import com.ixsadex.android.datas.bean.Prevision;
import com.ixsadex.android.datas.bean.PrevisionAmPm;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrevisionsAmPmParser extends PrevisionsVillesParser {
	
    @Override
	public Prevision readPrevision(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Fails unless the cursor sits on the start tag of a "prevision" element, so the caller
		// must hand the parser over positioned there; the loop then ends at that element's own end
		// tag.
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "prevision");
		PrevisionAmPm prevision = new PrevisionAmPm();
		// Each branch must leave the parser on the child's end tag; otherwise the END_TAG test
		// would stop the loop at a child rather than at "prevision".
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("date")){
				prevision.setDateIso(readValue(parser, "date"));
		    } else if (name.equals("pictoAM1")) {
				prevision.setPictoAM1(readValue(parser, "pictoAM1"));
		    } else if (name.equals("pictoAM2")) {
				prevision.setPictoAM2(readValue(parser, "pictoAM2"));
		    } else if (name.equals("pictoPM1")) {
				prevision.setPictoPM1(readValue(parser, "pictoPM1"));
		    } else if (name.equals("pictoPM2")) {
				prevision.setPictoPM2(readValue(parser, "pictoPM2"));
		    } else if (name.equals("tempMini")) {
				prevision.setTempMin(readValue(parser, "tempMini"));
		    } else if (name.equals("tempMaxi")) {
				prevision.setTempMax(readValue(parser, "tempMaxi"));
		    } else if (name.equals("ventPicto")){
				prevision.setVentPicto(readValue(parser, "ventPicto"));
		    } else if (name.equals("ventDirection")){
				// Only wind direction, force and gusts go through readIntValue; the other fields,
				// the temperatures included, are stored as text.
				prevision.setVentDirection(readIntValue(parser, "ventDirection"));
		    } else if (name.equals("ventDirectionLib")){
				prevision.setVentDirectionLib(readValue(parser, "ventDirectionLib"));
		    } else if (name.equals("ventForce")){
				prevision.setVentForce(readIntValue(parser, "ventForce"));
		    } else if (name.equals("ventRafales")){
				prevision.setRafales(readIntValue(parser, "ventRafales"));
		    } else if (name.equals("prec")){
				prevision.setPrec(readValue(parser, "prec"));
			}else{
				skip(parser);
			}
		}
		return prevision;
	}

}
