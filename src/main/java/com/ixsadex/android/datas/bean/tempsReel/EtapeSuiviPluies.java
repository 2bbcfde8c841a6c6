/*
 * Rain tracking web view step with null text lines. The second constructor adds a dashboard key.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeSuiviPluies extends EtapeWebview {

	public EtapeSuiviPluies(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "suiviPluies";
	}

	public EtapeSuiviPluies(int titre, int sousTitre, String newUrlGraphique, int dashboardKey) {
		// Chaining to the first constructor sets the tracker as well.
		this(titre, sousTitre, newUrlGraphique);
		this.setDashboardKey(dashboardKey);
	}

}
