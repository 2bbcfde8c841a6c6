/*
 * Drives a home-screen widget that shows today's temperature, a picture for the current part of
 * the day and a pollution score out of ten. When the system asks for an update, the work is handed
 * to RequestTaskService. reloadWidget builds the views and pushes them at once with a tap action
 * that opens MainActivity. It then queues an XML forecast request on the application's Volley
 * queue. When the parsed forecasts arrive, the callback picks today's entry, fills the same
 * RemoteViews object and pushes it again to every instance of this widget.
 */
package com.ixsadex.android.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.PrevisionJour
import com.ixsadex.android.datas.bean.Previsions
import com.ixsadex.android.datas.parser.PrevisionsParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.services.RequestTaskService
import java.util.Calendar

class MeteoWidget : AppWidgetProvider() {

    /**
     * Ignores appWidgetIds and the manager, and leaves the refresh to
     * RequestTaskService.startUpdate.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RequestTaskService.startUpdate(context)
    }

    companion object {
        val TAG = "TAG-Widget"

        fun reloadWidget(context: Context) {
            // From here on the code uses the application context, so that the MeteoApplication
            // check before queuing the request can match.
            val context = context.getApplicationContext()
            val thisWidget = ComponentName(context, MeteoWidget::class.java)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(context.packageName, R.layout.content_widget)

            // Create an Intent to launch MainActivity
            val intent = Intent(context, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)

            // Attach an on-click listener to the widget
            remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent)

            // Pushed before the network call so the tap action is in place even if the request
            // fails or returns nothing.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews)

            // The URL is the forecasts endpoint with the code_ws string resource appended
            // directly, with no separator added.
            val URL = WebserviceUrlBuilder.getInstance(context).previsionsUrl + context.getString(R.string.code_ws)

            val parser = PrevisionsParser()

            val req : Request<*> = XMLGenericRequest<Previsions>(URL, parser,
                    object : XMLGenericRequest.CustomListener<Previsions> {
                        override fun onResponse(previsions: Previsions?) {
                            if (previsions != null) {
                                var prevAujourdhui: PrevisionJour? = null

                                for (previsionJour1 in previsions.getPrevisions()) {
                                    // Takes the first entry dated today. If none matches, the
                                    // views keep only the tap action.
                                    if (DateUtils.isToday(previsionJour1.dateIso) && previsionJour1 is PrevisionJour) {
                                        prevAujourdhui = previsionJour1
                                        break
                                    }
                                }

                                if (prevAujourdhui != null) {
                                    var temp = prevAujourdhui.tempInstant
                                    try {
                                        // Worked example: "12.34" gives "12.3°", "-0.5" gives "-0.5°".
                                        val t = java.lang.Float.parseFloat(temp)
                                        temp = String.format(java.util.Locale.US, "%.1f", t) + "\u00B0"
                                    } catch (e: NumberFormatException) {
                                        // Text that is not a number is kept as received, with the
                                        // degree sign appended.
                                        temp += "\u00B0"
                                    } catch (e: NullPointerException) {
                                        // A null tempInstant is shown as "--".
                                        temp = "--"
                                    }

                                    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

                                    var picto = prevAujourdhui.pictoMatin

                                    // The four ranges cover hours 0 to 23, so the pictoMatin
                                    // default is always replaced. For example, hour 14 selects
                                    // pictoApresMidi.
                                    if (hour in 0..5) {
                                        picto = prevAujourdhui.pictoNuit
                                    } else if (hour in 6..11) {
                                        picto = prevAujourdhui.pictoMatin
                                    } else if (hour in 12..17) {
                                        picto = prevAujourdhui.pictoApresMidi
                                    } else if (hour in 18..23) {
                                        picto = prevAujourdhui.pictoSoiree
                                    }

                                    remoteViews.setTextViewText(R.id.temp_maintenant, temp)
                                    remoteViews.setImageViewResource(R.id.picto_maintenant, PictoHelper.getResPicto(context, picto))
                                    // A pollution value of 7 is shown as "Pollution: 7/10".
                                    remoteViews.setTextViewText(R.id.air_quality, "Pollution: " + prevAujourdhui.pollution + "/10")
                                }

                                // Sent for any non-null response, even without an entry for today.
                                // A null response leaves the widget as it was pushed earlier.
                                appWidgetManager.updateAppWidget(thisWidget, remoteViews)
                            }
                        }

                        // Update responses redraw the widget the same way as first responses.
                        override fun onResponseUpdate(response: Previsions?) {
                            onResponse(response)
                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError) {
                            error.message
                        }
                    })

            // Tagging with the companion object lets the queue's cancelAll(tag) drop this widget's
            // requests together.
            req.setTag(this)
            // If the application context is not a MeteoApplication, no request is queued and the
            // widget keeps only the tap action.
            if (context is MeteoApplication) {
                context.getRequestQueue()?.add(req)
            }
        }
    }
}
