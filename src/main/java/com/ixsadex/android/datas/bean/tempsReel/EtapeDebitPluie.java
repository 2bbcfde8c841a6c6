package com.ixsadex.android.datas.bean.tempsReel;

/**
 * Step whose middle line shows the station's rain rate; the first and third lines are empty
 * strings, not null, so emptyLines() is false.
 */
public class EtapeDebitPluie extends EtapeTempsReel {
	
	public EtapeDebitPluie(int titre, int sousTitre, String newUrlGraphique) {
		super(titre, sousTitre, newUrlGraphique);
		this.tracker = "debitPluie";
	}

	@Override
	public String getLigne1() {
		return "";
	}

	@Override
	public String getLigne2() {
		return "Debit de pluie : <b>" + getStation().getRainrate() + "</b>";
	}

	@Override
	public String getLigne3() {
		return "";
	}

}
