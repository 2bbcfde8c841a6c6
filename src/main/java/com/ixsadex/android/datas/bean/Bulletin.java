/*
 * Holds one weather bulletin as a serializable value object: a city, date, time, numeric
 * timestamp, a single ISO date string and free text, plus a list of ISO date strings and a list of
 * Carte entries. The scalar values go through plain setters and getters. Both lists start empty
 * and grow through the add methods. The string constants are key names, some of which match these
 * fields.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bulletin implements Serializable {

    /**
     * Root key name, written without the leading dot that MeteoJour puts on its keys.
     */
    public static final String CHAMP_ROOT = "bulletin";

    public static final String CHAMP_VILLE = "ville";
    public static final String CHAMP_DATE = "date";
    public static final String CHAMP_HEURE = "heure";
    public static final String CHAMP_TIMESTAMP = "timestamp";
    public static final String CHAMP_DATE_ISO = "dateIso";
    public static final String CHAMP_TEXTE = "texte";

    /**
     * Key names for values this class does not store.
     */
    public static final String CHAMP_COMMENTAIRE = "commentaire";
    public static final String CHAMP_TEMP1 = "temp1";
    public static final String CHAMP_TEMP2 = "temp2";
    public static final String CHAMP_CARTES = "previsioncartes";
    public static final String CHAMP_MAP_FR = "franceMap";
    public static final String CHAMP_MAP_EUR = "europeMap";
    public static final String CHAMP_MAP_TEMP = "tempMap";

    public String ville;
    public String date;
    public String heure;
    public long timestamp;
    public String dateIso;
    /**
     * Starts empty, so addDateIso works on a new object; it stays separate from the single dateIso
     * string.
     */
    public List<String> listDatesIso = new ArrayList<>();
    private String texte;

    /**
     * Serializing a Bulletin also writes every Carte in this list, so Java requires each element
     * to be serializable as well.
     */
    public List<Carte> listCartes = new ArrayList<>();

    public Bulletin()
    {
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

    /**
     * Reads from listDatesIso, not dateIso; any pos outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public String getDateIso(final int pos) {
        return listDatesIso.get(pos);
    }

    /**
     * Replaces the list reference instead of copying, so later addDateIso calls append to the
     * caller's list; passing null makes addDateIso and getDateIso(int) throw NullPointerException.
     */
    public void setDateIso(final List<String> liste) {
        listDatesIso = liste;
    }

    public void addDateIso(final String iso) {
        listDatesIso.add(iso);
    }

    /**
     * Duplicates and null are appended as given, because ArrayList accepts both.
     */
    public void addCarte(final Carte carte) {
        listCartes.add(carte);
    }

    /**
     * Returns the live list, so changes the caller makes show up in this bulletin.
     */
    public List<Carte> getListCartes() {
        return listCartes;
    }

    public List<String> getListDatesIso() {
        return listDatesIso;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(final String texte) {
        this.texte = texte;
    }

    /**
     * Prints only the scalar fields, one "name = value" line each; neither list appears, and unset
     * strings print as "null".
     */
    @Override
    public String toString() {
        final StringBuilder retour = new StringBuilder();
        retour.append("ville = " + this.ville + '\n');
        retour.append("date = " + this.date + '\n');
        retour.append("heure = " + this.heure + '\n');
        retour.append("timestamp = " + this.timestamp + '\n');
        retour.append("dateIso = " + this.dateIso + '\n');
        retour.append("texte = " + this.texte + '\n');
        return retour.toString();
    }
}
