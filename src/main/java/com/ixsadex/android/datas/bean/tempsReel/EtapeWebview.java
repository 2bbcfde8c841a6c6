/*
 * Base for steps shown in a web view. All three text lines are null, so emptyLines() is true, and
 * this class sets no tracker itself.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeWebview extends EtapeTempsReel {

	/**
	 * Only this constructor keeps the int graph reference; the others store a String URL.
	 */
	public EtapeWebview(int titre, int sousTitre, int urlGraphique) {
		super(titre, sousTitre, urlGraphique);
	}

	public EtapeWebview(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);

	}

	public EtapeWebview(int titre, String sousTitreString, String newUrlGraphique) {
		super(titre, sousTitreString, newUrlGraphique);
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
