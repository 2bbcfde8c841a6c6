/*
 * Forecast split into morning and afternoon, each with two pictogram codes, plus minimum and
 * maximum temperature and a wind pictogram, all held as Strings. It inherits the precipitation and
 * wind values of PrevisionVille and the base wind and date values of Prevision. Setters store each
 * argument unchanged, with no parsing.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class PrevisionAmPm extends PrevisionVille implements Serializable
{
	/**
	 * The "date" key has no field of this class behind it; the date value itself is the inherited
	 * dateIso.
	 */
	public static final String CHAMP_DATE = "date";
	public static final String CHAMP_PICTO_AM_1 = "pictoAM1";
	public static final String CHAMP_PICTO_AM_2 = "pictoAM2";
	public static final String CHAMP_TEMP_MIN = "tempMini";
	public static final String CHAMP_PICTO_PM_1 = "pictoPM1";
	public static final String CHAMP_PICTO_PM_2 = "pictoPM2";
	public static final String CHAMP_TEMP_MAX = "tempMaxi";
	
	private String tempMin;
	private String tempMax;
	private String pictoAM1;
	private String pictoAM2;
	private String pictoPM1;
	private String pictoPM2;
	/**
	 * pictoVent has no CHAMP_ key here and is a separate field from the inherited ventPicto of
	 * PrevisionVille.
	 */
	private String pictoVent;

	public String getPictoAM1()
	{
		return pictoAM1;
	}

	public String getPictoAM2()
	{
		return pictoAM2;
	}

	public String getPictoPM1()
	{
		return pictoPM1;
	}
	public String getPictoPM2()
	{
		return pictoPM2;
	}

	public String getPictoVent()
	{
		return pictoVent;
	}
	public String getTempMax()
	{
		return tempMax;
	}

	public String getTempMin()
	{
		return tempMin;
	}
	

	public void setPictoAM1(String pictoAM1)
	{
		this.pictoAM1 = pictoAM1;
	}

	public void setPictoAM2(String pictoAM2)
	{
		this.pictoAM2 = pictoAM2;
	}

	public void setPictoPM1(String pictoPM1)
	{
		this.pictoPM1 = pictoPM1;
	}

	public void setPictoPM2(String pictoPM2)
	{
		this.pictoPM2 = pictoPM2;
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
