package weather.lib.common.core.android.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper

/**
 * Start/stop hooks bound to the main activity's lifecycle: the activity's data updates (station
 * graphs, photos) run once, a little after the start, unless stopped before.
 */
object ActivityTaskScheduler {

    /**
     * The updates run 2 s after start().
     */
    private const val DELAY_MS = 2000L

    private var handler: Handler? = null
    private var task: Runnable? = null

    fun start(activity: Activity) {
        // Clearing first makes a repeated start() replace the pending task instead of adding a
        // second one.
        stop()
        // The application context keeps the delayed task from holding the activity.
        val context = activity.applicationContext
        task = Runnable {
            StationHelper.updateGraphes(context)
            PhotosHelper.updatePics(context)
        }
        // Runs on the main thread. A stop() within the 2 s means nothing runs.
        handler = Handler(Looper.getMainLooper()).apply { postDelayed(task!!, DELAY_MS) }
    }

    fun stop() {
        // Once the task has run, this only drops the reference.
        task?.let { handler?.removeCallbacks(it) }
        task = null
    }
}
