/*
 * Pressure step: the first line shows the barometer reading reduced to sea level, and the next two
 * show the low and high with their times, all read from the station.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapePression extends EtapeTempsReel {

	public EtapePression(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "pression";
	}

	@Override
	public String getLigne1() {
		// The station must be set first. Each line reads it afresh, so a later setStation changes
		// the text.
		return "Pression réduite au niveau de la mer : <b>"
				+ getStation().getBarometer() + "</b>";
	}

	@Override
	public String getLigne2() {
		return "Mini : <b>" + getStation().getLowBarometer() + "</b> à <b>"
				+ getStation().getLowBarometerTime();
	}

	@Override
	public String getLigne3() {
		return "Maxi : <b>" + getStation().getHiBarometer() + "</b> à <b>"
				+ getStation().getHiBarometerTime();
	}

}
