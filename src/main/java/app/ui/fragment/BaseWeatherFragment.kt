package app.ui.fragment

import app.base.BaseFragment
import app.base.BaseMeteoActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.ixsadex.android.VolleyApplication
import com.ixsadex.android.VolleyComponent
import com.ixsadex.android.grenoble.R

/**
 * Base Fragment used in the multi-cities Meteo app screens.
 */
abstract class BaseWeatherFragment : BaseFragment(), VolleyComponent {

    /**
     * Time at which the fragment last became visible.
     */
    private var lastVisibleTime: Long = 0L

    /**
     * Console debug tag.
     */
    protected val logTag: String = "TAG-${javaClass.simpleName}"

    /**
     * Called from `onDestroyView`; subclasses drop cached view data here.
     */
    open fun clearCache() {

    }

    override fun initViews() {

    }

    /**
     * @param request The request to add to the queue.
     */
    override fun addRequest(request: Request<*>) {
        // Tagging with the fragment lets its queued requests be found by tag. A null queue drops
        // the request.
        request.tag = this
        requestQueue?.add(request)
    }

    /**
     * Gets the target city for the fragment (passed through a fragment argument). If not found,
     * the default city code will be returned in replacement.
     */
    val targetCity: String
        get() {
        // The default is read once, up front, so missing arguments or a missing key both give the
        // app's own code.
        var targetCity = getString(R.string.code_ws)
        arguments?.apply {
            targetCity = getString("targetCity", getString(R.string.code_ws))
        }
        return targetCity
    }

    /**
     * Gets the name of the city; by default the app's city name.
     */
    open fun getCityName(): String {
        return getString(R.string.city_name)
    }

    /**
     * Gets the image loader instance used by the activity to load and cache images.
     */
    override fun getImageLoader(): ImageLoader? {
        return getVolleyApplication()?.imageLoader
    }

    /**
     * Gets the current Volley request queue.
     */
    override fun getRequestQueue(): RequestQueue? {
        return getVolleyApplication()?.requestQueue
    }

    /**
     * Gets the custom Application used by the app.
     */
    fun getVolleyApplication(): VolleyApplication? {
        // Null before attach, after detach, or when the application is not a `VolleyApplication`;
        // callers then get no queue and no image loader.
        return if (activity != null) {
            (activity?.application as? VolleyApplication)
        } else {
            null
        }
    }

    /**
     * Checks whether the fragment became visible less than 100 ms ago.
     */
    fun isDebounced(): Boolean {
        // Example: visible at 1000 ms and checked again at 1060 ms gives true, so the repeat is
        // ignored.
        return (System.currentTimeMillis() - lastVisibleTime) < 100
    }

    /**
     * Called when the fragment becomes visible.
     */
    open fun logVisible() {
        val log = StringBuilder().append("fragment : ")
                .append(javaClass.simpleName)
                .append(" becomes visible (added: ")
                .append(isAdded)
                .append(", ctx: ")
                .append(context)
                .append(", activity: ")
                .append(activity)
                .append(')').toString()
    }

    /**
     * Event tracking.
     * @param pageName the name of the tracked page.
     */
    fun trackPage(pageName: String) {
        (activity as BaseMeteoActivity).trackScreen(pageName)
    }

    /**
     * `onResume` and `setUserVisibleHint` can both fire for one appearance; the 100 ms window
     * counts it once.
     */
    override fun onResume() {
        super.onResume()
        // The timestamp is stamped before logging so that a second trigger within the window is
        // debounced.
        if (userVisibleHint && isAdded && !isDebounced()) {
            lastVisibleTime = System.currentTimeMillis()
            logVisible()
        }
    }

    /**
     * Pager pages are reported here, not in `onResume`, so the same visibility check is repeated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && !isDebounced()) {
            lastVisibleTime = System.currentTimeMillis()
            logVisible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cache is cleared after the parent has torn down the view.
        clearCache()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
