/*
 * Cloud tracking web view step; it inherits the null lines and only sets its tracker.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeSuiviNuages extends EtapeWebview {

	public EtapeSuiviNuages(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "suiviNuages";
	}

}
