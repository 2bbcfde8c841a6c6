/*
 * Step showing only the station's wind direction, in bold, on the middle line. The outer lines are
 * empty strings, so emptyLines() reports false.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeDirectionVent extends EtapeTempsReel {

	public EtapeDirectionVent(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "directionVent";
	}

	@Override
	public String getLigne1() {
		return "";
	}

	@Override
	public String getLigne2() {
		// This needs setStation to have been called first, because getStation() is used without a
		// null check.
		return "Direction du vent : <b>" + getStation().getWindDirection()
				+ "</b>";
	}

	@Override
	public String getLigne3() {
		return "";
	}

}
