/*
 * Abstract base for the forecast types here, holding wind force, gusts and direction as ints plus
 * an ISO date string. PrevisionVille, PrevisionEnsuite and PrevisionJour extend it directly, and
 * the other forecast classes reach it through PrevisionVille. The int wind fields read 0 until
 * set.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.List;

public abstract class Prevision implements Serializable
{
	public static final String CHAMP_ROOT = "prevision";
	public static final String CHAMP_DATE_ISO = "dateIso";
	public static final String CHAMP_VENT_FORCE = "ventForce";
	public static final String CHAMP_VENT_RAFALES = "rafales";
	public static final String CHAMP_VENT_DIRECTION = "ventDirection";
	
	private int ventForce;
	private int rafales;
	private int ventDirection;
	private String dateIso;
	
	/**
	 * Public list of nested forecasts with no initializer, so it is null until a caller assigns
	 * it.
	 */
	public List<Prevision> detailsJour;
	
	public String getDateIso()
	{
		return dateIso;
	}

	public int getRafales()
	{
		return rafales;
	}
	
	public int getVentDirection()
	{
		return ventDirection;
	}
	
	public int getVentForce()
	{
		return ventForce;
	}

	public void setDateIso(String dateIso)
	{
		this.dateIso = dateIso;
	}

	public void setRafales(int rafales)
	{
		this.rafales = rafales;
	}

	public void setVentDirection(int ventDirection)
	{
		this.ventDirection = ventDirection;
	}

	public void setVentForce(int ventForce)
	{
		this.ventForce = ventForce;
	}
}
