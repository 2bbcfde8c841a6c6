/*
 * Parses a Photos root into a Photos object holding one Photo per photo child. readPhoto fills
 * each Photo through setters from text children such as urlphoto, urlthumb, Hphoto and Wphoto.
 * Unknown children are passed to skip, and each loop stops at the first END_TAG at its depth.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Photo;
import com.ixsadex.android.datas.bean.Photos;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser pour les photos des internautes.
 */
public class PhotosParser extends XMLParser<Photos> {

	private Photo readPhoto(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "photo");
		Photo photo = new Photo();		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("urlphoto")) {
				photo.setUrlPhoto(readText(parser));
			} else if (name.equals("urlthumb")) {
				photo.setUrlThumb(readText(parser));
			} else if (name.equals("Hphoto")) {
				// Hphoto and Wphoto are stored as raw text; no numeric conversion happens here, so
				// malformed values do not stop the parse.
				photo.setHphoto(readText(parser));
			} else if (name.equals("Wphoto")) {
				photo.setWphoto(readText(parser));
			} else if (name.equals("titre")) {
				photo.setTitre(readText(parser));
			} else if (name.equals("date")) {
				photo.setDate(readText(parser));
			} else if (name.equals("comment")) {
				photo.setComment(readText(parser));
			} else if (name.equals("email")) {
				photo.setEmail(readText(parser));
			} else if (name.equals("lieu")) {
				photo.setLieu(readText(parser));
			} else {
				skip(parser);
			}
		}
		return photo;
	}
	
	/**
	 * Parse le flux XML et retourne les photos.
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	@Override
	public Photos readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {		
		List<Photo> photos = new ArrayList<Photo>();
		// The list is wrapped before it is filled, so the returned Photos shows the parsed photos
		// only if it keeps this list rather than a copy.
		Photos p = new Photos(photos);
		// The root tag is Photos with a capital P, while each entry is photo in lower case; the
		// match is case-sensitive.
		parser.require(XmlPullParser.START_TAG, XMLParser.ns, "Photos");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("photo")) {
				photos.add(readPhoto(parser));
			} else {
				skip(parser);
			}
		}
		return p;
	}
	
}
