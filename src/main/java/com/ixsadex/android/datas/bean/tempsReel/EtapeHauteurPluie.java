/*
 * Rain height step whose text sits only on the middle line. The first and third lines are empty
 * strings rather than null, so emptyLines() stays false.
 */
package com.ixsadex.android.datas.bean.tempsReel;

/**
 * Middle line shows the daily rain.
 */
public class EtapeHauteurPluie extends EtapeTempsReel {

	public EtapeHauteurPluie(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "hauteurPluie";
	}

	@Override
	public String getLigne1() {
		return "";
	}

	@Override
	public String getLigne2() {
		// This throws if no station has been set.
		return "Hauteur de pluie : <b>" + getStation().getDailyRain() + "</b>";
	}

	@Override
	public String getLigne3() {
		return "";
	}

}
