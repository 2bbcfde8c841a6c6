package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one forecast response: the current-day forecasts, the following-days entries, and the
 * header fields read from the field names declared below.
 */
public class Previsions implements Serializable {

	/**
	 * Nom du champ racine (service previsions)
	 */
	public static final String CHAMP_ROOT = "previsions";
	/**
	 * Nom du champ représentant l'heure de creation (previsions)
	 */
	public static final String CHAMP_HEURE = "heure";
	/**
	 * Nom du champ représentant le téméoin de pollution (previsions)
	 */
	public static final String CHAMP_POLLUTION = "Pollution";
	/**
	 * Nom du champ représentant la température actuelle (previsions)
	 */
	public static final String CHAMP_INSTANT = "TempInst";
	/**
	 * Nom du champ représentant la date de la prevision (previsions)
	 */
	public static final String CHAMP_DATE = "date";
	/**
	 * Nom du champ représentant la date de la prevision au format Iso (previsions)
	 */
	public static final String CHAMP_DATE_ISO = "dateIso";
	/**
	 * Nom du champ représentant l'identifiant ville
	 */
	public static final String CHAMP_VILLE = "ville";
	/**
	 * Nom du champ timestamp
	 */
	public static final String CHAMP_TIMESTAMP = "timestamp";
	/**
	 * Nom du champ permettant de noter l'heure de création
	 */
	public long timestamp;
	/**
	 * Nom du champ ville
	 */
	public String ville;
	/**
	 * Nom du champ permettant de noter l'heure de la création des previsions 
	 */
	public String heure;
	/**
	 * Nom du champ permettant de noter la date de la création des previsions
	 */
	public String date;
	/**
	 * Nom du champ permettant de noter la date de la création des previsions en Iso
	 */
	public String dateIso;
	
	
	/**
	 * Nom du champ ensuite (service previsions)
	 */
	public static final String CHAMP_ENSUITE = "ensuite";
	
	/**
	 * Liste contenant les prévisions
	 */
	private List<Prevision> previsions;
	
	/**
	 * Prévision des jours suivants
	 */
	private PrevisionEnsuite previsionEnsuite;
	
	/**
	 * Prévision de la veille
	 */
	private Prevision previsionVeille;
	
	/**
	 * Liste contenant les prévisions suivants
	 */
	private List<PrevisionEnsuite> previsionsEnsuite;
	
	/**
	 * Variable contenant le témoin de pollution des prévisions
	 */
	private int pollution;
	
	/**
	 * Variable contenant les informations de température instantané
	 */
	private String tempInstant;
	
	/**
	 * Variable contenant l'introduction des prévisions
	 */
	private String introduction;
	
	
	/**
	 * 
	 * Constructeur par défaut de la classe Previsions
	 * 
	 */
	public Previsions(){
		// Both lists start empty so that getAllPrevisions and getPrevision work before any setter
		// is called; a setter that passes null replaces them and makes those calls throw.
		previsions = new ArrayList<Prevision>();
		previsionsEnsuite = new ArrayList<PrevisionEnsuite>();
	}
	
	/**
	 * Méthode permettant de retourner les prévisions, suivies d'une prévision
	 * regroupant les dates, pictos et commentaire des jours suivants
	 * 
	 * @return La liste de toutes les prévisions
	 */
	public List<Prevision> getAllPrevisions(){
		
		// The result is a new list, so adding to it never changes the stored forecasts. It always
		// ends with one summary entry, even when previsionsEnsuite is empty.
		List<Prevision> previsionsAll = new ArrayList<Prevision>();
		previsionsAll.addAll(previsions);
		
		// The two lists are handed to the summary before the loop fills them. The summary
		// therefore sees every date and picto added below, and index i of each list belongs to the
		// same following day.
		List<String> datesIso = new ArrayList<String>();
		List<Integer> pictos = new ArrayList<Integer>();
		
		PrevisionsEnsuite ensuite = new PrevisionsEnsuite();
		ensuite.setDatesIso(datesIso);
		ensuite.setPictos(pictos);
		
		for(PrevisionEnsuite previsionEnsuite:previsionsEnsuite){
			datesIso.add(previsionEnsuite.getDateIso());
			pictos.add(previsionEnsuite.getPicto());
			// The comment is overwritten on each pass, so only the comment of the last following
			// day is kept. With no following days it stays null.
			ensuite.setCommentaire(previsionEnsuite.getCommentaire());
		}
		
		previsionsAll.add(ensuite);
		
		return previsionsAll;
	}

	
	public String getDate() {
		return date;
	}

	public String getDateIso() {
		return dateIso;
	}

	public String getHeure() {
		return heure;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getPollution() {
		return pollution;
	}
	
	/**
	 * Méthode permettant de retourner une prévision à partir de sa position relative
	 * 
	 * @param position La position relative de la prévision que l'on souhaite obtenir
	 * @return Une prévision à la position relative demandée, {@code null} si la position dépasse la liste
	 * 
	 */
	public Prevision getPrevision(int position){
		// Only the upper bound is checked. A negative position still reaches List.get and throws
		// IndexOutOfBoundsException.
		if(position < getPrevisions().size()){
			return getPrevisions().get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Méthode permettant de retourner une prévision des jours suivants
	 * 
	 * @return Une prévision des jours suivants
	 * @throws IndexOutOfBoundsException Si le paramètre {@code position} est hors de la liste
	 * 
	 * @param position La position relative de la prévision que l'on souhaite obtenir
	 */
	
	public PrevisionEnsuite getPrevisionEnsuite(int position){
		return getPrevisionsEnsuite().get(position);
	}
	
	/**
	 * This single entry is kept apart from the previsionsEnsuite list, and getAllPrevisions never
	 * reads it.
	 */
	public PrevisionEnsuite getPrevisionEnsuite(){
		return previsionEnsuite;
	}
	
	/**
	 * Méthode permettant de retourner la prévision de la veille
	 * 
	 * @return la prévision de la veille
	 */
	public Prevision getPrevisionVeille() {
		return previsionVeille;
	}

	/**
	 * Méthode retournant la liste des prévisions
	 * 
	 * @return Une liste de prévision
	 */
	public List<Prevision> getPrevisions() {
		return previsions;
	}
	
	/**
	 * Méthode permettant de retourner la liste des prévisions pour les jours suivants
	 * 
	 * @return La liste des prévisions pour les jours suivants
	 */
	public List<PrevisionEnsuite> getPrevisionsEnsuite() {
		return previsionsEnsuite;
	}

	public String getTempInstant() {
		return tempInstant;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getVille() {
		return ville;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public void setDateIso(String dateIso) {
		this.dateIso = dateIso;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setPollution(int pollution) {
		this.pollution = pollution;
	}
	
	public void setPrevisionEnsuite(PrevisionEnsuite previsionEnsuite){
		this.previsionEnsuite = previsionEnsuite;
	}
	
	public void setPrevisionVeille(Prevision previsionVeille) {
		this.previsionVeille = previsionVeille;
	}

	public void setPrevisions(List<Prevision> previsions) {
		this.previsions = previsions;
	}
	
	public void setPrevisionsEnsuite(List<PrevisionEnsuite> previsionsEnsuite) {
		this.previsionsEnsuite = previsionsEnsuite;
	}

	public void setTempInstant(String tempInstant) {
		this.tempInstant = tempInstant;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}



}
