/*
 * Wind gust step that shows only the highest gust speed and its time on the middle line. The outer
 * lines are empty strings, not null.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeRafalesVent extends EtapeTempsReel {

	public EtapeRafalesVent(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "rafalesVent";
	}

	@Override
	public String getLigne1() {
		return "";
	}

	@Override
	public String getLigne2() {
		// The station is read again at each call.
		return "Maxi : <b>" + getStation().getHiWindSpeed() + "</b> à  <b>"
				+ getStation().getHiWindSpeedTime();
	}

	@Override
	public String getLigne3() {
		return "";
	}

}
