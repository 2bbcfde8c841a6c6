/*
 * Hourly forecast values kept as text: pictogram, pressure, temperature, iso0, source, humidity,
 * cloud and snow. Unlike PrevisionAutoHoraire, picto is a plain String stored as given and there
 * is no heure field, leaving the inherited dateIso as the only date value. Setters copy arguments
 * in without checks.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class PrevisionHoraire extends PrevisionVille implements Serializable
{
	public static final String CHAMP_PRESSION = "pression";
	public static final String CHAMP_TEMP = "temp";
	public static final String CHAMP_ISO_0 = "iso0";
	public static final String CHAMP_SOURCE = "source";
	public static final String CHAMP_HUMIDITE = "humidite";
	public static final String CHAMP_PICTO = "picto";
	public static final String CHAMP_NUAGES = "nuages";
	public static final String CHAMP_NEIGE = "neige";
	
	/**
	 * Stored without parsing, so non-numeric or null codes are kept exactly as passed.
	 */
	private String picto;
	private String pression;
	private String temp;
	private String iso0;
	private String source;
	private String humidite;
	private String nuages;
	private String neige;
	
	public String getHumidite()
	{
		return humidite;
	}

	public String getIso0()
	{
		return iso0;
	}

	public String getNeige()
	{
		return neige;
	}

	public String getNuages()
	{
		return nuages;
	}

	public String getPicto()
	{
		return picto;
	}

	public String getPression()
	{
		return pression;
	}

	public String getSource()
	{
		return source;
	}

	public String getTemp()
	{
		return temp;
	}

	public void setHumidite(String humidite)
	{
		this.humidite = humidite;
	}

	public void setIso0(String iso0)
	{
		this.iso0 = iso0;
	}

	public void setNeige(String neige)
	{
		this.neige = neige;
	}

	public void setNuages(String nuages)
	{
		this.nuages = nuages;
	}

	public void setPicto(String picto)
	{
		this.picto = picto;
	}

	public void setPression(String pression)
	{
		this.pression = pression;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setTemp(String temp)
	{
		this.temp = temp;
	}
}
