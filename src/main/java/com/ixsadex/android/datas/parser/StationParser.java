/*
 * Builds a Station from a weather station XML stream. It takes the first entry of the list that
 * HttpHelper.parseXML returns for "paris" as a map of column ids to text values, then routes each
 * value to a setter by the suffix of its id. Keys with no matching suffix are ignored, and the
 * input stream is closed whatever the outcome.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Station;
import com.ixsadex.android.datas.parser.commons.HttpHelper;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StationParser extends XMLParser<Station> {

   public StationParser() {
      super();
   }

   /**
    * Non utilisé. Mais obligatoire du fait du type générique de classe étendue
    */
   @Override
   public Station readDatas(XmlPullParser parser) throws XmlPullParserException,
         IOException {
      // parse below is overridden and does not call this method.
      return null;
   };

   @SuppressWarnings("unchecked")
   @Override
   public Station parse(InputStream inp) throws Exception {
      final Station station;
      try {
         // The Station starts empty and only gains the fields whose keys are present in the map.
         station = new Station();
         final InputStreamReader isr = new InputStreamReader(inp);
         final List<?> resultat = HttpHelper.parseXML(isr, "paris");
         // Only the first result is read. An empty list throws IndexOutOfBoundsException, which
         // propagates after the stream is closed, and the unchecked cast assumes the first element
         // maps strings to strings.
         final Map<String, String> colres = (Map<String, String>) resultat.get(0);
         for (String colid : colres.keySet()) {
            String value = colres.get(colid);
            // Each suffix starts with a dot, so it matches a whole last segment of the id. For
            // example, "x.hioutsidetemp" does not end with ".outsidetemp", because the character
            // before "outsidetemp" is "i", so it falls through to the hioutsidetemp branch.
            if (colid.endsWith(".stationtime")) {
               station.setStationTime(value);
            } else if (colid.endsWith(".outsidetemp")) {
               station.setOutsideTemp(value);
            } else if (colid.endsWith(".outsidehumidity")) {
               station.setOutsideHumidity(value);
            } else if (colid.endsWith(".outsidedewpt")) {
               station.setOutsideDewPoint(value);
            } else if (colid.endsWith(".winddirection")) {
               station.setWindDirection(value);
            } else if (colid.endsWith(".windspeed")) {
               station.setWindSpeed(value);
            } else if (colid.endsWith(".barometer")) {
               station.setBarometer(value);
            } else if (colid.endsWith(".rainrate")) {
               station.setRainrate(value);
            } else if (colid.endsWith(".dailyrain")) {
               station.setDailyRain(value);
            } else if (colid.endsWith(".windchill")) {
               station.setWindChill(value);
            } else if (colid.endsWith(".outsideheatindex")) {
               station.setOutsideHeatIndex(value);
            } else if (colid.endsWith(".hioutsidetemptime")) {
               station.setHiOutsideTempTime(value);
            } else if (colid.endsWith(".hioutsidetemp")) {
               station.setHiOutsideTemp(value);
            } else if (colid.endsWith(".lowoutsidetemptime")) {
               station.setLowOutsideTempTime(value);
            } else if (colid.endsWith(".lowoutsidetemp")) {
               station.setLowOutsideTemp(value);
            } else if (colid.endsWith(".hihumidity")) {
               station.setHiHumidity(value);
            } else if (colid.endsWith(".hihumtime")) {
               station.setHiHumidityTime(value);
            } else if (colid.endsWith(".lowhumidity")) {
               station.setLowHumidity(value);
            } else if (colid.endsWith(".lowhumtime")) {
               station.setLowHumidityTime(value);
            } else if (colid.endsWith(".hiwindspeedtime")) {
               station.setHiWindSpeedTime(value);
            } else if (colid.endsWith(".hiwindspeed")) {
               station.setHiWindSpeed(value);
            } else if (colid.endsWith(".hirainrate")) {
               station.setHiRainRate(value);
            } else if (colid.endsWith(".hirainratetime")) {
               station.setHiRainRateTime(value);
            } else if (colid.endsWith(".hibarometer")) {
               station.setHiBarometer(value);
            } else if (colid.endsWith(".hibarometer")) {
               station.setHiBarometer(value);
            } else if (colid.endsWith(".hibarometertime")) {
               station.setHiBarometerTime(value);
            } else if (colid.endsWith(".lowbarometer")) {
               station.setLowBarometer(value);
            } else if (colid.endsWith(".lowbarometertime")) {
               station.setLowBarometerTime(value);
            }
         }
      } finally {
         // Closing in finally releases the stream on success or failure, so callers must not read
         // from it afterwards.
         inp.close();
      }
      return station;
   }
}
