/*
 * Rain evolution step, the only one in this package built with a pictogram. It shows a fixed first
 * line, then the day's highest rain rate and its time, and no third line.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeEvolutionPluie extends EtapeTempsReel {

	public EtapeEvolutionPluie(int titre, int sousTitre, int pictogramme, String newUrlGraphique) {
		// Uses the base constructor that stores the pictogram along with the graph URL.
		super(titre, sousTitre, pictogramme, newUrlGraphique);
		this.tracker = "evolutionPluie";
	}

	@Override
	public String getLigne1() {
		return "Intensité de la pluie : 0,0mm/hr";
	}

	@Override
	public String getLigne2() {
		return "Maxi : <b>" + getStation().getHiRainRate() + "</b> à <b>"
				+ getStation().getHiRainRateTime() + "</b>";
	}

	@Override
	public String getLigne3() {
		return null;
	}

}
