/*
 * Shows an AATKit native ad as a banner view. A receiver, registered when the object is built,
 * listens for two placement actions. The no-ad action reports a load failure. The available action
 * makes showNativeAd fetch the ad, pick a renderer by the ad's network, inflate and bind its
 * layout, report the ad space and hand the view to the listener. load sets targeting from adData
 * and asks for one reload, while pause and resume only log. destroy unregisters the receiver and
 * frees the current renderer.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager
import app.ads.nativead.AdmobNativeAd
import app.ads.nativead.NativeAdRenderer
import app.ads.nativead.NormalNativeAd
import app.ads.nativead.TextNativeAd
import app.ads.receiver.PlacementReceiver
import app.ads.target.buildTargetInfo
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.AdNetwork
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * A native ad of an AATKit native placement, drawn by the renderer that fits its network and
 * handed to the listener as a banner view.
 */
internal class AddapptrNativeView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placementId: Int
) : GenericAdBanner(context, lifecycleOwner) {

    /**
     * Only the latest renderer is kept; it is destroyed when it is replaced or on destroy.
     */
    private var renderer: NativeAdRenderer? = null

    private val receiver = object : PlacementReceiver(placementId,
        "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE") {

        override fun onPlacementAction(action: String, placementId: Int) {
            when (action) {
                "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> showNativeAd()

                "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> listener?.onLoadFailure("-1 No ad")
            }
        }
    }.apply {
        register(context)
    }

    private fun showNativeAd() {
        val nativeAdData = AATKit.getNativeAd(placementId)
        // An available action with no ad left to fetch is reported the same way as the no-ad
        // action.
        if (nativeAdData == null) {
            listener?.onLoadFailure("-1 No ad")
            return
        }
        // ADMOB, ADX and DFP go to AdmobNativeAd, FACEBOOK goes to TextNativeAd, and any other
        // network goes to NormalNativeAd.
        val newRenderer = when (AATKit.getNativeAdNetwork(nativeAdData)) {
            AdNetwork.ADMOB, AdNetwork.ADX, AdNetwork.DFP -> AdmobNativeAd(nativeAdData)
            AdNetwork.FACEBOOK -> TextNativeAd(nativeAdData)
            else -> NormalNativeAd(nativeAdData)
        }
        // The previous renderer is freed only once its replacement has been built.
        renderer?.destroy()
        renderer = newRenderer

        // The layout is inflated without a parent, so the listener decides where the view goes.
        val adView = newRenderer.inflateLayout(LayoutInflater.from(context), null)
        newRenderer.bindViews(adView)
        newRenderer.bindAd(this)
        newRenderer.attachToLayout(adView, null)
        newRenderer.reportAdSpace(placementId)

        listener?.onLoaded(adView)
    }

    override fun load() {
        AdsManager.logDebug("AddapptrNativeView load()")

        AATKit.setTargetingInfo(placementId, buildTargetInfo(adData))
        AATKit.reloadPlacement(placementId)
    }

    override fun pause() {
        AdsManager.logDebug("AddapptrNativeView pause()")
    }

    override fun resume() {
        AdsManager.logDebug("AddapptrNativeView resume()")
    }

    override fun destroy() {
        AdsManager.logDebug("AddapptrNativeView destroy()")
        receiver.unregister(context)
        renderer?.destroy()
        renderer = null
        super.destroy()
    }
}
