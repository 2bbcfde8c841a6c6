/*
 * Drives a second home-screen widget that works like MeteoWidget but uses its own layout and has
 * no pollution line. It shows today's temperature and a picture for the current part of the day.
 * When the system asks for an update, the work goes to RequestTaskService.startSecondUpdate.
 * reloadWidget pushes the views with a tap action that opens MainActivity, then queues an XML
 * forecast request on the application's Volley queue. The response callback fills the same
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

class SecondMeteoWidget : AppWidgetProvider() {

    /**
     * appWidgetIds are not used, because the refresh is delegated to
     * RequestTaskService.startSecondUpdate.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RequestTaskService.startSecondUpdate(context)
    }

    companion object {
        val TAG = "TAG-Widget"

        fun reloadWidget(context: Context) {
            // The context is switched to the application context here, which the MeteoApplication
            // check before queuing relies on.
            val context = context.getApplicationContext()
            val thisWidget = ComponentName(context, SecondMeteoWidget::class.java)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(context.packageName, R.layout.content_widget_secondary)

            // Create an Intent to launch MainActivity
            val intent = Intent(context, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)

            // Attach an on-click listener to the widget
            remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent)

            // This first push makes the widget open MainActivity on tap before any forecast data
            // exists.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews)

            // The code_ws string resource is concatenated straight onto the forecasts URL.
            val URL = WebserviceUrlBuilder.getInstance(context).previsionsUrl + context.getString(R.string.code_ws)

            val parser = PrevisionsParser()

            val req : Request<*> = XMLGenericRequest<Previsions>(URL, parser,
                    object : XMLGenericRequest.CustomListener<Previsions> {
                        override fun onResponse(previsions: Previsions?) {
                            if (previsions != null) {
                                var prevAujourdhui: PrevisionJour? = null

                                for (previsionJour1 in previsions.getPrevisions()) {
                                    // Only the first forecast dated today is used. With no match,
                                    // only the tap action stays set.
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
                                        // If parsing fails, the raw text is shown with a degree
                                        // sign added.
                                        temp += "\u00B0"
                                    } catch (e: NullPointerException) {
                                        // A null tempInstant is shown as "--".
                                        temp = "--"
                                    }

                                    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

                                    var picto = prevAujourdhui.pictoMatin

                                    // Every hour from 0 to 23 falls in one range, so pictoMatin is
                                    // only the starting value. For example, hour 20 picks
                                    // pictoSoiree.
                                    if (hour in 0..5) {
                                        picto = prevAujourdhui.pictoNuit
                                    } else if (hour in 6..11) {
                                        picto = prevAujourdhui.pictoMatin
                                    } else if (hour in 12..17) {
                                        picto = prevAujourdhui.pictoApresMidi
                                    } else if (hour in 18..23) {
                                        picto = prevAujourdhui.pictoSoiree
                                    }

                                    // The layout here gets only the temperature and the picture,
                                    // without the pollution text.
                                    remoteViews.setTextViewText(R.id.temp_maintenant, temp)
                                    remoteViews.setImageViewResource(R.id.picto_maintenant, PictoHelper.getResPicto(context, picto))
                                }

                                // Runs for every non-null response, including one with no entry
                                // for today. A null response changes nothing.
                                appWidgetManager.updateAppWidget(thisWidget, remoteViews)
                            }
                        }

                        // Update responses go through the same handler as first responses.
                        override fun onResponseUpdate(response: Previsions?) {
                            onResponse(response)
                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError) {
                            error.message
                        }
                    })

            // The companion object serves as the Volley tag, so cancelAll(tag) can remove these
            // requests together.
            req.setTag(this)
            // Nothing is queued unless the application context is a MeteoApplication, and in that
            // case the widget shows only what was pushed before.
            if (context is MeteoApplication) {
                context.getRequestQueue()?.add(req)
            }
        }
    }
}
