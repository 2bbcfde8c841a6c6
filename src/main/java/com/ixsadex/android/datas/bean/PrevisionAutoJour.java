/*
 * Daily forecast that also owns the list of hourly PrevisionAutoHoraire steps for that day. It
 * keeps fete, sunrise, sunset and min and max temperature as Strings, and morning and afternoon
 * pictograms parsed into ints. The hourly list starts empty and getPrevisionsAutoHoraires hands
 * out the list object itself, so callers fill it by adding to what it returns; there is no setter
 * for it.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrevisionAutoJour extends PrevisionVille implements Serializable
{
	public static final String CHAMP_ROOT_JOUR = "previsionJour";
	public static final String CHAMP_FETE = "fete";
	public static final String CHAMP_DATE = "date";
	public static final String CHAMP_LEVER_SOLEIL = "leverSoleil";
	public static final String CHAMP_COUCHER_SOLEIL = "coucherSoleil";
	public static final String CHAMP_TEMP_MIN = "tempMini";
	public static final String CHAMP_TEMP_MAX = "tempMaxi";
	public static final String CHAMP_PICTO_AM = "pictoAM";
	public static final String CHAMP_PICTO_PM = "pictoPM";
	/**
	 * These four keys have no fields in this class; only the single pictoAM and pictoPM values are
	 * stored.
	 */
	public static final String CHAMP_PICTO_AM_1 = "pictoAM1";
	public static final String CHAMP_PICTO_AM_2 = "pictoAM2";
	public static final String CHAMP_PICTO_PM_1 = "pictoPM1";
	public static final String CHAMP_PICTO_PM_2 = "pictoPM2";
	
	private String fete;
	private String leverSoleil;
	private String coucherSoleil;
	private String tempMin;
	private String tempMax;
	/**
	 * Both pictograms start at 0, the value that stays when no parse succeeds.
	 */
	private int pictoAM = 0;
	private int pictoPM = 0;
	private String pictoVent;
	
	/**
	 * Created with the object, so the getter returns an empty list rather than null before any
	 * step is added.
	 */
	private List<PrevisionAutoHoraire> previsionAutoHoraires = new ArrayList<PrevisionAutoHoraire>();
	
	public String getCoucherSoleil()
	{
		return coucherSoleil;
	}
	
	public String getFete()
	{
		return fete;
	}

	public String getLeverSoleil()
	{
		return leverSoleil;
	}

	public int getPictoAM()
	{
		return pictoAM;
	}

	public int getPictoPM()
	{
		return pictoPM;
	}


	public String getPictoVent()
	{
		return pictoVent;
	}

	public List<PrevisionAutoHoraire> getPrevisionsAutoHoraires()
	{
		return previsionAutoHoraires;
	}

	public String getTempMax()
	{
		return tempMax;
	}

	public String getTempMin()
	{
		return tempMin;
	}

	public void setCoucherSoleil(String coucherSoleil)
	{
		this.coucherSoleil = coucherSoleil;
	}
	
	public void setFete(String fete)
	{
		this.fete = fete;
	}

	public void setLeverSoleil(String leverSoleil)
	{
		this.leverSoleil = leverSoleil;
	}

	/**
	 * "7" sets 7; an empty string, null or other non-integer text throws NumberFormatException
	 * inside, which is caught and leaves the earlier value.
	 */
	public void setPictoAM(String pictoAM)
	{
		try
		{
			this.pictoAM = Integer.parseInt(pictoAM);
		}
		catch(NumberFormatException nfe)
		{
			
		}
	}

	/**
	 * Same parsing rule as setPictoAM, applied to the afternoon pictogram.
	 */
	public void setPictoPM(String pictoPM)
	{
		try
		{
			this.pictoPM = Integer.parseInt(pictoPM);
		}
		catch(NumberFormatException nfe)
		{
			
		}
	}

	public void setPictoVent(String pictoVent)
	{
		this.pictoVent = pictoVent;
	}

	public void setTempMax(String tempMax)
	{
		this.tempMax = tempMax;
	}

	public void setTempMin(String tempMin)
	{
		this.tempMin = tempMin;
	}
}
