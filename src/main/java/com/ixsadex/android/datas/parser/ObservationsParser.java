/*
 * Parses an Observations root into a list holding one Observation per Observation child, in
 * document order. readObservation copies each known child's text straight into the bean's public
 * fields. Other children at either level are passed to skip, and each loop ends at the first
 * END_TAG at its own depth.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Observation;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser pour les observations des internautes.
 */
public class ObservationsParser extends XMLParser<List<Observation>> {

	private Observation readObservation(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Tag names are case-sensitive: the wrapper is Observation, while its text child is
		// observation.
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "Observation");
		Observation observation = new Observation();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("date")) {
				// A repeated child overwrites the earlier field value.
				observation.date = readText(parser);
			} else if (name.equals("pseudo")) {
				observation.pseudo = readText(parser);
			} else if (name.equals("departement")) {
				observation.departement = readText(parser);
			} else if (name.equals("dirvent")) {
				observation.dirvent = readText(parser);
			} else if (name.equals("forcevent")) {
				observation.forcevent = readText(parser);
			} else if (name.equals("localisation")) {
				observation.localisation = readText(parser);
			} else if (name.equals("observation")) {
				observation.observation = readText(parser);
			} else if (name.equals("observation2")) {
				observation.observation2 = readText(parser);
			} else if (name.equals("picto")) {
				// picto is parsed as an int with no catch, so a non-numeric value throws
				// NumberFormatException and aborts the whole parse rather than just this
				// observation.
				observation.picto = Integer.parseInt(readText(parser));
			} else if (name.equals("pression")) {
				observation.pression = readText(parser);
			} else if (name.equals("temperature")) {
				observation.temperature = readText(parser);
			} else {
				skip(parser);
			}
		}
		return observation;
	}
	
	/**
	 * Parse le flux XML et retourne les observations.
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	@Override
	public List<Observation> readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {
		// A root with no Observation children yields an empty list, not null.
		List<Observation> observations = new ArrayList<Observation>();
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "Observations");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("Observation")) {
				observations.add(readObservation(parser));
			} else {
				skip(parser);
			}
		}
		return observations;
	}
	
}
