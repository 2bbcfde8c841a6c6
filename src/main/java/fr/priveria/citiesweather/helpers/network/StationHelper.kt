package fr.priveria.citiesweather.helpers.network

import android.content.Context
import app.base.BaseMeteoActivity
import com.android.volley.Response
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.GraphesStation
import com.ixsadex.android.datas.parser.GraphesStationParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MeteoApplication

/**
 * Caches the webcam and temperature graph URLs of the city station and notifies listeners when
 * they change.
 */
object StationHelper : DataHelper() {

    /**
     * Holds the last request started so cancelUpdateGraphes can stop it; stays null until the
     * first update.
     */
    var rqGraphes: XMLGenericRequest<GraphesStation>? = null

    private val TAG = "TAG-${StationHelper::class.java.simpleName}"

    private val KEY_URL_WEBCAM = "PREFS_STATION_KEY_URL_WEBCAM"
    /**
     * Preference keys of the stored URLs. Renaming them loses the values saved before.
     */
    private val KEY_URL_TEMPERATURE = "PREFS_STATION_KEY_URL_TEMPERATURE"

    /**
     * Cancels the last request started, if any. Volley delivers no response for a cancelled
     * request.
     */
    fun cancelUpdateGraphes(activity: BaseMeteoActivity) {
        rqGraphes?.cancel()
    }

    fun updateGraphes(context: Context) {
        // Requests only go out with the application context, which holds the request queue.
        if (context is MeteoApplication) {
            rqGraphes = XMLGenericRequest(WebserviceUrlBuilder.getInstance(context).graphesStationUrl + context.getString(R.string.code_ws), GraphesStationParser(), object : XMLGenericRequest.CustomListener<GraphesStation?> {
                override fun onResponse(graphes: GraphesStation?) {
                    // A null result, from a parse failure, leaves the stored URLs unchanged and
                    // notifies no one.
                    if (graphes != null) {
                        graphes.urlWebcam?.let { saveUrl(context, it, KEY_URL_WEBCAM) }
                        (graphes.urlTemperatureDay ?: graphes.urlTemperatureRT)?.let { saveUrl(context, it, KEY_URL_TEMPERATURE) }
                        notifyDataChanged()
                    }
                }

                override fun onResponseUpdate(graphes: GraphesStation?) {
                    // The refresh of a cached answer is handled like the first one.
                    onResponse(graphes)
                }
            }, Response.ErrorListener { error -> })

            // rqGraphes was assigned just above.
            context.addRequest(rqGraphes!!)
        }
    }

    fun getUrlWebcam(context: Context): String? {
        return retrieveUrl(context, KEY_URL_WEBCAM)
    }

    fun getUrlTemperature(context: Context): String? {
        return retrieveUrl(context, KEY_URL_TEMPERATURE)
    }
}
