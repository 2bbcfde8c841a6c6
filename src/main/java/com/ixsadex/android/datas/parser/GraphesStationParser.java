/*
 * Turns a station XML document into a GraphesStation by overriding parse. HttpHelper.parseXML
 * flattens the stream into maps keyed by dotted element paths. Entries of the first map are routed
 * to setters by key prefix, which picks the measure, and by key suffix, which picks the period.
 * Keys that match no prefix or suffix are ignored, and the input stream is closed whether parsing
 * succeeds or throws.
 */
package com.ixsadex.android.datas.parser;

import android.text.Html;

import com.ixsadex.android.datas.bean.GraphesStation;
import com.ixsadex.android.datas.parser.commons.HttpHelper;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser pour les graphiques de station.
 */
public class GraphesStationParser extends XMLParser<GraphesStation> {
	
	@Override
	public GraphesStation parse(InputStream is) throws Exception {
		try {
			GraphesStation graphesStation = new GraphesStation();
			
			// Only the first parsed station block is used; that element is a map
			// of dotted key paths to values.
			Map<String, String> donnees = HttpHelper.parseXML(new InputStreamReader(is), "station").get(0);
			// Map iteration order is not fixed, so if two keys lead to the same setter, which
			// value wins depends on that order.
			for (String key : donnees.keySet()) {
				String value = donnees.get(key);
				//Webcam
				if (key.startsWith("station.webcam")) {
					// Keys ending in localisation, with or without a dot before it, hold HTML;
					// Html.fromHtml parses it and toString keeps only the text, so tags and
					// entities do not reach the bean.
					if (key.endsWith("localisation")) {
						graphesStation.setLocalisationWebcam(Html.fromHtml(value).toString());
					}
					else if (!key.endsWith(".source_webcam") 
						&& !key.endsWith(".source_meteo")
						&& !key.endsWith(".id")
						&& !key.endsWith(".largeur")
						&& !key.endsWith(".description")
						&& key.endsWith(".adresse")) {
						// Only a key ending in .adresse reaches here, since that suffix already
						// rules out the other five endings; for example station.webcam.adresse
						// sets the webcam value while station.webcam.id is dropped.
						graphesStation.setUrlWebcam(value);
					}
				}
				//Point de rosée - temperature au vent - ensoleillement
				else if (key.startsWith("station.divers")) {
					// The divers prefix is tested without a trailing dot; within it only the
					// .temperatureAuVent and .ensoleillement endings are stored, and any other
					// entry is ignored.
					if (key.endsWith(".temperatureAuVent")) {
						graphesStation.setUrlTemperatureAuVent(value);
					} else if (key.endsWith(".ensoleillement")) {
						graphesStation.setUrlEnsoleillement(value);
					}
				}
				//Temperature
				else if (key.startsWith("station.temperature.")) {
					// Both the tempsReel and tempReel spellings select the real-time value. For
					// example, station.temperature.semaine sets the week value, and a suffix
					// outside these five leaves the key unused. The same suffix order repeats in
					// each measure block below.
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlTemperatureRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlTemperatureDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlTemperatureWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlTemperatureMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlTemperatureYear(value);
					}
				}
				//Pression
				else if (key.startsWith("station.pression.")) {
					// These prefixes end with a dot, so only keys nested under station.pression
					// are taken; the else-if chain is exclusive, so each key is examined by one
					// measure block at most.
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlPressionRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlPressionDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlPressionWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlPressionMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlPressionYear(value);
					}
				}
				//Direction du vent
				else if (key.startsWith("station.direction_vent.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlDirectionVentRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlDirectionVentDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlDirectionVentWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlDirectionVentMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlDirectionVentYear(value);
					}
				}
				//Force du vent
				else if (key.startsWith("station.force_vent.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlForceVentRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlForceVentDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlForceVentWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlForceVentMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlForceVentYear(value);
					}
				}
				//Rafales du vent
				else if (key.startsWith("station.rafales.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlRafalesVentRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlRafalesVentDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlRafalesVentWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlRafalesVentMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlRafalesVentYear(value);
					}
				}
				//Humidite
				else if (key.startsWith("station.humidite.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlHumiditeRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlHumiditeDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlHumiditeWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlHumiditeMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlHumiditeYear(value);
					}
				}
				//Hauteur de pluie
				else if (key.startsWith("station.pluie_hauteur.")) {
					// pluie_hauteur, pluie_debit and pluie_moyenne stay distinct because each
					// prefix includes the text after pluie_ and a trailing dot.
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlPluieHauteurRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlPluieHauteurDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlPluieHauteurWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlPluieHauteurMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlPluieHauteurYear(value);
					}
				}
				//Debit de pluie
				else if (key.startsWith("station.pluie_debit.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlPluieDebitRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlPluieDebitDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlPluieDebitWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlPluieDebitMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlPluieDebitYear(value);
					}
				}
				//Pluie moyenne
				else if (key.startsWith("station.pluie_moyenne.")) {
					if (key.endsWith("tempsReel") || key.endsWith("tempReel")) {
						graphesStation.setUrlPluieMoyenneRT(value);
					} else if (key.endsWith("jour")) {
						graphesStation.setUrlPluieMoyenneDay(value);
					} else if (key.endsWith("semaine")) {
						graphesStation.setUrlPluieMoyenneWeek(value);
					} else if (key.endsWith("mois")) {
						graphesStation.setUrlPluieMoyenneMonth(value);
					} else if (key.endsWith("annee")) {
						graphesStation.setUrlPluieMoyenneYear(value);
					}
				}
			}	
			// Fields whose keys were absent keep the GraphesStation defaults.
			return graphesStation;
			
		} finally {
			// Closing in finally releases the stream even when parseXML throws, or when the map
			// list is empty and get(0) fails.
			is.close();
		}
	}

	@Override
	public GraphesStation readDatas(XmlPullParser parser) throws XmlPullParserException, IOException {
		// parse above builds the result itself and never calls this method, which returns null.
		return null;
	}

	
}
