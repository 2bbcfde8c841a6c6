/*
 * Wind chill step with all three lines null. emptyLines() returns true, and the step carries only
 * its title, subtitle, graph URL and tracker.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeTemperatureAuVent extends EtapeTempsReel {

	public EtapeTemperatureAuVent(int titre, int sousTitre,
			String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "temperatureAuVent";
	}

	@Override
	public String getLigne1() {
		return null;
	}

	@Override
	public String getLigne2() {
		return null;
	}

	@Override
	public String getLigne3() {
		return null;
	}

}
