package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager
import com.intentsoftware.addapptr.BannerPlacement
import com.intentsoftware.addapptr.BannerRequest
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * A banner of an AATKit banner placement: each load asks the placement for one banner and hands
 * its layout to the listener.
 */
internal class AddapptrBannerView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placement: BannerPlacement,
    private val sizes: String?
) : GenericAdBanner(context, lifecycleOwner) {

    override fun load() {
        AdsManager.logDebug("AddapptrBannerView load() sizes = [$sizes]")

        // Each load() requests a new banner from the placement.
        placement.requestAd(BannerRequest(null)) { layout, error ->
            // A request completing after destroy() finds no listener.
            if (layout != null) {
                listener?.onLoaded(layout)
            } else {
                // A failure without an error message is reported as "-1 No ad".
                listener?.onLoadFailure(error?.message ?: "-1 No ad")
            }
        }
    }

    /**
     * Only logged; nothing else is done on pause or resume.
     */
    override fun pause() {
        AdsManager.logDebug("AddapptrBannerView pause()")
    }

    override fun resume() {
        AdsManager.logDebug("AddapptrBannerView resume()")
    }

    override fun destroy() {
        AdsManager.logDebug("AddapptrBannerView destroy()")
        super.destroy()
    }
}
