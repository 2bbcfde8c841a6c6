package com.ixsadex.android.datas.bean;

/**
 * Forecasts of a city with the city information (postcode, region, department, altitudes,
 * coordinates, population) read from the f3en1 answer.
 */
public class PrevisionsVilles extends Previsions {

	/**
	 * Kept as the strings read from the answer, with no number parsing. Each is null until its
	 * setter is called.
	 */
	private String codePostal;
	private String region;
	private String departement;
	private String altitudeMin;
	private String altitudeMax;
	private String latitude;
	private String longitude;
	private String population;

	/**
	 * Takes over all the state of the given forecasts, sharing the same lists, so that days read
	 * afterwards still land in them.
	 */
	public PrevisionsVilles(Previsions previsions) {
		// Every field of Previsions is copied by hand here. A field added to Previsions must be
		// added below too, or city forecasts lose it.
		super();
		setVille(previsions.getVille());
		setDate(previsions.getDate());
		setHeure(previsions.getHeure());
		setTimestamp(previsions.getTimestamp());
		setDateIso(previsions.getDateIso());
		setPrevisions(previsions.getPrevisions());
		setPrevisionsEnsuite(previsions.getPrevisionsEnsuite());
		setPrevisionEnsuite(previsions.getPrevisionEnsuite());
		setPrevisionVeille(previsions.getPrevisionVeille());
		setPollution(previsions.getPollution());
		setTempInstant(previsions.getTempInstant());
		setIntroduction(previsions.getIntroduction());
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setDepartement(String departement) {
		this.departement = departement;
	}

	public void setAltitudeMin(String altitudeMin) {
		this.altitudeMin = altitudeMin;
	}

	public void setAltitudeMax(String altitudeMax) {
		this.altitudeMax = altitudeMax;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPopulation(String population) {
		this.population = population;
	}
}
