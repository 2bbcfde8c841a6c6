/*
 * Base class for every real-time display step. It holds a title and a subtitle, each as an int or
 * a String, and a graph reference as an int or a String URL. It also holds an optional pictogram,
 * a dashboard key, a tracker label, and the Station whose data the text lines format. Subclasses
 * supply three lines of HTML-tagged text through getLigne1 to getLigne3, and most of them set
 * tracker in their constructors. A caller builds a step, attaches a Station with setStation, then
 * reads the lines. Steps whose lines read the station throw a NullPointerException if that order
 * is skipped.
 */
package com.ixsadex.android.datas.bean.tempsReel;

import com.ixsadex.android.datas.bean.Station;

public abstract class EtapeTempsReel {

	/**
	 * True only when all three lines are null. An empty string counts as content, so steps that
	 * return "" report false. Because it calls the subclass getters, it needs a station for any
	 * step that reads one.
	 */
	public boolean emptyLines() {
		return this.getLigne1() == null && this.getLigne2() == null
				&& this.getLigne3() == null;
	}

	private String newUrlGraphique;

	private String sousTitreString;

	private String titreString;

	public int getDashboardKey() {
		return dashboardKey;
	}

	public String getNewUrlGraphique() {
		return newUrlGraphique;
	}

	public int getPictogramme() {
		return pictogramme;
	}

	public int getSousTitre() {
		return sousTitre;
	}

	public String getSousTitreString() {
		return sousTitreString;
	}

	public Station getStation() {
		return station;
	}

	public int getTitre() {
		return titre;
	}

	public String getTitreString() {
		return titreString;
	}

	public String getTracker() {
		return tracker;
	}

	public int getUrlGraphique() {
		return urlGraphique;
	}

	public abstract String getLigne1();

	public abstract String getLigne2();

	public abstract String getLigne3();

	/**
	 * Ressource layout de l'étape ; -1 si non définie.
	 */
	public int getLayout() {
		return -1;
	}

	private int dashboardKey;

	public void setDashboardKey(int dashboardKey) {
		this.dashboardKey = dashboardKey;
	}

	/**
	 * Null until setStation is called; nothing in this class checks it.
	 */
	private Station station = null;

	/**
	 * Public so subclass constructors can assign it directly. It stays null unless a subclass or
	 * setTracker sets it.
	 */
	public String tracker = null;

	private int titre;
	private int sousTitre;

	private int urlGraphique;
	private int pictogramme;

	/**
	 * Each constructor fills one combination of int or String title, subtitle and graph reference.
	 * Fields a constructor skips keep their defaults: 0 for ints and null for strings.
	 */
	public EtapeTempsReel(int titre, int sousTitre, int urlGraphique) {
		super();
		this.titre = titre;
		this.sousTitre = sousTitre;

		this.urlGraphique = urlGraphique;
	}

	public EtapeTempsReel(int titre, int sousTitre, int pictogramme,
			int urlGraphique) {
		super();
		this.titre = titre;
		this.sousTitre = sousTitre;
		this.pictogramme = pictogramme;
		this.urlGraphique = urlGraphique;
	}

	public EtapeTempsReel(int titre, int sousTitre, int pictogramme,
			String newUrlGraphique) {
		super();
		this.titre = titre;
		this.sousTitre = sousTitre;
		this.pictogramme = pictogramme;
		this.newUrlGraphique = newUrlGraphique;
	}

	public EtapeTempsReel(int titre, int sousTitre, String newUrlGraphique) {
		super();
		this.titre = titre;
		this.sousTitre = sousTitre;

		this.newUrlGraphique = newUrlGraphique;
	};

	public EtapeTempsReel(int titre, String sousTitreString, int pictogramme,
			String newUrlGraphique) {
		super();
		this.titre = titre;
		this.sousTitreString = sousTitreString;
		this.pictogramme = pictogramme;
		this.newUrlGraphique = newUrlGraphique;
	}

	public EtapeTempsReel(int titre, String sousTitreString,
			String newUrlGraphique) {
		super();
		this.titre = titre;
		this.sousTitreString = sousTitreString;

		this.newUrlGraphique = newUrlGraphique;
	}

	public EtapeTempsReel(String titreString, String sousTitreString,
			String newUrlGraphique) {
		super();
		this.titreString = titreString;
		this.sousTitreString = sousTitreString;

		this.newUrlGraphique = newUrlGraphique;
	}

	public void setNewUrlGraphique(String newUrlGraphique) {
		this.newUrlGraphique = newUrlGraphique;
	}

	public void setPictogramme(int pictogramme) {
		this.pictogramme = pictogramme;
	}

	public void setSousTitre(int sousTitre) {
		this.sousTitre = sousTitre;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public void setTitre(int titre) {
		this.titre = titre;
	}

	public void setTitreString(String titreString) {
		this.titreString = titreString;
	}

	public void setTracker(String tracker) {
		this.tracker = tracker;
	};

	public void setUrlGraphique(int urlGraphique) {
		this.urlGraphique = urlGraphique;
	}
}
