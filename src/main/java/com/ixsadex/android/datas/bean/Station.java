package com.ixsadex.android.datas.bean;

import com.ixsadex.android.datas.bean.tempsReel.EtapeTempsReel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Readings of one weather station, all held as text as received. The CHAMP_ constants are name
 * suffixes that start with a dot, and the MIN/MAX block pairs each high or low value with a
 * "...time" field giving when it occurred.
 */
public class Station implements Serializable {
	/**
	 * Constante représentant le champ name (station)
	 */
	public static final String CHAMP_NAME = ".name";
	/**
	 * Constante représentant le champ email (station)
	 */
	public static final String CHAMP_EMAIL = ".email";
	/**
	 * Constante représentant le champ web (station)
	 */
	public static final String CHAMP_WEB = ".web";
	/**
	 * Constante représentant le champ stationtime (station)
	 */
	public static final String CHAMP_STATION_TIME = ".stationtime";
	/**
	 * Constante représentant le champ outsidetemp (station)
	 */
	public static final String CHAMP_OUTSIDE_TEMPERATURE = ".outsidetemp";
	/**
	 * Constante représentant le champ winddirection (station)
	 */
	public static final String CHAMP_WIND_DIRECTION = ".winddirection";
	/**
	 * Constante représentant le champ outsidehumidity (station)
	 */
	public static final String CHAMP_OUTSIDE_HUMIDITY = ".outsidehumidity";
	/**
	 * Constante représentant le champ outsidedewpt (station)
	 */
	public static final String CHAMP_OUTSIDE_DEW_POINT = ".outsidedewpt";
	/**
	 * Constante représentant le champ windspeed (station)
	 */
	public static final String CHAMP_WIND_SPEED = ".windspeed";
	/**
	 * Constante représentant le champ barometer (station)
	 */
	public static final String CHAMP_BAROMETER = ".barometer";
	/**
	 * Constante représentant le champ rainrate (station)
	 */
	public static final String CHAMP_RAIN_RATE = ".rainrate";
	/**
	 * Constante représentant le champ dailyrain (station)
	 */
	public static final String CHAMP_DAILY_RAIN = ".dailyrain";
	/**
	 * Constante représentant le champ windchill (station)
	 */
	public static final String CHAMP_WINDCHILL = ".windchill";
	/**
	 * Constante représentant le champ outsideheatindex (station)
	 */
	public static final String CHAMP_OUTSIDE_HEAT_INDEX = ".outsideheatindex";
	
	/*
	 * MIN MAX
	 */
	public static final String CHAMP_HI_OUTSIDE_TEMP_TIME = ".hioutsidetemptime";
	/**
	 * Each value constant is paired with the "...time" constant declared just before it. Keep the
	 * two together when adding or renaming a field.
	 */
	public static final String CHAMP_HI_OUTSIDE_TEMP = ".hioutsidetemp";
	public static final String CHAMP_HI_BAROMETER_TIME = ".hibarometertime";
	public static final String CHAMP_HI_BAROMETER = ".hibarometer";
	public static final String CHAMP_HI_HUMIDITY_TIME = ".hihumtime";
	public static final String CHAMP_HI_HUMIDITY = ".hihumidity";
	public static final String CHAMP_HI_RAINRATE_TIME = ".hirainratetime";
	public static final String CHAMP_HI_RAINRATE = ".hirainrate";
	public static final String CHAMP_HI_WINDSPEED_TIME = ".hiwindspeedtime";
	public static final String CHAMP_HI_WINDSPEED = ".hiwindspeed";
	public static final String CHAMP_LOW_OUTSIDE_TEMP_TIME = ".lowoutsidetemptime";
	public static final String CHAMP_LOW_OUTSIDE_TEMP = ".lowoutsidetemp";
	public static final String CHAMP_LOW_BAROMETER_TIME = ".lowbarometertime";
	public static final String CHAMP_LOW_BAROMETER = ".lowbarometer";
	public static final String CHAMP_LOW_HUMIDITY_TIME = ".lowhumtime";
	public static final String CHAMP_LOW_HUMIDITY = ".lowhumidity";
	
	/**
	 * Types de graphique
	 */
	public static int TYPE_GRAPHIQUE_TEMPERATURE = 0;
	/**
	 * These graph type codes are plain public static ints, not final, so any code can reassign
	 * them at run time. Each code must stay distinct from the others.
	 */
	public static int TYPE_GRAPHIQUE_BAROMETRE = 1;
	public static int TYPE_GRAPHIQUE_WIND_DIRECTION_HISTORY = 2;
	public static int TYPE_GRAPHIQUE_WIND_SPEED = 3;
	public static int TYPE_GRAPHIQUE_HI_WIND_SPEED = 4;
	public static int TYPE_GRAPHIQUE_HUMIDITY = 5;
	public static int TYPE_GRAPHIQUE_DEW_POINT = 6;
	public static int TYPE_GRAPHIQUE_RAIN = 7;
	public static int TYPE_GRAPHIQUE_RAIN_RATE = 8;
	public static int TYPE_GRAPHIQUE_WIND_DIRECTION = 9;
	public static int TYPE_GRAPHIQUE_DAY_RAIN = 10;
	public static int TYPE_GRAPHIQUE_MONTH_RAIN = 11;
	public static int TYPE_GRAPHIQUE_YEAR_RAIN = 12;
	
	/**
	 * Donnee
	 */
	private String name;
	/**
	 * All readings are stored as strings with any unit text kept. getTemperatureActuelle is the
	 * only method that turns one of them into a number.
	 */
	private String email;
	private String web;
	private String stationTime;
	private String outsideTemp;
	private String windDirection;
	private String outsideHumidity;
	private String outsideDewPoint;
	private String barometer;
	private String rainrate;
	private String dailyRain;
	private String windChill;
	private String outsideHeatIndex;
	private String windSpeed;
	private String hiOutsideTempTime;
	private String hiOutsideTemp;
	private String lowOutsideTempTime;
	private String lowOutsideTemp;
	private String hiHumidityTime;
	private String hiHumidity;
	private String lowHumidityTime;
	private String lowHumidity;
	private String hiWindSpeedTime;
	private String hiWindSpeed;
	private String hiRainRateTime;
	private String hiRainRate;
	private String hiBarometerTime;
	private String hiBarometer;
	private String lowBarometerTime;
	private String lowBarometer;

	/**
	 * 
	 * Constructeur par défaut de la classe Station
	 * 
	 */
	public Station() {
		super();
	}

	/**
	 * Méthode permettant de retourner le champ "barometer"
	 */
	public String getBarometer() {
		return barometer;
	}

	/**
	 * Méthode permettant de retourner le champ "dailyrain"
	 */
	public String getDailyRain() {
		return dailyRain;
	}

	/**
	 * Méthode permettant de retourner le champ "email"
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * Always returns a new empty list, whatever data the station holds.
	 */
	public List<EtapeTempsReel> getEtapesGraphiques(){
		return new ArrayList<EtapeTempsReel>();
	}
	
	public String getHiBarometer() {
		return hiBarometer;
	}

	public String getHiBarometerTime() {
		return hiBarometerTime;
	}

	public String getHiHumidity() {
		return hiHumidity;
	}

	public String getHiHumidityTime() {
		return hiHumidityTime;
	}

	public String getHiOutsideTemp() {
		return hiOutsideTemp;
	}

	public String getHiOutsideTempTime() {
		return hiOutsideTempTime;
	}
	
	public String getHiRainRate() {
		return hiRainRate;
	}

	public String getHiRainRateTime() {
		return hiRainRateTime;
	}
	
	public String getHiWindSpeed() {
		return hiWindSpeed;
	}

	public String getHiWindSpeedTime() {
		return hiWindSpeedTime;
	}
	
	public String getLowBarometer() {
		return lowBarometer;
	}

	public String getLowBarometerTime() {
		return lowBarometerTime;
	}

	public String getLowHumidity() {
		return lowHumidity;
	}

	public String getLowHumidityTime() {
		return lowHumidityTime;
	}

	public String getLowOutsideTemp() {
		return lowOutsideTemp;
	}

	public String getLowOutsideTempTime() {
		return lowOutsideTempTime;
	}
	
	/**
	 * Méthode permettant de retourner le nom de la station
	 * 
	 * @return {@code name} le nom de la station
	 */
	public String getName() {
		return name;
	}

	/**
	 * Méthode permettant de retourner le champ "outsidedewpt"
	 */
	public String getOutsideDewPoint() {
		return outsideDewPoint;
	}

	/**
	 * Méthode permettant de retourner le champ "outsideheatindex"
	 */
	public String getOutsideHeatIndex() {
		return outsideHeatIndex;
	}

	/**
	 * Méthode permettant de retourner le champ "outsidehumidity"
	 */
	public String getOutsideHumidity() {
		return outsideHumidity;
	}

	/**
	 * Méthode permettant de retourner le champ "outsidetemp"
	 */
	public String getOutsideTemp() {
		return outsideTemp;
	}

	/**
	 * Méthode permettant de retourner le champ "rainrate"
	 */
	public String getRainrate() {
		return rainrate;
	}

	/**
	 * Méthode permettant de retourner le champ "stationtime"
	 */
	public String getStationTime() {
		return stationTime;
	}
	
	/**
	 * Méthode permettant de retourner la température actuelle de la station
	 * 
	 * @return La température actuelle
	 */
	public float getTemperatureActuelle() {
		// Expects outsideTemp to hold a number followed by a degree sign, for example "12.5°C",
		// which gives 12.5f. A null outsideTemp throws NullPointerException.
		String tmp = getOutsideTemp();
		// If there is no degree sign, indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int index = tmp.indexOf("°");

		String resultat = tmp.substring(0, index);
		
		// Float.valueOf throws NumberFormatException when the text before the degree sign is not a
		// number, for example an empty prefix.
		return Float.valueOf(resultat);
	}
	
	/**
	 * Méthode permettant de retourner le champ "web"
	 */
	public String getWeb() {
		return web;
	}
	
	/**
	 * Méthode permettant de retourner le champ "windchill"
	 */
	public String getWindChill() {
		return windChill;
	}

	/**
	 * Méthode permettant de retourner le champ "winddirection"
	 */
	public String getWindDirection() {
		return windDirection;
	}

	/**
	 * Méthode permettant de retourner le champ "windspeed"
	 */
	public String getWindSpeed() {
		return windSpeed;
	}

	/**
	 * Méthode permettant de definir le champ "barometer"
	 */
	public void setBarometer(String barometer) {
		this.barometer = barometer;
	}

	/**
	 * Méthode permettant de definir le champ "dailyrain"
	 */
	public void setDailyRain(String dailyRain) {
		this.dailyRain = dailyRain;
	}

	/**
	 * Méthode permettant de definir le champ "email"
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setHiBarometer(String hiBarometer) {
		this.hiBarometer = hiBarometer;
	}

	public void setHiBarometerTime(String hiBarometerTime) {
		this.hiBarometerTime = hiBarometerTime;
	}

	public void setHiHumidity(String hiHumidity) {
		this.hiHumidity = hiHumidity;
	}

	public void setHiHumidityTime(String hiHumidityTime) {
		this.hiHumidityTime = hiHumidityTime;
	}

	public void setHiOutsideTemp(String hiOutsideTemp) {
		this.hiOutsideTemp = hiOutsideTemp;
	}

	public void setHiOutsideTempTime(String hiOutsideTempTime) {
		this.hiOutsideTempTime = hiOutsideTempTime;
	}
	
	public void setHiRainRate(String hiRainRate) {
		this.hiRainRate = hiRainRate;
	}

	public void setHiRainRateTime(String hiRainRateTime) {
		this.hiRainRateTime = hiRainRateTime;
	}
	
	public void setHiWindSpeed(String hiWindSpeed) {
		this.hiWindSpeed = hiWindSpeed;
	}

	public void setHiWindSpeedTime(String hiWindSpeedTime) {
		this.hiWindSpeedTime = hiWindSpeedTime;
	}
	
	public void setLowBarometer(String lowBarometer) {
		this.lowBarometer = lowBarometer;
	}

	public void setLowBarometerTime(String lowBarometerTime) {
		this.lowBarometerTime = lowBarometerTime;
	}

	public void setLowHumidity(String lowHumidity) {
		this.lowHumidity = lowHumidity;
	}

	public void setLowHumidityTime(String lowHumidityTime) {
		this.lowHumidityTime = lowHumidityTime;
	}

	public void setLowOutsideTemp(String lowOutsideTemp) {
		this.lowOutsideTemp = lowOutsideTemp;
	}

	public void setLowOutsideTempTime(String lowOutsideTempTime) {
		this.lowOutsideTempTime = lowOutsideTempTime;
	}
	
	/**
	 * Méthode permettant de définir le champ "name"
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Méthode permettant de definir le champ "outsidedewpt"
	 */
	public void setOutsideDewPoint(String outsideDewPoint) {
		this.outsideDewPoint = outsideDewPoint;
	}

	/**
	 * Méthode permettant de definir le champ "outsideheatindex"
	 */
	public void setOutsideHeatIndex(String outsideHeatIndex) {
		this.outsideHeatIndex = outsideHeatIndex;
	}

	/**
	 * Méthode permettant de definir le champ "outsidehumidity"
	 */
	public void setOutsideHumidity(String outsideHumidity) {
		this.outsideHumidity = outsideHumidity;
	}

	/**
	 * Méthode permettant de definir le champ "outsidetemp"
	 */
	public void setOutsideTemp(String outsideTemp) {
		this.outsideTemp = outsideTemp;
	}

	/**
	 * Méthode permettant de definir le champ "rainrate"
	 */
	public void setRainrate(String rainrate) {
		this.rainrate = rainrate;
	}

	/**
	 * Méthode permettant de definir le champ "stationtime"
	 */
	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}

	/**
	 * Méthode permettant de definir le champ "web"
	 */
	public void setWeb(String web) {
		this.web = web;
	}
	
	/**
	 * Méthode permettant de definir le champ "windchill"
	 */
	public void setWindChill(String windChill) {
		this.windChill = windChill;
	}

	/**
	 * Méthode permettant de definir le champ "winddirection"
	 */
	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	/**
	 * Méthode permettant de definir le champ "windspeed"
	 */
	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	@Override
	public String toString() {
		// Lists every field one per line, using the lowercase field names, and prints null for any
		// value that was never set.
		String message = "";

		message += "name = " + name + "\n";
		message += "email = " + email + "\n";
		message += "web = " + web + "\n";
		message += "stationtime = " + stationTime + "\n";
		message += "outsidetemp = " + outsideTemp + "\n";
		message += "outsidehumidity = " + outsideHumidity + "\n";
		message += "outsidedewpt = " + outsideDewPoint + "\n";
		message += "winddirection = " + windDirection + "\n";
		message += "windspeed = " + windSpeed + "\n";
		message += "barometer = " + barometer + "\n";
		message += "rainrate = " + rainrate + "\n";
		message += "dailyrain = " + dailyRain + "\n";
		message += "windchill = " + windChill + "\n";
		message += "outsideheatindex = " + outsideHeatIndex + "\n";
		message += "hioutsidetemptime = " + hiOutsideTempTime + "\n";
		message += "hioutsidetemp = " + hiOutsideTemp + "\n";
		message += "lowoutsidetemptime = " + lowOutsideTempTime +"\n";
		message += "lowoutsidetemp = " + lowOutsideTemp +"\n";
		message += "hihumidity = " + hiHumidity + "\n";
		message += "hihumtime = " + hiHumidityTime + "\n";
		message += "lowhumidity = " + lowHumidity + "\n";
		message += "lowhumtime = " + lowHumidityTime + "\n";
		message += "hiwindspeedtime = " + hiWindSpeedTime + "\n";
		message += "hiwindspeed = " + hiWindSpeed + "\n";
		message += "hirainrate = " + hiRainRate + "\n";
		message += "hirainratetime = " + hiRainRateTime + "\n";
		message += "hibarometer = " + hiBarometer + "\n";
		message += "hibarometertime = " + hiBarometerTime + "\n";
		message += "lowbarometer = " + lowBarometer + "\n";
		message += "lowbarometertime = " + lowBarometerTime +"\n";
		

		return message;
	}

}
