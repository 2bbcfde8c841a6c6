/*
 * City forecast base adding precipitation text, a wind-direction label and a wind pictogram to the
 * int wind values of Prevision. PrevisionAmPm, PrevisionAutoHoraire, PrevisionAutoJour and
 * PrevisionHoraire extend it.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class PrevisionVille extends Prevision implements Serializable
{
	public static final String CHAMP_PREC = "prec";
	public static final String CHAMP_VENT_DIR_LIB = "ventDirectionLib";
	/**
	 * Hides Prevision.CHAMP_VENT_RAFALES, so the name resolves to "ventRafales" here and in
	 * subclasses but to "rafales" through Prevision; the gust value itself stays the inherited int
	 * rafales.
	 */
	public static final String CHAMP_VENT_RAFALES = "ventRafales";
	public static final String CHAMP_VENT_PICTO = "ventPicto";
	
	private String prec;
	private String ventDirectionLib;
	private String ventPicto;
	
	public String getPrec()
	{
		return prec;
	}
	
	public String getVentDirectionLib()
	{
		return ventDirectionLib;
	}
	
	public String getVentPicto()
	{
		return ventPicto;
	}
	
	public void setPrec(String prec)
	{
		this.prec = prec;
	}
	
	public void setVentDirectionLib(String ventDirectionLib)
	{
		this.ventDirectionLib = ventDirectionLib;
	}

	public void setVentPicto(String ventPicto)
	{
		this.ventPicto = ventPicto;
	}	
}
