/*
 * Supplies the city part of a forecast document for PrevisionsAmPmParser and
 * PrevisionsHorairesParser, which add their own readPrevision. readSpecificDatas wraps the
 * Previsions built so far in a PrevisionsVilles and fills in postal code, region, department,
 * altitude range, coordinates and population.
 */
package com.ixsadex.android.datas.parser.meteovilles;

import com.ixsadex.android.datas.bean.Previsions;
import com.ixsadex.android.datas.bean.PrevisionsVilles;
import com.ixsadex.android.datas.parser.PrevisionsCommonParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PrevisionsVillesParser extends PrevisionsCommonParser {
	
	@Override
	public Previsions readSpecificDatas(XmlPullParser parser, Previsions previsions) throws IOException, XmlPullParserException {
		// The caller must use the returned object in place of its own, since the city fields are
		// set only on this wrapper.
		PrevisionsVilles previsionsVilles = new PrevisionsVilles(previsions);
		// Reads the children of the element the parser is on when called and stops at its end tag;
		// an empty element gives a wrapper with no city field set.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("cp")){
			    previsionsVilles.setCodePostal(readValue(parser, "cp"));
		    } else if (name.equals("region")){
		    	previsionsVilles.setRegion(readValue(parser, "region"));
			}else if (name.equals("dep")){
				previsionsVilles.setDepartement(readValue(parser, "dep"));
			}else if (name.equals("altMin")){
				previsionsVilles.setAltitudeMin(readValue(parser, "altMin"));
			}else if (name.equals("altMax")){
				previsionsVilles.setAltitudeMax(readValue(parser, "altMax"));
			} else if (name.equals("lat")){
				previsionsVilles.setLatitude(readValue(parser, "lat"));
			} else if (name.equals("lon")){
				previsionsVilles.setLongitude(readValue(parser, "lon"));
		    } else if (name.equals("pop")){
				previsionsVilles.setPopulation(readValue(parser, "pop"));
			}else{
				skip(parser);
			}
		}
		return previsionsVilles;
	}

}
