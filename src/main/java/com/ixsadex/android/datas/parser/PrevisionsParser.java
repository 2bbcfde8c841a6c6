/*
 * Turns a forecast XML document into a Previsions object holding daily entries, "ensuite" entries,
 * instant temperature and instant pollution. readSpecificDatas stores the instant values both on
 * the Previsions object and in the curTemp and curPoll fields. readPrevision copies those fields
 * into the daily entry whose dateIso is today, so they only reach it when TempInst and Pollution
 * come before that entry. Each reader walks its element's children and skips unknown tags.
 */
package com.ixsadex.android.datas.parser;

import com.ixsadex.android.datas.bean.Prevision;
import com.ixsadex.android.datas.bean.PrevisionEnsuite;
import com.ixsadex.android.datas.bean.PrevisionJour;
import com.ixsadex.android.datas.bean.Previsions;
import com.ixsadex.android.datas.parser.commons.XMLParser;
import com.ixsadex.android.util.DateUtils;
import com.ixsadex.android.util.TmpUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Transforme le XML des prévisions en objet : prévisions par jour, prévisions "ensuite",
 * température et pollution instantanées.
 */
public class PrevisionsParser extends PrevisionsCommonParser {
   
   /**
    * Last pollution value read by readSpecificDatas: 0 until a Pollution element is read, or when
    * its text is not a number. Nothing shown resets it, so it carries over between documents
    * parsed by the same instance.
    */
   public int curPoll;
   /**
    * Last instant temperature text read by readSpecificDatas, null until a TempInst element is
    * read; like curPoll it is kept across parses.
    */
   public String curTemp;

   /**
    * Reads one "ensuite" element, which must be the current start tag, keeping its date, comment
    * and picto and skipping any other child.
    */
   private PrevisionEnsuite readPrevisionEnsuite(final XmlPullParser parser) throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, "ensuite");
      final PrevisionEnsuite pe = new PrevisionEnsuite();
      // The loop ends at the first end tag it meets, so every child start tag must be fully
      // consumed by readValue, readIntValue or skip, or a nested end tag would stop it early.
      while (parser.next() != XmlPullParser.END_TAG) {
         if (parser.getEventType() != XmlPullParser.START_TAG) {
            continue;
         }
         final String name = parser.getName();
         if (name.equals("dateIso")) {
            pe.setDateIso(readValue(parser, "dateIso"));
         } else if (name.equals(PrevisionJour.CHAMP_COMMENTAIRE)) {
            pe.setCommentaire(readValue(parser, PrevisionJour.CHAMP_COMMENTAIRE));
         } else if (name.equals("picto")) {
            pe.setPicto(readIntValue(parser, "picto"));
         } else {
            skip(parser);
         }
      }
      return pe;
   }

   /**
    * Maps each known child of a "prevision" element to its setter; child order only matters for
    * when the instant values get attached.
    */
   @Override
   public Prevision readPrevision(final XmlPullParser parser) throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, ns, "prevision");
      final PrevisionJour prev = new PrevisionJour();
      while (parser.next() != XmlPullParser.END_TAG) {
         if (parser.getEventType() != XmlPullParser.START_TAG) {
            continue;
         }
         final String name = parser.getName();
         if (name.equals("dateIso")) {
            final String iso = readValue(parser, "dateIso");
            prev.setDateIso(iso);
            /* Pour la prévision du jour, on reprend la température et la pollution instantanées */
            if (TmpUtils.isToday(DateUtils.getDay(iso))) {
               // Uses whatever curTemp and curPoll hold at this point, which is null and 0 if the
               // instant elements have not been read yet.
               prev.setTempInstant(curTemp);
               prev.setPollution(curPoll);
            }
         } else if (name.equals(PrevisionJour.CHAMP_FIABILITE)) {
            prev.setFiabilite(readIntValue(parser, PrevisionJour.CHAMP_FIABILITE));
         } else if (name.equals(PrevisionJour.CHAMP_PICTO_MATIN)) {
            prev.setPictoMatin(readIntValue(parser, PrevisionJour.CHAMP_PICTO_MATIN));
         } else if (name.equals(PrevisionJour.CHAMP_PICTO_APRES_MIDI)) {
            prev.setPictoApresMidi(readIntValue(parser, PrevisionJour.CHAMP_PICTO_APRES_MIDI));
         } else if (name.equals(PrevisionJour.CHAMP_PICTO_SOIREE)) {
            prev.setPictoSoiree(readIntValue(parser, PrevisionJour.CHAMP_PICTO_SOIREE));
         } else if (name.equals(PrevisionJour.CHAMP_PICTO_NUIT)) {
            prev.setPictoNuit(readIntValue(parser, PrevisionJour.CHAMP_PICTO_NUIT));
         } else if (name.equals(PrevisionJour.CHAMP_TEMP_MAX_MATIN)) {
            prev.setTempMaxMatin(readIntValue(parser, PrevisionJour.CHAMP_TEMP_MAX_MATIN));
         } else if (name.equals(PrevisionJour.CHAMP_TEMP_MIN_APRES_MIDI)) {
            prev.setTempMinApresMidi(readIntValue(parser, PrevisionJour.CHAMP_TEMP_MIN_APRES_MIDI));
         } else if (name.equals(PrevisionJour.CHAMP_TEMP_MAX_APRES_MIDI)) {
            prev.setTempMaxApresMidi(readIntValue(parser, PrevisionJour.CHAMP_TEMP_MAX_APRES_MIDI));
         } else if (name.equals(PrevisionJour.CHAMP_TEMP_MAX_SOIR)) {
            prev.setTempMaxSoir(readIntValue(parser, PrevisionJour.CHAMP_TEMP_MAX_SOIR));
         } else if (name.equals(PrevisionJour.CHAMP_TEMP_MAX_NUIT)) {
            prev.setTempMaxNuit(readIntValue(parser, PrevisionJour.CHAMP_TEMP_MAX_NUIT));
         } else if (name.equals(PrevisionJour.CHAMP_ECART_SAISONNIER)) {
            String ecart = readValue(parser, PrevisionJour.CHAMP_ECART_SAISONNIER);
            // Prefixes a plus sign unless the text starts with a minus or is exactly "0": "3"
            // becomes "+3", while "-2" and "0" stay unchanged.
            if (!ecart.startsWith("-") && !"0".equals(ecart)) {
               ecart = "+" + ecart;
            }
            prev.setEcartSaisonnier(ecart);
         } else if (name.equals(PrevisionJour.CHAMP_RISQUE_PLUIE)) {
            prev.setRisquePluie(readIntValue(parser, PrevisionJour.CHAMP_RISQUE_PLUIE));
         } else if (name.equals("ventForce")) {
            prev.setVentForce(readIntValue(parser, "ventForce"));
         } else if (name.equals("ventDirection")) {
            prev.setVentDirection(readIntValue(parser, "ventDirection"));
         } else if (name.equals(PrevisionJour.CHAMP_COMMENTAIRE)) {
            prev.setCommentaire(readValue(parser, PrevisionJour.CHAMP_COMMENTAIRE));
         } else if (name.equals(PrevisionJour.CHAMP_ISO)) {
            prev.setIso(readIntValue(parser, PrevisionJour.CHAMP_ISO));
         } else if (name.equals("rafales")) {
            prev.setRafales(readIntValue(parser, "rafales"));
         } else if (name.equals(PrevisionJour.CHAMP_CUMUL_PLUIES)) {
            prev.setCumulPluies(readValue(parser, PrevisionJour.CHAMP_CUMUL_PLUIES));
         } else if (name.equals("fete")) {
            prev.setFete(readValue(parser, "fete"));
         } else if (name.equals("leverSoleil")) {
            prev.setLeverSoleil(readValue(parser, "leverSoleil"));
         } else if (name.equals("coucherSoleil")) {
            prev.setCoucherSoleil(readValue(parser, "coucherSoleil"));
         } else {
            // Unknown children are consumed with their nested content, so the loop resumes at this
            // element's next child.
            skip(parser);
         }
      }
      return prev;
   }

   /**
    * Handle specific datas (here, following forecasts, instant temperature and instant pollution)
    */
   @Override
   public Previsions readSpecificDatas(final XmlPullParser parser, final Previsions previsions) throws IOException,
         XmlPullParserException {
      final String name = parser.getName();
      if (name.equals("ensuite")) {
         // Each "ensuite" element is appended in document order.
         previsions.getPrevisionsEnsuite().add(readPrevisionEnsuite(parser));
      } else if (name.equals("TempInst")) {
         // Kept in the field as well so readPrevision can copy it into today's entry later in the
         // document.
         curTemp = readValue(parser, "TempInst");
         previsions.setTempInstant(curTemp);
      } else if (name.equals("Pollution")) {
         final String polStr = readValue(parser, "Pollution");
         Integer polVal;
         try {
            // Non-numeric pollution text falls back to 0: "42" gives 42, but "n/a" gives 0 instead
            // of failing the whole parse.
            polVal = Integer.parseInt(polStr);
         } catch (final NumberFormatException e) {
            polVal = 0;
         }
         curPoll = polVal;
         previsions.setPollution(curPoll);
      } else {
         skip(parser);
      }
      return previsions;
   }

}
