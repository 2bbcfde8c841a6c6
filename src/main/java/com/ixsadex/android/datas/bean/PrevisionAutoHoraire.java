/*
 * One hourly forecast step with hour, pressure, temperature, iso0, source, humidity, cloud, snow
 * and pictogram values. All are Strings except picto, which setPicto parses from text into an int.
 * getHeureOnly derives just the hour part from the stored time text.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class PrevisionAutoHoraire extends PrevisionVille implements Serializable
{
	/**
	 * Three root keys, for plain, 1h and 3h hourly series; the class itself stores no step length.
	 */
	public static final String CHAMP_ROOT_HORAIRE = "previsionHoraire";
	public static final String CHAMP_ROOT_HORAIRE_1H = "previsionHoraire1h";
	public static final String CHAMP_ROOT_HORAIRE_3H = "previsionHoraire3h";
	
	public static final String CHAMP_HEURE = "heure";
	public static final String CHAMP_PRESSION = "pression";
	public static final String CHAMP_TEMP = "temp";
	public static final String CHAMP_ISO_0 = "iso0";
	public static final String CHAMP_SOURCE = "source";
	public static final String CHAMP_HUMIDITE = "humidite";
	public static final String CHAMP_PICTO = "picto";
	public static final String CHAMP_NUAGES = "nuages";
	public static final String CHAMP_NEIGE = "neige";
	
	private String heure;
	private String pression;
	private String temp;
	private String iso0;
	private String source;
	private String humidite;
	/**
	 * Starts at 0 so an object whose picto was never parsed successfully still returns 0.
	 */
	private int picto = 0;
	private String nuages;
	private String neige;
	
	public String getHeure()
	{
		return heure;
	}
	
	/**
	 * Returns the text before the first colon, so "14:00" gives "14". heure must be non-null and
	 * contain a colon, because indexOf returns -1 otherwise and substring(0, -1) throws.
	 */
	public String getHeureOnly()
	{
		return heure.substring(0, heure.indexOf(":"));
	}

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
	
	public int getPicto()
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

	public void setHeure(String heure)
	{
		this.heure = heure;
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

	/**
	 * Parses the text as an int; on NumberFormatException the previous value stays, so "abc" after
	 * "12" keeps 12. Integer.parseInt also throws NumberFormatException for null, which likewise
	 * leaves picto unchanged.
	 */
	public void setPicto(String picto)
	{
		try
		{
			this.picto = Integer.parseInt(picto);
		}
		catch(NumberFormatException nfe)
		{
			
		}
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
