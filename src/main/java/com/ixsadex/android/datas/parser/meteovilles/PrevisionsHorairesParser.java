/*
 * Reads one "prevision" element into a PrevisionHoraire, an hourly forecast with source,
 * pictogram, temperature, humidity, freezing level, clouds, snow, pressure and wind.
 * Document-level and city fields are read by PrevisionsVillesParser and its parent.
 */
package com.ixsadex.android.datas.parser.meteovilles;

import com.ixsadex.android.datas.bean.Prevision;
import com.ixsadex.android.datas.bean.PrevisionHoraire;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrevisionsHorairesParser extends PrevisionsVillesParser {

    @Override
	public Prevision readPrevision(XmlPullParser parser) throws XmlPullParserException, IOException {
		// The parser must be on a "prevision" start tag. Here the time comes from a "dateIso"
		// child, so a "date" child falls through to skip and the date stays unset.
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "prevision");
		PrevisionHoraire prevision = new PrevisionHoraire();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("dateIso")){
				prevision.setDateIso(readValue(parser, "dateIso"));
		    } else if (name.equals("source")) {
				prevision.setSource(readValue(parser, "source"));
		    } else if (name.equals("picto")) {
				prevision.setPicto(readValue(parser, "picto"));
		    }  else if (name.equals("temp")){
				prevision.setTemp(readValue(parser, "temp"));
	        } else if (name.equals("prec")){
				prevision.setPrec(readValue(parser, "prec"));
	        } else if (name.equals("humidite")){
				prevision.setHumidite(readValue(parser, "humidite"));
		    } else if (name.equals("iso0")){
				prevision.setIso0(readValue(parser, "iso0"));
		    } else if (name.equals("nuages")){
				prevision.setNuages(readValue(parser, "nuages"));
		    } else if (name.equals("neige")){
				prevision.setNeige(readValue(parser, "neige"));
		    } else if (name.equals("pression")){
				prevision.setPression(readValue(parser, "pression"));
		    } else if (name.equals("ventPicto")){
				prevision.setVentPicto(readValue(parser, "ventPicto"));
		    } else if (name.equals("ventDirection")){
				// Only wind direction, force and gusts are parsed as integers; temperature,
				// precipitation and the other values are kept as strings.
				prevision.setVentDirection(readIntValue(parser, "ventDirection"));
		    } else if (name.equals("ventDirectionLib")){
				prevision.setVentDirectionLib(readValue(parser, "ventDirectionLib"));
		    } else if (name.equals("ventForce")){
				prevision.setVentForce(readIntValue(parser, "ventForce"));
		    } else if (name.equals("ventRafales")){
				prevision.setRafales(readIntValue(parser, "ventRafales"));
		    } else{
		    	// Children not listed go to skip, which must consume the whole element so that the
		    	// loop keeps its place among siblings.
		    	skip(parser);
		    }
		}
		return prevision;
	}

}
