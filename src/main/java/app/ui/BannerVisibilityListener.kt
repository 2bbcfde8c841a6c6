package app.ui

import android.view.View
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Hides the banner when `onLoadFailure` reports an error and shows it when `onLoaded` delivers a
 * view; a null banner view is ignored.
 */
class BannerVisibilityListener(private val bannerView: GenericBannerView?) : GenericAd.AdListener {
    override fun onLoadFailure(error: String?) {
        bannerView?.visibility = View.GONE
    }

    override fun onLoaded(view: View?) {
        bannerView?.visibility = View.VISIBLE
    }
}
