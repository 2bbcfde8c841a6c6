/*
 * Reveals the activity's main layout when run, passing true.
 */
package app.ui

import fr.priveria.citiesweather.MainActivity

class ToggleLoadingRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.revealMainLayout(true)
    }
}
