/*
 * Humidity step that fills all three lines from the station: current outside humidity, then the
 * day's low and high, each with the time it was reached.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeHumidite extends EtapeTempsReel {
	public EtapeHumidite(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "humidite";
	}

	@Override
	public String getLigne1() {
		// All three getters call getStation() directly, so setStation must run before any of them
		// or before emptyLines().
		return "Humidité relative : <b>" + getStation().getOutsideHumidity()
				+ "</b>";
	}

	@Override
	public String getLigne2() {
		return "Mini : <b>" + getStation().getLowHumidity() + "</b> à <b>"
				+ getStation().getLowHumidityTime() + "</b>";
	}

	@Override
	public String getLigne3() {
		return "Maxi : <b>" + getStation().getHiHumidity() + "</b> à <b>"
				+ getStation().getHiHumidityTime() + "</b>";
	}

}
