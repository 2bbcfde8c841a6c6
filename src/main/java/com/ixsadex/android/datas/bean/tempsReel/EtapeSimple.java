/*
 * Text-only step titled with plain strings instead of resource ids. All three lines are null, so
 * emptyLines() is true, and no tracker is set, which leaves getTracker() null.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeSimple extends EtapeTempsReel {

	public EtapeSimple(String titreString, String sousTitreString, String newUrlGraphique) {
		super(titreString, sousTitreString, newUrlGraphique);
	}

	/**
	 * Same as the three-argument form, then it records the dashboard key.
	 */
	public EtapeSimple(String titreString, String sousTitreString, String newUrlGraphique, int dashboardKey) {
		this(titreString, sousTitreString, newUrlGraphique);
		this.setDashboardKey(dashboardKey);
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
