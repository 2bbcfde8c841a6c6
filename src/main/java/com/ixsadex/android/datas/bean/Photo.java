/*
 * Describes one photo with its date, comment, title, place, email, full and thumbnail URLs and
 * size, set and read through plain getters and setters with no checks. Every value is a String,
 * width and height included, so any conversion to numbers happens in the caller. The CHAMP_
 * constants name each value.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class Photo implements Serializable { 
	public static final String CHAMP_ROOT = "photo";
	public static final String CHAMP_DATE = "date";
	public static final String CHAMP_COMMENT = "comment";
	/**
	 * Key and field differ in case here ("urlphoto" vs urlPhoto) and for the thumbnail ("urlthumb"
	 * vs urlThumb).
	 */
	public static final String CHAMP_URL = "urlphoto";
	public static final String CHAMP_URL_THUMB = "urlthumb";
	public static final String CHAMP_TITRE = "titre";
	public static final String CHAMP_LIEU = "lieu";
	public static final String CHAMP_EMAIL = "email";
	/**
	 * Width and height keys keep the capitalised field names Wphoto and Hphoto; as Strings, an
	 * unset size reads as null rather than 0.
	 */
	public static final String CHAMP_WIDTH = "Wphoto";	
	public static final String CHAMP_HEIGHT = "Hphoto";
	
 
    private String date;
    private String comment;
    private String urlPhoto; 
    private String urlThumb;    
    private String titre; 
    private String lieu; 
    private String email; 
    private String Wphoto; 
    private String Hphoto; 
	
 
    public String getComment() {
        return comment;
    }
 
    public String getDate() {
        return date;
    }
    public String getEmail() {
		return email;
    }
    public String getHphoto() {
		return Hphoto;
    }
    public String getLieu() {
		return lieu;
    }
    
    public String getTitre() {
		return titre;
    }
    
    public String getUrlPhoto() {
        return urlPhoto;
    }
        
    public String getUrlThumb() {
        return urlThumb;
    }
    
    public String getWphoto() {
		return Wphoto;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
 
    public void setDate(String date) {
        this.date = date;
    }
    public void setEmail(String email) {
		this.email = email;
    }
    public void setHphoto(String Hphoto) {
		this.Hphoto = Hphoto;
    }
    public void setLieu(String lieu) {
		this.lieu = lieu;
    }
    
    public void setTitre(String titre) {
		this.titre = titre;
    }
    
    public void setUrlPhoto(String urlPhoto) {
        this.urlPhoto = urlPhoto;
    }
    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }
    public void setWphoto(String Wphoto) {
		this.Wphoto = Wphoto;
    }
    
    
    
 

}
