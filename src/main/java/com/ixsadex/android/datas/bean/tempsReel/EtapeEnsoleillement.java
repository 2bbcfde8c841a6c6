/*
 * Step with no text lines: all three getters return null, so emptyLines() is true and reading them
 * needs no station.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeEnsoleillement extends EtapeTempsReel {

	public EtapeEnsoleillement(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "ensoleillement";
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
