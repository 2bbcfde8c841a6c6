package com.ixsadex.android.datas.parser.commons;

import android.util.Xml;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Flattens XML elements into maps of dotted paths to leaf values.
 */
public class HttpHelper {

	/**
	 * Returns one map per element named tagName (the root may be one); keys are the dotted paths of
	 * its leaf descendants, starting with tagName (e.g. "station.webcam.adresse"), values their text.
	 */
	public static List<Map<String, String>> parseXML(Reader reader, String tagName) throws Exception {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(reader);
		try {
			Map<String, String> current = null;
			List<String> path = new ArrayList<String>();
			StringBuilder text = new StringBuilder();
			boolean leaf = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// Only the outermost match starts a map. A tagName nested inside an open match
					// is recorded as a path under it.
					if (current == null && tagName.equals(parser.getName())) {
						current = new LinkedHashMap<String, String>();
						result.add(current);
					}
					if (current != null) {
						path.add(parser.getName());
						text.setLength(0);
						// Every start tag is first taken as a leaf. A child's end tag clears the
						// flag, so elements with children get no entry.
						leaf = true;
					}
				} else if (event == XmlPullParser.TEXT && current != null) {
					// Text can come in several events and is appended.
					text.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG && current != null) {
					StringBuilder key = new StringBuilder();
					for (String name : path) {
						if (key.length() > 0) {
							key.append('.');
						}
						key.append(name);
					}
					if (leaf) {
						// Text is trimmed, and an empty leaf gives "". A repeated path overwrites,
						// so the last one wins.
						current.put(key.toString(), text.toString().trim());
					}
					leaf = false;
					text.setLength(0);
					path.remove(path.size() - 1);
					// This is the end of the matched element itself, so a later match starts a new
					// map.
					if (path.isEmpty()) {
						current = null;
					}
				}
				event = parser.next();
			}
		} finally {
			// Closed even when parsing throws.
			reader.close();
		}
		return result;
	}
}
