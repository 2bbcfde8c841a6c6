package weather.forecast

import app.ui.fragment.BaseWeatherFragment

/**
 * Base of the forecast pager pages: tracks the page when it becomes visible and offers a hook for
 * when the page is left.
 */
abstract class BaseForecastFragment : BaseWeatherFragment() {

    override fun logVisible() {
        super.logVisible()
        // The base visibility handling runs first, then the page's own tracking, on every
        // visibility.
        trackPageView()
    }

    /**
     * Called each time the page becomes visible.
     */
    open fun trackPageView() {
    }

    /**
     * @param pageName the name of the tracked page.
     */
    fun trackScreen(pageName: String) {
        trackPage(pageName)
    }

    /**
     * Called when the page is left.
     */
    open fun onLeave() {
    }
}
