/*
 * Daily city forecast with temperatures and pictograms for morning, afternoon, evening and night,
 * rain risk and amount, reliability, seasonal gap, comment and sun times. Most figures are ints;
 * ecartSaisonnier is kept as signed text and getIntEcartSaisonnier turns it into an int. fiabilite
 * is compared against three private codes by isFiable, isAConfirmer and isIncertain, so exactly
 * one of them is true only when it holds 0, 1 or 2.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

/**
 * Classe de représentation d'une prevision ville pour une journée
 */
public class PrevisionJour extends Prevision implements Serializable
{
	/**
	 * The key value "cumulpluie" differs from the field name cumulPluies it pairs with.
	 */
	public static String CHAMP_CUMUL_PLUIES = "cumulpluie";
	public static String CHAMP_ISO = "iso";
	
	public static String CHAMP_ECART_SAISONNIER = "ecartSaisonnier";
	public static String CHAMP_COMMENTAIRE = "commentaire";
	public static String CHAMP_TEMP_MIN_MATIN = "tempMinMatin";
	public static String CHAMP_TEMP_MAX_MATIN = "tempMaxMatin";
	public static String CHAMP_TEMP_MAX_NUIT = "tempMaxNuit";
	public static String CHAMP_PICTO_MATIN = "pictoMatin";
	public static String CHAMP_TEMP_MIN_APRES_MIDI = "tempMinApresMidi";
	public static String CHAMP_TEMP_MAX_APRES_MIDI = "tempMaxApresMidi";
	public static String CHAMP_PICTO_APRES_MIDI = "pictoApresMidi";
	public static String CHAMP_TEMP_MAX_SOIR = "tempMaxSoir";
	public static String CHAMP_PICTO_SOIREE = "pictoSoiree";
	public static String CHAMP_FIABILITE = "fiabilite";
	public static String CHAMP_RISQUE_PLUIE = "risquePluie";
	public static String CHAMP_PICTO_NUIT = "pictoNuit";
	public static final String CHAMP_FETE = "fete";
	public static final String CHAMP_LEVER_SOLEIL = "leverSoleil";
	public static final String CHAMP_COUCHER_SOLEIL = "coucherSoleil";
	
	/**
	 * Codes 0, 1 and 2 are matched by isFiable, isAConfirmer and isIncertain in turn; any other
	 * fiabilite value makes all three return false.
	 */
	private static final int PREVISION_FIABLE = 0;
	private static final int PREVISION_ACONFIRMER = 1;
	private static final int PREVISION_INCERTAIN = 2;

	private int tempMinMatin;
	private int tempMaxMatin;
	private int tempMaxNuit;
	private int pictoMatin;
	private int tempMinApresMidi;
	private int tempMaxApresMidi;
	private int pictoApresMidi;
	private int tempMaxSoir;
	private int pictoSoiree;
	/**
	 * Starts at 0, so a forecast whose reliability was never set reports isFiable() as true.
	 */
	private int fiabilite;
	private int risquePluie;
	private int pictoNuit;
	private String fete;
	private String leverSoleil;
	private String coucherSoleil;
	private String ecartSaisonnier;
	private String commentaire;
	
	private int iso;
	private int pollution;
	/**
	 * Rain amount and tempInstant are held as text, unlike the int temperatures above.
	 */
	private String cumulPluies;
	private String tempInstant;
	
	public String getCommentaire()
	{
		return commentaire;
	}

	public String getCoucherSoleil()
	{
		return coucherSoleil;
	}
	
	public String getCumulPluies()
	{
		return cumulPluies;
	}

	public String getEcartSaisonnier()
	{
		return ecartSaisonnier;
	}

	public String getFete()
	{
		return fete;
	}
	
	public int getFiabilite()
	{
		return fiabilite;
	}

	/**
	 * Removes every "+" and then parses, so "+3" gives 3 and "-2" gives -2. A null field
	 * (NullPointerException from replace), an empty string or text such as "3.5" is caught by the
	 * broad catch and yields 0, the same result as a gap of zero.
	 */
	public int getIntEcartSaisonnier()
	{
		int temp = 0;
		
		try
		{
			temp = Integer.parseInt(ecartSaisonnier.replace("+", ""));
		}
		catch(Exception e)
		{
		}
		
		return temp;
	}

	public int getIso()
	{
		return iso;
	}
	
	public String getLeverSoleil()
	{
		return leverSoleil;
	}
	
	public int getPictoApresMidi()
	{
		return pictoApresMidi;
	}

	public int getPictoMatin()
	{
		return pictoMatin;
	}

	public int getPictoNuit()
	{
		return pictoNuit;
	}

	public int getPictoSoiree()
	{
		return pictoSoiree;
	}
	
	public int getPollution()
	{
		return pollution;
	}
	
	public int getRisquePluie()
	{
		return risquePluie;
	}
	
	public String getTempInstant()
	{
		return tempInstant;
	}

	public int getTempMaxApresMidi()
	{
		return tempMaxApresMidi;
	}
	
	public int getTempMaxMatin()
	{
		return tempMaxMatin;
	}
	
	public int getTempMaxNuit()
	{
		return tempMaxNuit;
	}

	public int getTempMaxSoir()
	{
		return tempMaxSoir;
	}

	public int getTempMinApresMidi()
	{
		return tempMinApresMidi;
	}

	/**
	 * Like the two checks below, reads fiabilite through getFiabilite, so a subclass overriding
	 * that getter changes all three answers.
	 */
	public boolean isAConfirmer()
	{
		return getFiabilite() == PREVISION_ACONFIRMER;
	}

	/**
	 * True on a new object as well, since fiabilite defaults to 0.
	 */
	public boolean isFiable()
	{
		return getFiabilite() == PREVISION_FIABLE;
	}

	public boolean isIncertain()
	{
		return getFiabilite() == PREVISION_INCERTAIN;
	}

	public void setCommentaire(String commentaire)
	{
		this.commentaire = commentaire;
	}

	public void setCoucherSoleil(String coucherSoleil)
	{
		this.coucherSoleil = coucherSoleil;
	}

	public void setCumulPluies(String cumulPluies)
	{
		this.cumulPluies = cumulPluies;
	}

	/**
	 * Stored raw; getEcartSaisonnier returns this text and getIntEcartSaisonnier its parsed int.
	 */
	public void setEcartSaisonnier(String ecartSaisonnier)
	{
		this.ecartSaisonnier = ecartSaisonnier;
	}

	public void setFete(String fete)
	{
		this.fete = fete;
	}
	
	/**
	 * No range check: values outside 0 to 2 are accepted and simply match none of the is* checks.
	 */
	public void setFiabilite(int fiabilite)
	{
		this.fiabilite = fiabilite;
	}
	public void setIso(int iso)
	{
		this.iso = iso;
	}
	
	public void setLeverSoleil(String leverSoleil)
	{
		this.leverSoleil = leverSoleil;
	}
	
	public void setPictoApresMidi(int pictoApresMidi)
	{
		this.pictoApresMidi = pictoApresMidi;
	}

	public void setPictoMatin(int pictoMatin)
	{
		this.pictoMatin = pictoMatin;
	}
	

	public void setPictoNuit(int pictoNuit)
	{
		this.pictoNuit = pictoNuit;
	}

	public void setPictoSoiree(int pictoSoiree)
	{
		this.pictoSoiree = pictoSoiree;
	}

	public void setPollution(int pollution)
	{
		this.pollution = pollution;
	}

	public void setRisquePluie(int risquePluie)
	{
		this.risquePluie = risquePluie;
	}

	public void setTempInstant(String tempInstant)
	{
		this.tempInstant = tempInstant;
	}

	public void setTempMaxApresMidi(int tempMaxApresMidi)
	{
		this.tempMaxApresMidi = tempMaxApresMidi;
	}

	public void setTempMaxMatin(int tempMaxMatin)
	{
		this.tempMaxMatin = tempMaxMatin;
	}

	public void setTempMaxNuit(int tempMaxNuit)
	{
		this.tempMaxNuit = tempMaxNuit;
	}

	public void setTempMaxSoir(int tempMaxSoir)
	{
		this.tempMaxSoir = tempMaxSoir;
	}

	public void setTempMinApresMidi(int tempMinApresMidi)
	{
		this.tempMinApresMidi = tempMinApresMidi;
	}
}
