/*
 * Later-period forecast with an int pictogram and a comment. It redeclares dateIso and overrides
 * both accessors to use this class's field, so on these objects the dateIso inherited from
 * Prevision is never set or read through them.
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;

public class PrevisionEnsuite extends Prevision implements Serializable
{
	public static final String CHAMP_PICTO = "picto";
	public static final String CHAMP_COMMENTAIRE = "commentaire";
	public static final String CHAMP_DATE_ISO = "dateIso";
	
	private int picto;
	private String commentaire;
	private String dateIso;
	
	public String getCommentaire()
	{
		return commentaire;
	}
	
	@Override
	public String getDateIso()
	{
		return dateIso;
	}
	
	public int getPicto()
	{
		return picto;
	}

	public void setCommentaire(String commentaire)
	{
		this.commentaire = commentaire;
	}
	
	@Override
	public void setDateIso(String dateIso)
	{
		this.dateIso = dateIso;
	}

	public void setPicto(int picto)
	{
		this.picto = picto;
	}	
}
