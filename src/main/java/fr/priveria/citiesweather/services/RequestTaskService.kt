/*
 * GCM task that, for the "SYNC_DATA" tag, asks each network helper to refresh its cached data with
 * the application context and then reloads both kinds of widget; other tags do nothing.
 * RESULT_SUCCESS is returned whatever the helpers do, so GcmNetworkManager never reschedules the
 * task for a retry.
 */
package fr.priveria.citiesweather.services

import android.content.Context
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.TaskParams
import com.ixsadex.android.widget.MeteoWidget
import com.ixsadex.android.widget.SecondMeteoWidget
import fr.priveria.citiesweather.helpers.network.AccountHelper
import fr.priveria.citiesweather.helpers.network.BulletinHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper

/**
 * Background sync scheduled by MainActivity ("SYNC_DATA"): refreshes the cached station, photo,
 * bulletin and account data and redraws the widgets.
 */
class RequestTaskService : GcmTaskService() {

    override fun onRunTask(params: TaskParams): Int {
        if (params.tag == "SYNC_DATA") {
            // The helpers only send requests when given the application object
            val context = applicationContext
            StationHelper.updateGraphes(context)
            PhotosHelper.updatePics(context)
            BulletinHelper.updateBulletin(context)
            AccountHelper.updateUser(context)
            // StationHelper's request has only been queued at this point, so the widgets may
            // redraw with the data cached before this sync.
            startUpdate(context)
            startSecondUpdate(context)
        }
        return GcmNetworkManager.RESULT_SUCCESS
    }

    companion object {

        /**
         * JvmStatic lets Java callers use RequestTaskService.startUpdate without going through
         * Companion.
         */
        @JvmStatic
        fun startUpdate(context: Context) {
            MeteoWidget.reloadWidget(context.applicationContext)
        }

        @JvmStatic
        fun startSecondUpdate(context: Context) {
            SecondMeteoWidget.reloadWidget(context.applicationContext)
        }
    }
}
