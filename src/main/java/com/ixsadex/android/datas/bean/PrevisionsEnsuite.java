package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Summary entry added at the end of Previsions.getAllPrevisions. It carries, in parallel lists,
 * one date and one picto per following day, plus a single comment.
 */
public class PrevisionsEnsuite extends Prevision implements Serializable {

	/**
	 * Nom du champ commentaire
	 */
	public static final String CHAMP_COMMENTAIRE = "commentaire";
	/**
	 * Nom du champ picto
	 */
	public static final String CHAMP_PICTO = "picto";
	/**
	 * Nom du champ dateIso
	 */
	public static final String CHAMP_DATE_ISO = "dateIso";
	
	/**
	 * Variable contenant le commentaire des prévisions pour les jours suivants
	 */
	private String commentaire;
	
	/**
	 * Variable contenant les dates en format ISO des prévisions pour les jours suivants
	 */
	private List<String> datesIso;
	
	/**
	 * Variable contenant les pictos des prévisions pour les jours suivants
	 */
	private List<Integer> pictos;
	
	/**
	 * Always returns null, whatever was stored. The per-day ISO dates come only from getDatesIso.
	 */
	@Override
	public String getDateIso() {
		return null;
	}

	/**
	 * Méthode permettant de retourner le commentaire des prévisions
	 * 
	 * @return Un {@code String}
	 */
	public String getCommentaire() {
		return commentaire;
	}

	/**
	 * Méthode permettant de retourner les dates aux formats ISO pour les
	 * prévisions suivants
	 * 
	 * @return Une liste de {@code String}
	 */
	public List<String> getDatesIso() {
		// The list is returned as it is, not copied. Lists built by Previsions.getAllPrevisions
		// are shared with that method.
		return datesIso;
	}

	/**
	 * Méthode permettant de retourner les pictos pour les prévisions suivants
	 * 
	 * @return Une liste d'{@code Integer}
	 */
	public List<Integer> getPictos() {
		return pictos;
	}

	/**
	 * Méthode permettant d'ajouter un commentaire
	 * 
	 * @param commentaire
	 */
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	/**
	 * Méthode permettant d'ajouter les date ISO pour les prévisions
	 * suivants
	 * 
	 * @param datesIso
	 */
	public void setDatesIso(List<String> datesIso) {
		this.datesIso = datesIso;
	}
	
	/**
	 * Méthode permettant d'ajouter les pictos (code du temps) pour les prévisions
	 * suivants
	 * 
	 * @param pictos
	 */
	public void setPictos(List<Integer> pictos) {
		this.pictos = pictos;
	}

}
