/*
 * Temperature step: the first two lines give the day's low and high outside temperature with their
 * times, and the third is null. getTemperatureActuelle exposes the current reading as a float.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeTemperature extends EtapeTempsReel {

	public EtapeTemperature(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "temperature";
	}
	public EtapeTemperature(int titre, int sousTitre, String newUrlGraphique, int dashboardKey) {
		// Chaining keeps the tracker assignment in one place.
		this(titre, sousTitre, newUrlGraphique);
		this.setDashboardKey(dashboardKey);
	}

	@Override
	public String getLigne1() {
		return "Mini : <b>" + getStation().getLowOutsideTemp() + "</b> à <b>"
				+ getStation().getLowOutsideTempTime() + "</>";

	}

	@Override
	public String getLigne2() {
		return "Maxi : <b>" + getStation().getHiOutsideTemp() + "</b> à <b>"
				+ getStation().getHiOutsideTempTime() + "</>";
	}

	@Override
	public String getLigne3() {

		return null;
	}

	public float getTemperatureActuelle() {
		// Unlike the webcam steps, this has no null check on the station, so setStation must be
		// called first.
		return getStation().getTemperatureActuelle();
	}
}
