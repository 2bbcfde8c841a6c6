package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the city list read under the "villes" root field.
 */
public class Villes implements Serializable {

	/**
	 * Nom du champ racine (villes)
	 */
	public static final String CHAMP_ROOT = "villes";
	
	/**
	 * Variable contenant la liste des villes reçue
	 */
	private List<Ville> villes; 
	
	/**
	 * Constructeur de la classe Villes
	 * 
	 * @param villes
	 */
	public Villes(List<Ville> villes) {
		// The list passed in is kept, not copied, so later changes by the caller show through
		// getVilles.
		this.villes = villes;
	}

	/**
	 * Méthode retournant la liste de villes
	 * @return La liste des villes
	 */
	public List<Ville> getVilles() {
		return villes;
	}
}
