/*
 * Turns a "previsions" XML document into a Previsions bean whose days each carry their own hourly
 * forecasts. readDatas walks the root's children: header fields are set directly, each
 * "previsionJour" goes to readPrevisionAutoJour, which in turn calls readPrevisionAutoHoraire for
 * every nested hourly element, and any other tag goes to readSpecificDatas for city data. All of
 * these methods share the one parser cursor, and each expects to start on its element's start tag
 * and returns at the matching end tag.
 */
package com.ixsadex.android.datas.parser.meteovilles;

import com.ixsadex.android.datas.bean.Prevision;
import com.ixsadex.android.datas.bean.PrevisionAutoHoraire;
import com.ixsadex.android.datas.bean.PrevisionAutoJour;
import com.ixsadex.android.datas.bean.Previsions;
import com.ixsadex.android.datas.bean.PrevisionsVilles;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrevisionsAutoParser extends XMLParser<Previsions>{

	/**
	 * readPrevisionAutoHoraire : read one previsionAutoHoraire
	 */
	public PrevisionAutoHoraire readPrevisionAutoHoraire(XmlPullParser parser, String tagNamePrevision)
            throws XmlPullParserException, IOException{
	    
		// tagNamePrevision lets one method read "previsionHoraire", "previsionHoraire1h" and
		// "previsionHoraire3h", which share a layout; require checks the exact name given, so the
		// caller passes the tag it has just met.
		parser.require(XmlPullParser.START_TAG, ns, tagNamePrevision);
		PrevisionAutoHoraire prevision = new PrevisionAutoHoraire();
		// Each branch has to end on the child's end tag, or the loop would stop early at that
		// child instead of at the hourly element's end.
		while (parser.next() != XmlPullParser.END_TAG){
		    if (parser.getEventType() != XmlPullParser.START_TAG) {
		    	continue;
            }
			String name = parser.getName();
			if (name.equals("heure")) {
				prevision.setHeure(readValue(parser, "heure"));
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
				// The three wind numbers are read as integers; every other hourly field is kept as
				// text.
				prevision.setVentDirection(readIntValue(parser, "ventDirection"));
		    } else if (name.equals("ventDirectionLib")){
				prevision.setVentDirectionLib(readValue(parser, "ventDirectionLib"));
		    } else if (name.equals("ventForce")){
				prevision.setVentForce(readIntValue(parser, "ventForce"));
		    } else if (name.equals("ventRafales")){
				prevision.setRafales(readIntValue(parser, "ventRafales"));
		    } else{
		    	skip(parser);
		    }
		}
		return prevision;
	}
	
	/**
	 * readPrevisionAutoJour : read one previsionJour
	 */
	public PrevisionAutoJour readPrevisionAutoJour(XmlPullParser parser)
            throws XmlPullParserException, IOException{
	    
		// The cursor must already be on a "previsionJour" start tag; readDatas calls this only
		// from that branch.
		parser.require(XmlPullParser.START_TAG, ns, "previsionJour");
		PrevisionAutoJour prevision = new PrevisionAutoJour();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("date")){
				prevision.setDateIso(readValue(parser, "date"));
		    } else if (name.equals("pictoAM")) {
				prevision.setPictoAM(readValue(parser, "pictoAM"));
		    } else if (name.equals("pictoPM")) {
				prevision.setPictoPM(readValue(parser, "pictoPM"));
		    } else if (name.equals("tempMini")) {
				prevision.setTempMin(readValue(parser, "tempMini"));
		    } else if (name.equals("tempMaxi")) {
				prevision.setTempMax(readValue(parser, "tempMaxi"));
		    } else if (name.equals("ventPicto")){
				prevision.setVentPicto(readValue(parser, "ventPicto"));
		    } else if (name.equals("ventDirection")){
				prevision.setVentDirection(readIntValue(parser, "ventDirection"));
		    } else if (name.equals("ventDirectionLib")){
				prevision.setVentDirectionLib(readValue(parser, "ventDirectionLib"));
		    } else if (name.equals("ventForce")){
				prevision.setVentForce(readIntValue(parser, "ventForce"));
		    } else if (name.equals("ventRafales")){
				prevision.setRafales(readIntValue(parser, "ventRafales"));
		    } else if (name.equals("prec")){
				prevision.setPrec(readValue(parser, "prec"));
		    } else if (name.equals("fete")){
				prevision.setFete(readValue(parser, "fete"));
		    } else if (name.equals("leverSoleil")){
				prevision.setLeverSoleil(readValue(parser, "leverSoleil"));
		    } else if (name.equals("coucherSoleil")){
				prevision.setCoucherSoleil(readValue(parser, "coucherSoleil"));
		    } else if (name.equals("previsionHoraire")||name.equals("previsionHoraire1h")||name.equals("previsionHoraire3h")){
		    	prevision.getPrevisionsAutoHoraires().add(readPrevisionAutoHoraire(parser,name));
			}else{
				skip(parser);
			}
		}
		return prevision;
	}

	/**
	 * Called with the cursor on a tag that readDatas does not know. It reads that element's
	 * children until the element's end tag. The city fields go onto a new PrevisionsVilles built
	 * from the Previsions passed in, and that object is returned. If the element has no children,
	 * the result has no city field set.
	 */
	public Previsions readSpecificDatas(XmlPullParser parser, Previsions previsions) throws IOException, XmlPullParserException {
		PrevisionsVilles previsionsVilles = new PrevisionsVilles(previsions);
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

    @Override
	public Previsions readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {
		// The result object exists before require runs, but if the root is not "previsions",
		// require throws and nothing is returned.
		Previsions previsions = new Previsions();
		parser.require(XmlPullParser.START_TAG,ns,"previsions");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ville")){
			    previsions.setVille(readValue(parser, "ville"));
		    } else if (name.equals("date")){
		    	previsions.setDate(readValue(parser, "date"));
			}else if (name.equals("heure")){
				previsions.setHeure(readValue(parser, "heure"));
			}else if (name.equals("timestamp")){
				// The argument is read before parseLong runs, so the element is consumed either
				// way; text such as "abc" throws NumberFormatException and the timestamp keeps its
				// earlier value.
				try{
				    previsions.setTimestamp(Long.parseLong(readValue(parser, "timestamp")));
				}catch (NumberFormatException e) { /* invalid timestamp: left unchanged */ }
			}else if (name.equals("dateIso")){
				previsions.setDateIso(readValue(parser, "dateIso"));
			} else if (name.equals("previsionJour")){
				Prevision prevision = readPrevisionAutoJour(parser);
				// A day with no "date" child, or one with empty text, is still read to its end tag
				// so the cursor moves on, but it is not added to the list.
				if (prevision.getDateIso() != null && !"".equals(prevision.getDateIso())) {
					previsions.getPrevisions().add(prevision);
				}
			} else{
				// The returned wrapper replaces previsions, so later "previsionJour" entries land
				// on it; each further unknown element wraps the current result again.
				previsions = this.readSpecificDatas(parser,previsions);
			}
		}
		return previsions;
	}
}
