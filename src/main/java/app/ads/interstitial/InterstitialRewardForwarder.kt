/*
 * Adapts reward callbacks to an interstitial listener, which may be null. Load failure, close and
 * availability are passed straight through. A completed load triggers show on the wrapped
 * interstitial.
 */
package app.ads.interstitial

import android.view.View

import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.common.GenericAdReward

class InterstitialRewardForwarder(
    private val interstitial: GenericAdInterstitial,
    unloaded: Boolean,
    private val listener: GenericAdInterstitial.InterstitialListener?
): GenericAdReward.RewardListener {
    override fun onLoadFailure(cause: String?) {
        listener?.onLoadFailure(cause)
    }

    override fun onLoaded(view: View?) {
        // A rewarded load is reported as loaded only if show succeeds; otherwise the listener
        // sees a load failure.
        if (interstitial.show())
            listener?.onLoaded(view)
        else listener?.onLoadFailure("ad can not be showed")
    }

    override fun onClosed() {
        listener?.onClosed()
    }

    override fun onAvailable() {
        listener?.onAvailable()
    }

    /**
     * A reward is passed on only when the listener also implements RewardListener; otherwise it is
     * dropped.
     */
    override fun onReward(reward: Any?) {
        (listener as? GenericAdReward.RewardListener)?.onReward(reward)
    }
}
