/*
 * Reads a "villes" element into a Villes object holding one Ville per "ville" child, in document
 * order; other children are skipped.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Ville;
import com.ixsadex.android.datas.bean.Villes;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VillesParser extends XMLParser<Villes> {

   private Ville readVille(final XmlPullParser parser) throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, "ville");
      // Attributes are read before readText because XmlPullParser only exposes them while
      // positioned on the start tag; an absent attribute yields null rather than an error.
      final String id = parser.getAttributeValue(null, "id");
      final String cp = parser.getAttributeValue(null, "cp");
      final String dep = parser.getAttributeValue(null, "dep");
      final String pop = parser.getAttributeValue(null, "pop");
      final String idSite = parser.getAttributeValue(null, "idSite");
      final String nomSite = parser.getAttributeValue(null, "nomSite");
      final String villeName = readText(parser);
      return new Ville(id, cp, dep, pop, idSite, nomSite, villeName);
   }

   @Override
   public Villes readDatas(final XmlPullParser parser) throws XmlPullParserException, IOException {
      final List<Ville> entries = new ArrayList<Ville>();
      final Villes villes = new Villes(entries);
      // If the current tag is not "villes", require throws XmlPullParserException before any entry
      // is read.
      parser.require(XmlPullParser.START_TAG, ns, "villes");
      while (parser.next() != XmlPullParser.END_TAG) {
         if (parser.getEventType() != XmlPullParser.START_TAG) {
            continue;
         }
         final String name = parser.getName();
         if (name.equals("ville")) {
            entries.add(readVille(parser));
         } else {
            skip(parser);
         }
      }
      return villes;
   }
}
