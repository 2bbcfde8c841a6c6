package app.ui

import android.view.View
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Hides the banner on `e` and shows it on `f`; with a null banner view both calls do nothing.
 */
class BannerViewListener(private val bannerView: GenericBannerView?) : GenericAd.a {
    override fun e(error: String?) {
        bannerView?.visibility = View.GONE
    }

    override fun f(view: View?) {
        bannerView?.visibility = View.VISIBLE
    }
}
