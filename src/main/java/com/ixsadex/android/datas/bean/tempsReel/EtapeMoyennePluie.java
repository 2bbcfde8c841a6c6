package com.ixsadex.android.datas.bean.tempsReel;

/**
 * All lines null, so emptyLines() returns true and the step carries no text.
 */
public class EtapeMoyennePluie extends EtapeTempsReel {

	public EtapeMoyennePluie(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "moyennePluie";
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
