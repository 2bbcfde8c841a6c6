package com.ixsadex.android.datas.bean.tempsReel;

/**
 * Webcam step built directly on EtapeTempsReel; all lines null, so emptyLines() returns true.
 */
public class EtapeWebcam2 extends EtapeTempsReel {

	/**
	 * The int mapUrl is passed as sousTitre, not as a graph reference.
	 */
	public EtapeWebcam2(int titre, int mapUrl, String webcamUrl) {
		super(titre, mapUrl, webcamUrl);
		this.tracker = "webcam";

	};

	/**
	 * Passes the string mapUrl as sousTitreString, so the tracker is set before the key.
	 */
	public EtapeWebcam2(int titre, String mapUrl, String webcamUrl,
			int dashboardKey) {
		this(titre, mapUrl, webcamUrl);
		this.setDashboardKey(dashboardKey);

	};

	public EtapeWebcam2(int titre, String mapUrl, String webcamUrl) {
		super(titre, mapUrl, webcamUrl);
		this.tracker = "webcam";

	};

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
