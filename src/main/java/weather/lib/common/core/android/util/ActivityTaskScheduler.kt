package weather.lib.common.core.android.util

import android.app.Activity

/**
 * Start/stop hooks bound to the main activity's lifecycle; no task is attached to them.
 */
object ActivityTaskScheduler {

    fun start(activity: Activity) {}

    fun stop() {}
}
