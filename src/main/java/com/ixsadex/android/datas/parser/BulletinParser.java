/*
 * Builds a Bulletin from an XML pull stream whose root is a bulletin element. readDatas walks the
 * root's children, copying known text fields and handing each previsioncartes child to readCarte,
 * which fills one Carte from that child's own children. Each loop stops at the first END_TAG
 * reached at its own level, so every helper called for a child must leave the parser on that
 * child's end tag. Unknown children are passed to skip.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Bulletin;
import com.ixsadex.android.datas.bean.Carte;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser pour le bulletin.
 */
public class BulletinParser extends XMLParser<Bulletin> {

	/**
	 * Requires the parser to sit on a previsioncartes start tag; if a child appears twice inside
	 * it, the later value overwrites the earlier one through the setter.
	 */
	private Carte readCarte(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "previsioncartes");
		Carte carte = new Carte();		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("dateIso")) {
				carte.setDateIso(readValue(parser, "dateIso"));
			} else if (name.equals("commentaire")) {
				carte.setCommentaire(readValue(parser, "commentaire"));
			} else if (name.equals("temp1")) {
				carte.setTemp1(readValue(parser, "temp1"));
			} else if (name.equals("temp2")) {
				carte.setTemp2(readValue(parser, "temp2"));
			} else if (name.equals("franceMap")) {
				carte.setMapFr(readValue(parser, "franceMap"));
			} else if (name.equals("europeMap")) {
				carte.setMapEur(readValue(parser, "europeMap"));
			} else if (name.equals("tempMap")) {
				carte.setMapTemp(readValue(parser, "tempMap"));
			} else {
				skip(parser);
			}
		}
		return carte;
	}
	
	/**
	 * Parse le flux XML et retourne le bulletin.
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	@Override
	public Bulletin readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {		
		Bulletin bulletin = new Bulletin();
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "bulletin");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ville")) {
				bulletin.setVille(readValue(parser, "ville"));
			} else if (name.equals("date")) {
				bulletin.setDate(readValue(parser, "date"));
			} else if (name.equals("heure")) {
				bulletin.setHeure(readValue(parser, "heure"));
			} else if (name.equals("timestamp")) {
				// A timestamp that is not a decimal long, for example "12:00", is dropped, and the
				// bulletin keeps whatever timestamp it already had.
				try {
					bulletin.setTimestamp(Long.parseLong(readValue(parser, "timestamp")));
				} catch (NumberFormatException e) {
					//ignore
				}
			} else if (name.equals("dateIso")) {
				bulletin.setDateIso(readValue(parser, "dateIso"));
			} else if (name.equals("texte")) {
				bulletin.setTexte(readValue(parser, "texte"));
			} else if (name.equals("previsioncartes")) {
				// Each previsioncartes element adds one Carte, in document order.
				bulletin.addCarte(readCarte(parser));
			} else {
				skip(parser);
			}
		}
		return bulletin;
	}
	
}
