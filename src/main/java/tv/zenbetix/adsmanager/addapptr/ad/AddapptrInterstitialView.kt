/*
 * Runs one AATKit interstitial placement behind the GenericAdInterstitial contract. A placement
 * receiver, registered as soon as the object is built, calls this object's listener callbacks.
 * Those callbacks pass each event on to the listener only when it is an InterstitialListener. load
 * sets targeting from adData, plus a content URL when it is valid, and then starts auto-reload;
 * pause stops auto-reload, show asks AATKit to display the placement, and destroy unregisters the
 * receiver. A closed ad stops reloading, and a load failure also destroys the view.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager
import app.ads.receiver.InterstitialPlacementReceiver
import app.ads.target.buildTargetInfo
import com.intentsoftware.addapptr.AATKit
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

internal class AddapptrInterstitialView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val placementId: Int
) :
    GenericAdInterstitial(context, lifecycleOwner), GenericAdInterstitial.InterstitialListener {

    /**
     * Registered during construction, so broadcasts can arrive before load has been called.
     */
    private val receiver = InterstitialPlacementReceiver(this, placementId).apply {
        register(context)
    }

    /**
     * An available interstitial is also reported as loaded, so the listener can show it.
     */
    override fun onAvailable() {
        interstitialListener?.onAvailable()
        // No view is passed because AATKit displays the interstitial through show; the caller does
        // not attach it.
        interstitialListener?.onLoaded(null)
    }

    override fun onOpened() {
        interstitialListener?.onOpened()
    }

    /**
     * Once closed the placement stops reloading; the receiver ignores anything later.
     */
    override fun onClosed() {
        interstitialListener?.onClosed()
        pause()
    }

    override fun onLoaded(view: View?) {
        interstitialListener?.onLoaded(view)
    }

    override fun onLoadFailure(message: String?) {
        interstitialListener?.onLoadFailure(message)
        // Reloading stops before destroy unregisters the receiver, so a failed placement neither
        // retries nor calls back.
        pause()
        destroy()
    }

    override fun destroy() {
        AdsManager.logDebug("AddapptrInterstitialView destroy()")
        receiver.unregister(context)
        super.destroy()
    }

    override fun load() {
        AdsManager.logDebug("AddapptrInterstitialView load()")

        AATKit.setTargetingInfo(placementId, buildTargetInfo(adData))

        val url = adData?.contentUrl()
        // A null or malformed content URL is skipped, which leaves only the targeting info set
        // above.
        if (url != null && URLUtil.isValidUrl(url)) {
            AATKit.setContentTargetingUrl(placementId, url)
        }

        AATKit.startPlacementAutoReload(placementId)
    }

    override fun pause() {
        AdsManager.logDebug("AddapptrInterstitialView pause()")
        AATKit.stopPlacementAutoReload(placementId)
    }

    override fun show(): Boolean {
        AdsManager.logDebug("AddapptrInterstitialView show()")
        return AATKit.showPlacement(placementId)
    }

    override fun resume() {
        AdsManager.logDebug("AddapptrInterstitialView resume()")
    }

    /**
     * When the listener is of any other type this is null, and every callback above is dropped.
     */
    private val interstitialListener: InterstitialListener?
        get() = listener as? InterstitialListener
}
