/*
 * Receives AATKit's ad callbacks, logs each one through AdsManager, and turns some of them into
 * local broadcasts that carry the placement id. Receivers then react by action name instead of
 * implementing AATKit.Delegate. The callbacks for VAST ads, ad rules, showing empty and an unknown
 * bundle id are only logged and send no broadcast.
 */
package app.ads.addapptr

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.BannerPlacementLayout
import com.intentsoftware.addapptr.ad.VASTAdData
import app.ads.AdsManager

class AddapptrBroadcastDelegate(context: Context) : AATKit.Delegate {

    /**
     * Assigned in init from the application context rather than the context passed in, so the
     * delegate does not hold an activity.
     */
    private val appContext: Context

    /**
     * Each event builds a new Intent with the action and the placement id under one fixed extra
     * key. It is sent through LocalBroadcastManager, which delivers it only inside this process.
     */
    private fun broadcastAdEvent(action: String, placementId: Int) {
        val intent = Intent(action)
        intent.putExtra("tv.zenbetix.advertiserlist.addapptr.extra.PLACEMENT_ID", placementId)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    override fun aatkitHaveAd(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitHaveAd() called with: placementId = [$placementId]")
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE", placementId)
    }

    override fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitHaveAdForPlacementWithBannerView() called with: placementId = [$placementId], bannerView = [$bannerView]")
        // Only the placement id goes into the intent; the BannerPlacementLayout is not passed on.
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_NEW_LAYOUT_FOR_PLACEMENT", placementId)
    }

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitHaveVASTAd() called with: placementId = [$placementId], data = [$data]")
    }

    override fun aatkitNoAd(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitNoAd() called with: placementId = [$placementId]")
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE", placementId)
    }

    override fun aatkitObtainedAdRules(fromTheServer: Boolean) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitObtainedAdRules() called with: fromTheServer = [$fromTheServer]")
    }

    override fun aatkitPauseForAd(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitPauseForAd() called with: placementId = [$placementId]")
        // Opening and closing of a placement become paired actions that receivers can use to mark
        // the span while the ad is shown.
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED", placementId)
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitResumeAfterAd() called with: placementId = [$placementId]")
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED", placementId)
    }

    override fun aatkitShowingEmpty(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitShowingEmpty() called with: placementId = [$placementId]")
    }

    override fun aatkitUnknownBundleId() {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitUnknownBundleId() called")
    }

    override fun aatkitUserEarnedIncentive(placementId: Int) {
        AdsManager.logDebug("AddApptrBroadcastDeleg aatkitUserEarnedIncentive() called with: placementId = [$placementId]")
        // The reward action fires once for each earned incentive, keyed only by placement id.
        broadcastAdEvent("tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE", placementId)
    }

    /**
     * Runs after the property declarations and before any callback can arrive, so appContext is
     * set by the time broadcastAdEvent reads it.
     */
    init {
        appContext = context.applicationContext
    }
}
