/*
 * Wraps one AATKit rewarded placement as a GenericAdReward. The constructor registers an
 * ActionReceiver that turns placement broadcasts into RewardListener calls on this object, and
 * this object passes them on to the caller's listener. load sets targeting from adData and starts
 * auto reload for the placement, show asks AATKit to display it, and pause stops auto reload. A
 * no-ad broadcast or a completed reward stops reloading and destroys the wrapper, which
 * unregisters the receiver and clears the listener, so later broadcasts are not passed on.
 */
package tv.zenbetix.adsmanager.addapptr.ad

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager
import app.ads.receiver.PlacementReceiver
import app.ads.target.buildTargetInfo
import com.intentsoftware.addapptr.AATKit
import tv.zenbetix.adsmanager.common.GenericAdReward

internal class AddapptrRewardView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val rewardPlacementId: Int
) :
    GenericAdReward(context, lifecycleOwner), GenericAdReward.RewardListener {
    /**
     * The four action strings given to the superclass are the ones this receiver handles, and
     * onPlacementAction maps each one to a callback; any other action falls through the when and
     * is ignored. A completed reward carries no reward item, so onReward gets null. The no-ad
     * action becomes a failure with a fixed message.
     */
    class ActionReceiver(placementId: Int, listener: RewardListener?) : PlacementReceiver(placementId,
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED",
        "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
        "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE") {

        /**
         * Mutable so it can be replaced or cleared after construction; the outer view passes
         * itself here.
         */
        var listener: RewardListener? = listener

        override fun onPlacementAction(action: String, placementId: Int) {
            when (action) {
                "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> listener?.onAvailable()

                "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED" -> listener?.onClosed()

                "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE" -> listener?.onReward(null)

                "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> listener?.onLoadFailure("-1 No ad")
            }
        }

    }

    /**
     * Registered during construction, so broadcasts can arrive before load has been called.
     */
    private val receiver: ActionReceiver = ActionReceiver(rewardPlacementId, this).apply {
        register(context)
    }

    override fun onAvailable() {
        rewardListener?.onAvailable()
    }

    override fun onClosed() {
        rewardListener?.onClosed()
    }

    override fun onLoaded(view: View?) {
        rewardListener?.onLoaded(view)
    }

    /**
     * The caller is told first, because destroy goes through GenericAd.destroy, which sets
     * listener to null. Only then is auto reload stopped and the receiver unregistered.
     */
    override fun onLoadFailure(message: String?) {
        rewardListener?.onLoadFailure(message)
        pause()
        destroy()
    }

    /**
     * The same order as for a failure applies: after one reward the instance stops reloading and
     * passes on no further events.
     */
    override fun onReward(rewardItem: Any?) {
        rewardListener?.onReward(rewardItem)
        pause()
        destroy()
    }

    /**
     * Unregisters with the context held by GenericAd before the base cleanup runs.
     */
    override fun destroy() {
        AdsManager.logDebug("AddapptrRewardView destroy()")

        receiver.unregister(context)

        super.destroy()
    }

    override fun load() {
        AdsManager.logDebug("AddapptrRewardView load()")

        // Targeting is set before auto reload starts, so requests made by auto reload can use it.
        AATKit.setTargetingInfo(rewardPlacementId, buildTargetInfo(adData))

        val url = adData?.contentUrl()
        // The content URL is passed on only when it is non-null and URLUtil.isValidUrl accepts it;
        // otherwise it is skipped without any error.
        if (url != null && URLUtil.isValidUrl(url)) {
            AATKit.setContentTargetingUrl(rewardPlacementId, adData?.contentUrl())
        }

        AATKit.startPlacementAutoReload(rewardPlacementId)
    }

    override fun pause() {
        AdsManager.logDebug("AddapptrRewardView pause()")
        AATKit.stopPlacementAutoReload(rewardPlacementId)
    }

    override fun show(): Boolean {
        AdsManager.logDebug("AddapptrRewardView show()")
        // Returns AATKit's answer unchanged.
        return AATKit.showPlacement(rewardPlacementId)
    }

    /**
     * Only logs: auto reload is not restarted here, only by load.
     */
    override fun resume() {
        AdsManager.logDebug("AddapptrRewardView resume()")
    }

    /**
     * The GenericAdReward setter already stores only RewardListener values, so this is null when
     * no reward listener is set.
     */
    private val rewardListener: RewardListener?
        get() = listener as? RewardListener
}
