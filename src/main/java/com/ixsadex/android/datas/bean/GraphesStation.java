/*
 * Holds the image or page addresses for one station's graphs and webcam, each kept as a plain
 * string. Every measure (wind direction, wind force, gusts, rain rate, rain height, average rain,
 * humidity, pressure, temperature) has one address per period: real time, day, week, month and
 * year. Sunshine, wind-chill temperature and the webcam each have a single address with no period.
 * Each field has its own setter and getter and is independent of the others, so nothing is
 * validated or derived. A field nobody has set stays null. Any caller that needs all periods of a
 * measure must fill in each one separately.
 */
package com.ixsadex.android.datas.bean;

import com.ixsadex.android.datas.bean.tempsReel.EtapeTempsReel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphesStation implements Serializable {

    /**
     * Location text shown with the webcam, kept apart from urlWebcam; the two can be set
     * independently.
     */
    private String localisationWebcam;

    // Temps réel
    private String urlDirectionVentRT;
    /**
     * The real-time fields listed here follow the existing "Temps réel" heading; each can be null
     * when no live graph is set.
     */
    private String urlForceVentRT;
    private String urlRafalesVentRT;
    private String urlPluieDebitRT;
    private String urlPluieHauteurRT;
    private String urlPluieMoyenneRT;
    /**
     * A second real-time rain-height field, separate from urlPluieHauteurRT, with its own getter
     * and setter. Setting one leaves the other unchanged, so a caller must read the same one it
     * wrote.
     */
    private String urlHauteurPluieRT;
    private String urlHumiditeRT;
    private String urlPressionRT;
    private String urlTemperatureRT;

    /**
     * These two have no per-period variants, so a single address serves every view.
     */
    private String urlEnsoleillement;
    private String urlTemperatureAuVent;

    /**
     * Day-period addresses, one per measure and matching the real-time set, except that the day
     * set has only the one rain-height field.
     */
    private String urlTemperatureDay;
    private String urlDirectionVentDay;
    private String urlForceVentDay;
    private String urlRafalesVentDay;
    private String urlPluieDebitDay;
    private String urlPluieHauteurDay;
    private String urlPluieMoyenneDay;
    private String urlHumiditeDay;
    private String urlPressionDay;

    /**
     * Week-period addresses, with the same measures as the day set.
     */
    private String urlTemperatureWeek;
    private String urlDirectionVentWeek;
    private String urlForceVentWeek;
    private String urlRafalesVentWeek;
    private String urlPluieDebitWeek;
    private String urlPluieHauteurWeek;
    private String urlPluieMoyenneWeek;
    private String urlHumiditeWeek;
    private String urlPressionWeek;

    /**
     * Month-period addresses, with the same measures as the day set.
     */
    private String urlTemperatureMonth;
    private String urlDirectionVentMonth;
    private String urlForceVentMonth;
    private String urlRafalesVentMonth;
    private String urlPluieDebitMonth;
    private String urlPluieHauteurMonth;
    private String urlPluieMoyenneMonth;
    private String urlHumiditeMonth;
    private String urlPressionMonth;

    /**
     * Year-period addresses, with the same measures as the day set.
     */
    private String urlTemperatureYear;
    private String urlDirectionVentYear;
    private String urlForceVentYear;
    private String urlRafalesVentYear;
    private String urlPluieDebitYear;
    private String urlPluieHauteurYear;
    private String urlPluieMoyenneYear;
    private String urlHumiditeYear;
    private String urlPressionYear;

    /**
     * Webcam address, the only one not tied to a measure.
     */
    private String urlWebcam;

    /**
     * Ignores every field and builds a new empty ArrayList on each call. The caller may add to the
     * list it gets back, and this object is not changed.
     */
    public List<EtapeTempsReel> getEtapesGraphiques() {
        return new ArrayList<>();
    }

    /**
     * The getters below return the stored reference as is, so a field never set comes back null
     * and callers must check before using it.
     */
    public String getLocalisationWebcam() {
        return localisationWebcam;
    }

    public String getUrlDirectionVentDay() {
        return urlDirectionVentDay;
    }

    public String getUrlDirectionVentMonth() {
        return urlDirectionVentMonth;
    }

    public String getUrlDirectionVentRT() {
        return urlDirectionVentRT;
    }

    public String getUrlDirectionVentWeek() {
        return urlDirectionVentWeek;
    }

    public String getUrlDirectionVentYear() {
        return urlDirectionVentYear;
    }

    public String getUrlEnsoleillement() {
        return urlEnsoleillement;
    }

    public String getUrlForceVentDay() {
        return urlForceVentDay;
    }

    public String getUrlForceVentMonth() {
        return urlForceVentMonth;
    }

    public String getUrlForceVentRT() {
        return urlForceVentRT;
    }

    public String getUrlForceVentWeek() {
        return urlForceVentWeek;
    }

    public String getUrlForceVentYear() {
        return urlForceVentYear;
    }

    /**
     * Reads urlHauteurPluieRT only. A value stored through setUrlPluieHauteurRT is not returned
     * here.
     */
    public String getUrlHauteurPluieRT() {
        return urlHauteurPluieRT;
    }

    public String getUrlHumiditeDay() {
        return urlHumiditeDay;
    }

    public String getUrlHumiditeMonth() {
        return urlHumiditeMonth;
    }

    public String getUrlHumiditeRT() {
        return urlHumiditeRT;
    }

    public String getUrlHumiditeWeek() {
        return urlHumiditeWeek;
    }

    public String getUrlHumiditeYear() {
        return urlHumiditeYear;
    }

    public String getUrlPluieDebitDay() {
        return urlPluieDebitDay;
    }

    public String getUrlPluieDebitMonth() {
        return urlPluieDebitMonth;
    }

    public String getUrlPluieDebitRT() {
        return urlPluieDebitRT;
    }

    public String getUrlPluieDebitWeek() {
        return urlPluieDebitWeek;
    }

    public String getUrlPluieDebitYear() {
        return urlPluieDebitYear;
    }

    public String getUrlPluieHauteurDay() {
        return urlPluieHauteurDay;
    }

    public String getUrlPluieHauteurMonth() {
        return urlPluieHauteurMonth;
    }

    /**
     * Reads urlPluieHauteurRT only, the counterpart of getUrlHauteurPluieRT; the two real-time
     * rain-height values can differ.
     */
    public String getUrlPluieHauteurRT() {
        return urlPluieHauteurRT;
    }

    public String getUrlPluieHauteurWeek() {
        return urlPluieHauteurWeek;
    }

    public String getUrlPluieHauteurYear() {
        return urlPluieHauteurYear;
    }

    public String getUrlPluieMoyenneDay() {
        return urlPluieMoyenneDay;
    }

    public String getUrlPluieMoyenneMonth() {
        return urlPluieMoyenneMonth;
    }

    public String getUrlPluieMoyenneRT() {
        return urlPluieMoyenneRT;
    }

    public String getUrlPluieMoyenneWeek() {
        return urlPluieMoyenneWeek;
    }

    public String getUrlPluieMoyenneYear() {
        return urlPluieMoyenneYear;
    }

    public String getUrlPressionDay() {
        return urlPressionDay;
    }

    public String getUrlPressionMonth() {
        return urlPressionMonth;
    }

    public String getUrlPressionRT() {
        return urlPressionRT;
    }

    public String getUrlPressionWeek() {
        return urlPressionWeek;
    }

    public String getUrlPressionYear() {
        return urlPressionYear;
    }

    public String getUrlRafalesVentDay() {
        return urlRafalesVentDay;
    }

    public String getUrlRafalesVentMonth() {
        return urlRafalesVentMonth;
    }

    public String getUrlRafalesVentRT() {
        return urlRafalesVentRT;
    }

    public String getUrlRafalesVentWeek() {
        return urlRafalesVentWeek;
    }

    public String getUrlRafalesVentYear() {
        return urlRafalesVentYear;
    }

    /**
     * Single wind-chill address with no period variant, returned unchanged.
     */
    public String getUrlTemperatureAuVent() {
        return urlTemperatureAuVent;
    }

    public String getUrlTemperatureDay() {
        return urlTemperatureDay;
    }

    public String getUrlTemperatureMonth() {
        return urlTemperatureMonth;
    }

    public String getUrlTemperatureRT() {
        return urlTemperatureRT;
    }

    public String getUrlTemperatureWeek() {
        return urlTemperatureWeek;
    }

    public String getUrlTemperatureYear() {
        return urlTemperatureYear;
    }

    /**
     * Returns the webcam address; the location text comes separately from getLocalisationWebcam.
     */
    public String getUrlWebcam() {
        return urlWebcam;
    }

    /**
     * The setters below store the argument with no check, so null, an empty string or a malformed
     * address is kept unchanged and a later call overwrites the earlier value.
     */
    public void setLocalisationWebcam(final String localisationWebcam) {
        this.localisationWebcam = localisationWebcam;
    }

    public void setUrlDirectionVentDay(final String urlDirectionVentDay) {
        this.urlDirectionVentDay = urlDirectionVentDay;
    }

    public void setUrlDirectionVentMonth(final String urlDirectionVentMonth) {
        this.urlDirectionVentMonth = urlDirectionVentMonth;
    }

    public void setUrlDirectionVentRT(final String urlDirectionVentRT) {
        this.urlDirectionVentRT = urlDirectionVentRT;
    }

    public void setUrlDirectionVentWeek(final String urlDirectionVentWeek) {
        this.urlDirectionVentWeek = urlDirectionVentWeek;
    }

    public void setUrlDirectionVentYear(final String urlDirectionVentYear) {
        this.urlDirectionVentYear = urlDirectionVentYear;
    }

    public void setUrlEnsoleillement(final String urlEnsoleillement) {
        this.urlEnsoleillement = urlEnsoleillement;
    }

    public void setUrlForceVentDay(final String urlForceVentDay) {
        this.urlForceVentDay = urlForceVentDay;
    }

    public void setUrlForceVentMonth(final String urlForceVentMonth) {
        this.urlForceVentMonth = urlForceVentMonth;
    }

    public void setUrlForceVentRT(final String urlForceVentRT) {
        this.urlForceVentRT = urlForceVentRT;
    }

    public void setUrlForceVentWeek(final String urlForceVentWeek) {
        this.urlForceVentWeek = urlForceVentWeek;
    }

    public void setUrlForceVentYear(final String urlForceVentYear) {
        this.urlForceVentYear = urlForceVentYear;
    }

    /**
     * Writes urlHauteurPluieRT only; setUrlPluieHauteurRT must be called too if both real-time
     * rain-height fields should hold the same address.
     */
    public void setUrlHauteurPluieRT(final String urlHauteurPluieRT) {
        this.urlHauteurPluieRT = urlHauteurPluieRT;
    }

    public void setUrlHumiditeDay(final String urlHumiditeDay) {
        this.urlHumiditeDay = urlHumiditeDay;
    }

    public void setUrlHumiditeMonth(final String urlHumiditeMonth) {
        this.urlHumiditeMonth = urlHumiditeMonth;
    }

    public void setUrlHumiditeRT(final String urlHumiditeRT) {
        this.urlHumiditeRT = urlHumiditeRT;
    }

    public void setUrlHumiditeWeek(final String urlHumiditeWeek) {
        this.urlHumiditeWeek = urlHumiditeWeek;
    }

    public void setUrlHumiditeYear(final String urlHumiditeYear) {
        this.urlHumiditeYear = urlHumiditeYear;
    }

    public void setUrlPluieDebitDay(final String urlPluieDebitDay) {
        this.urlPluieDebitDay = urlPluieDebitDay;
    }

    public void setUrlPluieDebitMonth(final String urlPluieDebitMonth) {
        this.urlPluieDebitMonth = urlPluieDebitMonth;
    }

    public void setUrlPluieDebitRT(final String urlPluieDebitRT) {
        this.urlPluieDebitRT = urlPluieDebitRT;
    }

    public void setUrlPluieDebitWeek(final String urlPluieDebitWeek) {
        this.urlPluieDebitWeek = urlPluieDebitWeek;
    }

    public void setUrlPluieDebitYear(final String urlPluieDebitYear) {
        this.urlPluieDebitYear = urlPluieDebitYear;
    }

    public void setUrlPluieHauteurDay(final String urlPluieHauteurDay) {
        this.urlPluieHauteurDay = urlPluieHauteurDay;
    }

    public void setUrlPluieHauteurMonth(final String urlPluieHauteurMonth) {
        this.urlPluieHauteurMonth = urlPluieHauteurMonth;
    }

    /**
     * Writes urlPluieHauteurRT only, leaving urlHauteurPluieRT as it was.
     */
    public void setUrlPluieHauteurRT(final String urlPluieHauteurRT) {
        this.urlPluieHauteurRT = urlPluieHauteurRT;
    }

    public void setUrlPluieHauteurWeek(final String urlPluieHauteurWeek) {
        this.urlPluieHauteurWeek = urlPluieHauteurWeek;
    }

    public void setUrlPluieHauteurYear(final String urlPluieHauteurYear) {
        this.urlPluieHauteurYear = urlPluieHauteurYear;
    }

    public void setUrlPluieMoyenneDay(final String urlPluieMoyenneDay) {
        this.urlPluieMoyenneDay = urlPluieMoyenneDay;
    }

    public void setUrlPluieMoyenneMonth(final String urlPluieMoyenneMonth) {
        this.urlPluieMoyenneMonth = urlPluieMoyenneMonth;
    }

    public void setUrlPluieMoyenneRT(final String urlPluieMoyenneRT) {
        this.urlPluieMoyenneRT = urlPluieMoyenneRT;
    }

    public void setUrlPluieMoyenneWeek(final String urlPluieMoyenneWeek) {
        this.urlPluieMoyenneWeek = urlPluieMoyenneWeek;
    }

    public void setUrlPluieMoyenneYear(final String urlPluieMoyenneYear) {
        this.urlPluieMoyenneYear = urlPluieMoyenneYear;
    }

    public void setUrlPressionDay(final String urlPressionDay) {
        this.urlPressionDay = urlPressionDay;
    }

    public void setUrlPressionMonth(final String urlPressionMonth) {
        this.urlPressionMonth = urlPressionMonth;
    }

    public void setUrlPressionRT(final String urlPressionRT) {
        this.urlPressionRT = urlPressionRT;
    }

    public void setUrlPressionWeek(final String urlPressionWeek) {
        this.urlPressionWeek = urlPressionWeek;
    }

    public void setUrlPressionYear(final String urlPressionYear) {
        this.urlPressionYear = urlPressionYear;
    }

    public void setUrlRafalesVentDay(final String urlRafalesVentDay) {
        this.urlRafalesVentDay = urlRafalesVentDay;
    }

    public void setUrlRafalesVentMonth(final String urlRafalesVentMonth) {
        this.urlRafalesVentMonth = urlRafalesVentMonth;
    }

    public void setUrlRafalesVentRT(final String urlRafalesVentRT) {
        this.urlRafalesVentRT = urlRafalesVentRT;
    }

    public void setUrlRafalesVentWeek(final String urlRafalesVentWeek) {
        this.urlRafalesVentWeek = urlRafalesVentWeek;
    }

    public void setUrlRafalesVentYear(final String urlRafalesVentYear) {
        this.urlRafalesVentYear = urlRafalesVentYear;
    }

    public void setUrlTemperatureAuVent(final String urlTemperatureAuVent) {
        this.urlTemperatureAuVent = urlTemperatureAuVent;
    }

    public void setUrlTemperatureDay(final String urlTemperatureDay) {
        this.urlTemperatureDay = urlTemperatureDay;
    }

    public void setUrlTemperatureMonth(final String urlTemperatureMonth) {
        this.urlTemperatureMonth = urlTemperatureMonth;
    }

    public void setUrlTemperatureRT(final String urlTemperatureRT) {
        this.urlTemperatureRT = urlTemperatureRT;
    }

    public void setUrlTemperatureWeek(final String urlTemperatureWeek) {
        this.urlTemperatureWeek = urlTemperatureWeek;
    }

    public void setUrlTemperatureYear(final String urlTemperatureYear) {
        this.urlTemperatureYear = urlTemperatureYear;
    }

    /**
     * With no explicit serialVersionUID, Java derives one from the class structure, so adding or
     * removing any of these fields makes instances serialized before the change fail to
     * deserialize.
     */
    public void setUrlWebcam(final String urlWebcam) {
        this.urlWebcam = urlWebcam;
    }
}
