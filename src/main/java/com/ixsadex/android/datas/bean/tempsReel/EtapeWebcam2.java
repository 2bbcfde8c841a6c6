/*
 * Webcam step built directly on the base class rather than on the web view step, with the webcam
 * URL stored as the graph URL. All lines are null, and the current temperature is exposed as a
 * nullable Float.
 */
package com.ixsadex.android.datas.bean.tempsReel;

public class EtapeWebcam2 extends EtapeTempsReel {

	/**
	 * The int sousTitre is a subtitle string resource, not a graph reference.
	 */
	public EtapeWebcam2(int titre, int sousTitre, String webcamUrl) {
		super(titre, sousTitre, webcamUrl);
		this.tracker = "webcam";

	};

	/**
	 * Delegates to the string-subtitle constructor, so the tracker is set before the dashboard
	 * key.
	 */
	public EtapeWebcam2(int titre, String sousTitreString, String webcamUrl,
			int dashboardKey) {
		this(titre, sousTitreString, webcamUrl);
		this.setDashboardKey(dashboardKey);

	};

	public EtapeWebcam2(int titre, String sousTitreString, String webcamUrl) {
		super(titre, sousTitreString, webcamUrl);
		this.tracker = "webcam";

	};

	/**
	 * Null when no station is attached; otherwise the float reading is boxed.
	 */
	public Float getTemperatureActuelle() {
		return getStation() != null ? getStation().getTemperatureActuelle()
				: null;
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
