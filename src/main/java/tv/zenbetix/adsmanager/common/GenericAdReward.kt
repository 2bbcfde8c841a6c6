/*
 * Narrows the interstitial base further: the listener setter keeps only RewardListener values, so
 * plain AdListener or InterstitialListener objects become null, and listeners gain a reward
 * callback.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Abstract wrapper around any possible `ad` object
 */
abstract class GenericAdReward(
    context: Context,
    lifecycleOwner: LifecycleOwner
) :
    GenericAdInterstitial(context, lifecycleOwner) {

    interface RewardListener : InterstitialListener {
        fun onReward(reward: Any?) {}
    }

    override var listener: AdListener? = null
        set(value) {
            field = value as? RewardListener
        }
}
