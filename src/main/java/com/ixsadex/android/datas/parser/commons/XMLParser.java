/*
 * Base for pull parsers of the web service XML: parse sets up a parser without namespace
 * processing, moves it to the root start tag and hands it to the subclass's readDatas, closing the
 * stream even when parsing throws. The helpers let readDatas read leaf elements and skip unwanted
 * ones, leaving the parser on tag boundaries.
 */
package com.ixsadex.android.datas.parser.commons;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XMLParser : common pull parser for the web service XML answers.
 *
 * T type of datas to parse
 */
public abstract class XMLParser<T> {

	/**
	 * A null namespace makes require skip the namespace check.
	 */
	protected static final String ns = null;

	public T parse(InputStream is) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			parser.nextTag();
			return readDatas(parser);
		} finally {
			is.close();
		}
	}

	protected abstract T readDatas(XmlPullParser parser) throws XmlPullParserException, IOException;

	protected String readValue(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tag);
		return value;
	}

	/**
	 * An empty element gives "", which parseInt rejects with NumberFormatException.
	 */
	protected int readIntValue(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		return Integer.parseInt(readValue(parser, tag));
	}

	/**
	 * After the text, nextTag moves on to the end tag so readValue's require succeeds; an empty
	 * element returns "" with the parser already on its end tag.
	 */
	protected String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Example: starting on <a> in <a><b/></a>, <b> raises depth to 2, </b> lowers it to 1 and </a>
	 * to 0, stopping on a's end tag.
	 */
	protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}
}
