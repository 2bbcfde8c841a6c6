package com.ixsadex.android.datas.bean;

import java.io.Serializable;

/**
 * Classe représentant une ville et toutes les données s'y rapportant
 *
 */
public class Ville implements Serializable {

	/**
	 * Nom du champ racine (villes / ville)
	 */
	public static final String CHAMP_ROOT = "ville";
	/**
	 * Nom du champ identifiant
	 */
	public static final String CHAMP_IDENTIFIANT = "id";
	/**
	 * Nom du champ code postal
	 */
	public static final String CHAMP_CODE_POSTAL = "cp";
	/**
	 * Nom du champ département
	 */
	public static final String CHAMP_DEPARTEMENT = "dep";
	/**
	 * Nom du champ population
	 */
	public static final String CHAMP_POPULATION = "pop";
	/**
	 * Nom du champ identifiant station
	 */
	public static final String CHAMP_ID_SITE = "idSite";
	/**
	 * Nom du champ nom de la station
	 */
	public static final String CHAMP_NOM_SITE = "nomSite";
	
	/**
	 * Identifiant unique de la ville
	 */
	public String id;
	/**
	 * Code postal de la ville
	 */
	public String codePostal;
	/**
	 * Département de la ville
	 */
	public String departement;
	/**
	 * Population de la ville
	 */
	public String population;
	/**
	 * Identifiant station la plus procche
	 */
	public String idSite;
	/**
	 * Nom de la station la plus procche
	 */
	public String nomSite;
	/**
	 * Nom de la ville
	 */
	public String nomVille;

	/**
	 * Constructeur de la classe Ville
	 *
	 * @param id
	 * @param codePostal
	 * @param departement
	 * @param population
	 * @param idSite
	 * @param nomSite
	 * @param nomVille
	 */
	public Ville(String id, String codePostal, String departement, String population, String idSite,
			String nomSite, String nomVille) {
		// The fields are stored exactly as given, with no checks. Any of them may be null, and
		// population is kept as text.
		this.id = id;
		this.codePostal = codePostal;
		this.departement = departement;
		this.population = population;
		this.idSite = idSite;
		this.nomSite = nomSite;
		this.nomVille = nomVille;
	}
}
