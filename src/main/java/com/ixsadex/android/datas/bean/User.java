package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Result of a login call: the validity flag as text and the date of the last successful login.
 */
public class User implements Serializable {

	/**
	 * Nom du champ racine (login)
	 */
	public static final String CHAMP_ROOT = "login";
	/**
	 * Nom du champ valide (login)
	 */
	public static final String CHAMP_VALID = "valide";
	/**
	 * Nom du champ "date" (login)
	 */
	public static final String CHAMP_DATE = "date";
	/**
	 * Informations pour la classe "DateFormat"
	 */
	private final static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Variable contenant le resultat de la validité de login (TRUE ou FALSE)
	 */
	private String validity;
	/**
	 * Variable contenant la date du dernier login réussi
	 */
	private String date;
	
	/**
	 * Méthode permettant de retourner la date de la dernière authentification
	 * nécessaire pour la vérification des informations temps réels
	 * 
	 * @return La date de la dernière authentification reussi
	 */
	public String getDate() {
		return date;
	}	

	/**
	 * Méthode permettant de retourner la date de l'authenfication réussi en format longue (millisecondes)
	 * 
	 * @return La date de l'authentification en format longue. Si la date n'est pas valide retourne la date actuelle -10
	 */
	public long getDateAsLong() {
		
		long dateLong = 0;
		
		// A new formatter is created on every call because SimpleDateFormat is not thread-safe.
		// The pattern matches dates such as "2000-01-31 14:05:00".
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		try {
			// The date is read in the default time zone. A null date is handled like an unparsable
			// one.
			Date dateRetour = format.parse(this.getDate());
			dateLong = dateRetour.getTime(); 
		} catch (ParseException | NullPointerException e) {
			Date dateRetour = new Date();
			// When the date cannot be parsed, the result is set 10 milliseconds before now, so it
			// always comes out just earlier than the current time.
			dateLong = dateRetour.getTime() -10;
		}
		
		return dateLong;
	}
	
	
	/**
	 * Méthode permettant de retourner les données de validation
	 * 
	 * @return La donnée de validation
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * Méthode permettant de retourner si l'utilisateur est authentifié ou non
	 * 
	 * @return {@code TRUE} si l'utilisateur est auhtentifié, {@code FALSE} sinon
	 */
	public boolean isValid() {
		// Only "true", in any letter case, counts as valid. A null value or any other text gives
		// false.
		return Boolean.parseBoolean(validity);
	}
	
	/**
	 * Méthode permettant de définir la date de l'authentification reussi
	 * 
	 * @param date La date de l'authentification
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Méthode permettant de définir la donnée de validation
	 * 
	 * @param validity La donnée de validation
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}
	
	@Override
	public String toString() {
		String message = "";

		message += "valide = " + validity + "\n";
		message += "date = " + date + "\n";

		return message;
	}

}
