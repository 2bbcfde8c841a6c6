/*
 * Wind speed step showing the station's one-minute average speed on the middle line only. The
 * outer lines are empty strings, so emptyLines() is false.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeVitesseVent extends EtapeTempsReel {

	public EtapeVitesseVent(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "vitesseVent";
	}

	@Override
	public String getLigne1() {
		return "";
	}

	@Override
	public String getLigne2() {
		return "Vitesse moyenne du vent sur 1 minute : <b>"
				+ getStation().getWindSpeed() + "</b>";
	}

	@Override
	public String getLigne3() {
		return "";
	}

}
