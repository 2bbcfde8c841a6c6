package app.ui

import android.view.View
import app.forecast.dashboard.ExpertHomeFragment
import app.forecast.dashboard.PrevisionsFragment
import app.forecast.dashboard.PrevisionsFragment2
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MainActivity
import tv.zenbetix.adsmanager.common.GenericAd

/**
 * Keeps the banner container and the current screen's data area in step with whether an ad loaded;
 * `onLoadFailure` hides the banner, `onLoaded` shows it.
 */
class AdVisibilityListener(private val activity: MainActivity) : GenericAd.AdListener {
    override fun onLoadFailure(error: String?) {
        // A missing container is skipped, but the current fragment is still told to resize.
        val container = activity.findCachedView(R.id.bannerContainer)
        container?.let { it.visibility = View.GONE }

        // Let the current screen adapt to the banner's visibility
        activity.getCurrentFragment()?.let { fragment ->
            when (fragment) {
                is ExpertHomeFragment -> fragment.resizeDataContainer()
                is PrevisionsFragment -> fragment.resizeDataContainer()
                is PrevisionsFragment2 -> fragment.adjustDataContainerHeight()
            }
        }
    }

    /**
     * Showing the banner must come before the resize, so the fragment measures against the new
     * visibility.
     */
    override fun onLoaded(view: View?) {
        val container = activity.findCachedView(R.id.bannerContainer)
        container?.let { it.visibility = View.VISIBLE }

        // Let the current screen adapt to the banner's visibility
        activity.getCurrentFragment()?.let { fragment ->
            when (fragment) {
                is ExpertHomeFragment -> fragment.resizeDataContainer()
                is PrevisionsFragment -> fragment.resizeDataContainer()
                is PrevisionsFragment2 -> fragment.adjustDataContainerHeight()
            }
        }
    }
}
