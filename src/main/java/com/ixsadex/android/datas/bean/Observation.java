/*
 * Flat record of one weather observation, with every value in a public field that callers read and
 * write directly. Each CHAMP_ constant holds a name matching one field, and CHAMP_ROOT names the
 * record itself. Being Serializable, an instance can be passed whole between components.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class Observation implements Serializable
{
	public static final String CHAMP_ROOT = "Observation";
	public static final String CHAMP_OBS = "observation";
	public static final String CHAMP_OBS_2 = "observation2";
	public static final String CHAMP_TEMPERATURE = "temperature";
	public static final String CHAMP_LOCALISATION = "localisation";
	public static final String CHAMP_PICTO = "picto";
	public static final String CHAMP_DEPT = "departement";
	public static final String CHAMP_DATE_ISO = "date";
	public static final String CHAMP_DIRVENT = "dirvent";
	public static final String CHAMP_FORCEVENT = "forcevent";
	public static final String CHAMP_PRESSION = "pression";
	public static final String CHAMP_PSEUDO = "pseudo";

	public String observation;
	public String observation2;
	public String temperature;
	public String localisation;
	public String date;
	/**
	 * picto is the only int field; the rest, temperature and pressure included, stay as text in
	 * whatever form they were assigned.
	 */
	public int picto;
	public String departement;
	public String dirvent;
	public String forcevent;
	public String pression;
	public String pseudo;
}
