package app.ui

import android.view.View
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Hides the banner when `e` reports an error and shows it when `f` delivers a view; a null banner
 * view is ignored.
 */
class BannerVisibilityListener(private val bannerView: GenericBannerView?) : GenericAd.a {
    override fun e(s: String?) {
        bannerView?.visibility = View.GONE
    }

    override fun f(view: View?) {
        bannerView?.visibility = View.VISIBLE
    }
}
