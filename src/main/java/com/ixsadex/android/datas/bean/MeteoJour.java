/*
 * Holds one day's forecast for a city as a serializable value object: identity fields (city, date,
 * time, timestamp, ISO date), four weather-icon codes for morning, afternoon, evening and night,
 * morning and afternoon temperature bounds, rain risk, wind force and direction, comment and
 * region. Most values pass through plain accessors. The seasonal deviation is the exception: the
 * setter normalises it as text, and getIntEcartSaisonnier turns it into a number with 0 as the
 * fallback. toString lists every field for display.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class MeteoJour implements Serializable {

    /**
     * Each key starts with a dot, unlike the Bulletin keys.
     */
    public static final String CHAMP_VILLE = ".ville";
    public static final String CHAMP_DATE = ".date";
    public static final String CHAMP_HEURE = ".heure";
    public static final String CHAMP_TIMESTAMP = ".timestamp";
    public static final String CHAMP_DATE_ISO = ".dateIso";
    public static final String CHAMP_PICTO_MATIN = ".pictoMatin";
    public static final String CHAMP_PICTO_APRES_MIDI = ".pictoApresMidi";
    /**
     * The key text ends in "Soiree", while the field, its accessors and toString all use
     * "pictoSoir".
     */
    public static final String CHAMP_PICTO_SOIREE = ".pictoSoiree";
    public static final String CHAMP_PICTO_NUIT = ".pictoNuit";
    public static final String CHAMP_TEMP_MIN_MATIN = ".tempMinMatin";
    public static final String CHAMP_TEMP_MAX_MATIN = ".tempMaxMatin";
    public static final String CHAMP_TEMP_MIN_APRES_MIDI = ".tempMinApresMidi";
    public static final String CHAMP_TEMP_MAX_APRES_MIDI = ".tempMaxApresMidi";
    public static final String CHAMP_ECART_SAISONNIER = ".ecartSaisonnier";
    public static final String CHAMP_RISQUE_PLUIE = ".risquePluie";
    public static final String CHAMP_VENT_FORCE = ".ventForce";
    public static final String CHAMP_VENT_DIRECTION = ".ventDirection";
    public static final String CHAMP_COMMENTAIRE = ".commentaire";
    public static final String CHAMP_REGION = ".region";

    public String ville;
    public String date;
    public String heure;
    public long timestamp;
    public String dateIso;
    /**
     * The icon codes are plain ints and default to 0, so an unset icon reads the same as code 0.
     */
    private int pictoMatin;
    private int pictoApresMidi;
    private int pictoSoir;
    private int pictoNuit;
    /**
     * Temperatures are whole numbers and also default to 0, so a missing value reads the same as a
     * real 0 degrees.
     */
    private int tempMinMatin;
    private int tempMaxMatin;
    private int tempMinApresMidi;
    private int tempMaxApresMidi;
    /**
     * Kept as text, not a number, so a value that does not parse still survives and
     * getEcartSaisonnier can return it.
     */
    private String ecartSaisonnier;
    /**
     * Rain risk, wind force and wind direction are ints defaulting to 0; no range is enforced on
     * any of them.
     */
    private int risquePluie;
    private int ventForce;
    private int ventDirection;
    private String commentaire;
    private String region;

    public MeteoJour() {
    }

    public void setVille(final String ville) {
        this.ville = ville;
    }

    public String getVille() {

        return this.ville;

    }

    public void setDate(final String jour) {
        date = jour;
    }

    public String getDate() {
        return date;
    }

    public void setHeure(final String heure) {
        this.heure = heure;
    }

    public String getHeure() {
        return heure;
    }

    public void setTimestamp(final long numero) {
        timestamp = numero;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDateIso(final String iso) {
        dateIso = iso;
    }

    public String getDateIso() {
        return dateIso;
    }

    public void setPictoMatin(final int picto) {
        pictoMatin = picto;
    }

    public int getPictoMatin() {
        return pictoMatin;
    }

    public void setPictoApresMidi(final int picto) {
        pictoApresMidi = picto;
    }

    public int getPictoApresMidi() {
        return pictoApresMidi;
    }

    public void setPictoSoir(final int picto) {
        pictoSoir = picto;
    }

    public int getPictoSoir() {
        return pictoSoir;
    }

    public void setPictoNuit(final int picto) {
        pictoNuit = picto;
    }

    public int getPictoNuit() {
        return pictoNuit;
    }

    public void setTempMinMatin(final int temp) {
        tempMinMatin = temp;
    }

    public int getTempMinMatin() {
        return tempMinMatin;
    }

    public void setTempMaxMatin(final int temp) {
        tempMaxMatin = temp;
    }

    public int getTempMaxMatin() {
        return tempMaxMatin;
    }

    public void setTempMinApresMidi(final int temp) {
        tempMinApresMidi = temp;
    }

    public int getTempMinApresMidi() {
        return tempMinApresMidi;
    }

    public void setTempMaxApresMidi(final int temp) {
        tempMaxApresMidi = temp;
    }

    public int getTempMaxApresMidi() {
        return tempMaxApresMidi;
    }

    /**
     * Removes exactly one leading plus sign: "+3" becomes "3", "++3" becomes "+3", and "-2", "0"
     * and null are stored as given.
     */
    public void setEcartSaisonnier(final String ecart) {
        if (ecart != null && ecart.startsWith("+")) {
            ecartSaisonnier = ecart.substring(1);
        } else {
            ecartSaisonnier = ecart;
        }
    }

    public String getEcartSaisonnier() {

        return ecartSaisonnier;

    }

    /**
     * Parses the stored text as a whole number. For example "3" gives 3 and "-2" gives -2. Null,
     * "", "2.5" or "abc" throw inside parseInt, the exception is caught, and the result is 0. That
     * makes a bad value look the same as a real "0".
     */
    public int getIntEcartSaisonnier() {

        int ecart = 0;

        try {

            ecart = Integer.parseInt(ecartSaisonnier);

        } catch (final Exception e) {

            // nop

        }

        return ecart;

    }

    public void setRisquePluie(final int risque) {
        risquePluie = risque;
    }

    public int getRisquePluie() {
        return risquePluie;
    }

    public void setVentForce(final int force) {
        ventForce = force;
    }

    public int getVentForce() {
        return ventForce;
    }

    public void setVentDirection(final int direction) {
        ventDirection = direction;
    }

    public int getVentDirection() {
        return ventDirection;
    }

    public void setCommentaire(final String com) {
        commentaire = com;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Builds one "name = value" line per field in declaration order; unset strings print as "null"
     * and unset ints as 0.
     */
    @Override
    public String toString() {
        final StringBuilder retour = new StringBuilder();
        retour.append("ville = " + this.ville + '\n');
        retour.append("date = " + this.date + '\n');
        retour.append("heure = " + this.heure + '\n');
        retour.append("timestamp = " + this.timestamp + '\n');
        retour.append("dateIso = " + this.dateIso + '\n');
        retour.append("pictoMatin = " + this.pictoMatin + '\n');
        retour.append("pictoApresMidi = " + this.pictoApresMidi + '\n');
        retour.append("pictoSoir = " + this.pictoSoir + '\n');
        retour.append("pictoNuit = " + this.pictoNuit + '\n');
        retour.append("tempMinMatin = " + this.tempMinMatin + '\n');
        retour.append("tempMaxMatin = " + this.tempMaxMatin + '\n');
        retour.append("tempMinApresMidi = " + this.tempMinApresMidi + '\n');
        retour.append("tempMaxApresMidi = " + this.tempMaxApresMidi + '\n');
        retour.append("ecartSaisonnier = " + this.ecartSaisonnier + '\n');
        retour.append("risquePluie = " + this.risquePluie + '\n');
        retour.append("ventForce = " + this.ventForce + '\n');
        retour.append("ventDirection = " + this.ventDirection + '\n');
        retour.append("commentaire = " + this.commentaire + '\n');
        retour.append("region = " + this.region + '\n');

        return retour.toString();
    }
}
