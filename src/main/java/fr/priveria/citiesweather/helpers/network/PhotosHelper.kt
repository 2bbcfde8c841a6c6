/*
 * Fetches the photo list for the app's configured web-service code and stores the first photo's
 * URL, prefixed with a fixed host, in shared preferences. Listeners are notified only when a URL
 * was saved. The request is kept in rqPics so that cancelUpdatePics can cancel the last one sent.
 * The activity overload of updatePics forwards its application context.
 */
package fr.priveria.citiesweather.helpers.network

import android.content.Context
import app.base.BaseMeteoActivity
import com.android.volley.Response
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Photos
import com.ixsadex.android.datas.parser.PhotosParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MeteoApplication

object PhotosHelper : DataHelper() {

    /**
     * Null until the first request is built, then replaced by each later update.
     */
    var rqPics: XMLGenericRequest<Photos>? = null

    private val TAG = "TAG-${PhotosHelper::class.java.simpleName}"

    private val KEY_URL_FIRST_PIC = "PREFS_PHOTOS_KEY_URL_FIRST_PIC"

    fun cancelUpdatePics(activity: BaseMeteoActivity) {
        rqPics?.cancel()
    }

    fun updatePics(activity: BaseMeteoActivity) {
        // Passes the application context because the other overload acts only when the context is
        // a MeteoApplication, which an activity itself is not.
        updatePics(activity.applicationContext)
    }

    fun updatePics(context: Context) {
        // Any other Context makes the call do nothing, and no request is created.
        if (context is MeteoApplication) {
            rqPics = XMLGenericRequest(WebserviceUrlBuilder.getInstance(context).getPhotosUrl(context.getString(R.string.code_ws)), PhotosParser(), object : XMLGenericRequest.CustomListener<Photos?> {
                override fun onResponse(photos: Photos?) {
                    if (photos != null) {
                        // With an empty photo list, nothing is saved, the earlier URL stays, and
                        // no listener is notified.
                        if (!photos.photos.isEmpty()) {
                            saveUrl(context, "http://www.photo-host.example/" + photos.photos.first().urlPhoto, KEY_URL_FIRST_PIC)
                            notifyDataChanged()
                        }
                    }
                }

                // Update responses are handled the same way as the first response.
                override fun onResponseUpdate(photos: Photos?) {
                    onResponse(photos)
                }
            }, Response.ErrorListener { error -> })

            context.addRequest(rqPics!!)
        }
    }

    fun getUrlFirstPic(context: Context): String? {
        return retrieveUrl(context, KEY_URL_FIRST_PIC)
    }
}
