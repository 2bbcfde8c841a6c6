/*
 * Builds address strings for the forecast web service. Most getters return the fixed host plus a
 * script path with a query string appended. getUrl instead assembles a URL from any path and a
 * parameter map. addCommonParams copies the caller's map and adds platform=android, so getUrl
 * always emits at least that one parameter. One shared instance is handed out by getInstance; the
 * constructor ignores its context, and no getter reads instance state.
 */
package com.ixsadex.android.datas;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebserviceUrlBuilder {
    public static final String WS_BULLETIN = "/bulletin2.php";
    public static final String WS_GRAPHES_STATION = "/station3.php";
    public static final String WS_HOST = "http://api.forecast.example";
    public static final String WS_OBSERVATIONS = "/observations.php";
    public static final String WS_PHOTOS = "/photo3.php";
    public static final String WS_POST_OBS = "/envoiObservationMobile.php";
    public static final String WS_POST_PHOTO = "/envoiPhotoMobile.php";
    public static final String WS_PREMIUM = "/premium.php";
    public static final String WS_PREMIUM_DEVICE = "device";
    public static final String WS_PREMIUM_LOGIN = "login";
    public static final String WS_PREMIUM_PASSWD = "pwd";
    public static final String WS_PREVISIONS = "/previsions12j6.php";
    public static final String WS_PREVISIONS_FULL = "/f3en1.php";
    public static final String WS_RECHERCHE = "/choixVille.php";
    public static final String WS_RECHERCHE_GEO = "/choixVille4.php";
    /**
     * Holds the single shared instance, created on the first getInstance call.
     */
    private static WebserviceUrlBuilder instance = null;
    public static final String paramIdVille = "idVille";
    public static final String paramSearchVille = "term";
    public static final String paramSearchVilleLat = "lat";
    public static final String paramSearchVilleLon = "lon";
    private String DEVICE_ID = "android";

    public WebserviceUrlBuilder(Context context) {
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static WebserviceUrlBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new WebserviceUrlBuilder(context);
        }
        return instance;
    }

    /**
     * Returns a new map, so the caller's map is never modified. A null map yields just
     * {platform=android}, and an existing "platform" entry is overwritten with "android".
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        HashMap<String, String> result = new HashMap<>();
        if (params != null) {
            result.putAll(params);
        }
        result.put("platform", "android");
        return result;
    }

    public String getBulletinUrl() {
        return ("http://api.forecast.example/bulletin2.php?ville=paris");
    }

    public String getGenericPhotosUrl() {
        return ("http://api.forecast.example/photo3.php?ville=villes");
    }

    public String getGraphesStationUrl() {
        // Ends with "ville=" and no value, so the caller must append the city.
        return ("http://api.forecast.example/station3.php?ville=");
    }

    public String getObservationsUrl() {
        return ("http://api.forecast.example/observations.php?ville=");
    }

    public String getPhotosUrl(String city) {
        return ("http://api.forecast.example/photo3.php?ville=" + city);
    }

    public String getPostObsUrl() {
        return ("http://api.forecast.example/envoiObservationMobile.php");
    }

    public String getPostPhotoUrl() {
        return ("http://api.forecast.example/envoiPhotoMobile.php");
    }

    public String getPremiumUrl(String login, String password, String device) throws UnsupportedEncodingException {
        // login and password are percent-encoded as UTF-8, so "a b&c" becomes "a+b%26c"; device is
        // appended as given.
        return ("http://api.forecast.example/premium.php?login=" + URLEncoder.encode(login, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&device=" + device);
    }

    /**
     * Returns the base URL with an empty ville value; the overload taking a city fills it in.
     */
    @Deprecated
    public String getPrevisionsUrl() {
        return ("http://api.forecast.example/previsions12j6.php?ville=");
    }

    public String getPrevisionsUrl(String city) {
        return ("http://api.forecast.example/previsions12j6.php?ville=" + city);
    }

    public String getPrevisionsFullUrl(String cityId) {
        return ("http://api.forecast.example/f3en1.php?idVille=" + cityId);
    }

    public String getRechercheVilleUrl(String term) throws UnsupportedEncodingException {
        // The term is encoded as UTF-8, so "Saint Étienne" becomes "Saint+%C3%89tienne".
        return ("http://api.forecast.example/choixVille.php?term=" + URLEncoder.encode(term, "UTF-8"));
    }

    public String getRechercheVilleUrl(double latitude, double longitude) {
        // String.valueOf(double) gives "48.85" for 48.85 but exponent form such as "1.0E-4" for
        // 0.0001.
        return ("http://api.forecast.example/choixVille4.php?lat=" + String.valueOf(latitude) + "&lon=" + String.valueOf(longitude));
    }

    public String getUrl(String path, HashMap<String, String> params) {
        String url = getWSUrl(path);
        HashMap<String, String> allParams = addCommonParams(params);
        if (allParams != null) {
            int i = 0;
            // HashMap iteration order is unspecified, so the order of parameters in the URL can
            // vary.
            for (String key : allParams.keySet()) {
                String separator = i == 0 ? "?" : "&";
                url = url + separator + key + "=" + allParams.get(key);
                i++;
            }
        }
        return url;
    }

    public String getWSUrl(String path) {
        // No separator is inserted, so path must begin with "/", as the script-path constants here
        // do.
        return (WS_HOST + path);
    }
}
