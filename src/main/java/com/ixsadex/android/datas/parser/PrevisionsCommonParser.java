/*
 * Base for forecast parsers: readDatas reads the shared previsions header and list, while
 * subclasses supply readPrevision for each prevision element and readSpecificDatas for any other
 * child. Forecasts are filtered by date as they are read.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Prevision;
import com.ixsadex.android.datas.bean.Previsions;
import com.ixsadex.android.datas.parser.commons.XMLParser;
import com.ixsadex.android.util.DateUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser pour les prévision envoyées par le serveur.
 */
public abstract class PrevisionsCommonParser extends XMLParser<Previsions> {

	public abstract Prevision readPrevision(XmlPullParser parser) throws IOException, XmlPullParserException;
		
	/**
	 * Receives every child that readDatas does not recognise and must consume it; its return value
	 * replaces the Previsions being built.
	 */
	public abstract Previsions readSpecificDatas(XmlPullParser parser, Previsions previsions) throws IOException, XmlPullParserException;
	
	@Override
	public Previsions readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Previsions previsions = new Previsions();
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "previsions");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ville")) {
				previsions.setVille(readValue(parser, "ville"));
			} else if (name.equals("date")) {
				previsions.setDate(readValue(parser, "date"));
			} else if (name.equals("heure")) {
				previsions.setHeure(readValue(parser, "heure"));
			} else if (name.equals("timestamp")) {
				try {
					previsions.setTimestamp(Long.parseLong(readValue(parser, "timestamp")));
				} catch (NumberFormatException e) {
					//ignore
				}
			} else if (name.equals("dateIso")) {
				previsions.setDateIso(readValue(parser, "dateIso"));
			} else if (name.equals("prevision")) {
				Prevision p = readPrevision(parser);
				// A forecast dated in the past is kept only if it is from yesterday, as the single
				// previsionVeille, with later ones replacing earlier ones. Older forecasts are
				// dropped, and current or future ones are appended in document order.
				if (DateUtils.isBeforeNow(p.getDateIso())) {
					if (DateUtils.isYesterday(p.getDateIso())) {
						previsions.setPrevisionVeille(p);
					}
				} else {
					previsions.getPrevisions().add(p);
				}
			} else {
				previsions = readSpecificDatas(parser, previsions);
			}
		}
		return previsions;
	}
	
}
