package app.ui

import android.view.View
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Hides the banner on `onLoadFailure` and shows it on `onLoaded`; with a null banner view both
 * calls do nothing.
 */
class BannerViewListener(private val bannerView: GenericBannerView?) : GenericAd.AdListener {
    override fun onLoadFailure(error: String?) {
        bannerView?.visibility = View.GONE
    }

    override fun onLoaded(view: View?) {
        bannerView?.visibility = View.VISIBLE
    }
}
