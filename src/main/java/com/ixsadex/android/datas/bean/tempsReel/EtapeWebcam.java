/*
 * Webcam web view step, built with either a subtitle resource or a subtitle string. Both
 * constructors set the same tracker.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeWebcam extends EtapeWebview {

	public EtapeWebcam(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "webcam";
		
	}
	public EtapeWebcam(int titre, String sousTitreString, String newUrlGraphique) {
		super(titre, sousTitreString, newUrlGraphique);
		this.tracker = "webcam";
		
	}

	/**
	 * Returns null instead of throwing when no station is attached.
	 */
	public Float getTemperatureActuelle() {
		return getStation() != null ? getStation().getTemperatureActuelle()
				: null;
	}

}
