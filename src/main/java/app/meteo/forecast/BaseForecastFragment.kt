package app.meteo.forecast

import app.ui.fragment.BaseWeatherFragment

/**
 * Base of the forecast day pages: each page reports its screen when it becomes visible.
 */
abstract class BaseForecastFragment : BaseWeatherFragment() {

    override fun logVisible() {
        // super runs first, so the base visibility logging comes before the page reports its
        // screen.
        super.logVisible()
        trackScreenView()
    }

    /**
     * Called when the page becomes visible; pages report their screen name here.
     */
    open fun trackScreenView() {
    }

    fun logScreenName(screenName: String) {
        // For trackScreenView overrides, which pass their page's screen name.
        trackPage(screenName)
    }

    /**
     * Called before the page is shown; nothing by default.
     */
    open fun onPrepare() {
    }
}
