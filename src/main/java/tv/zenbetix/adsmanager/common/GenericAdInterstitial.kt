/*
 * Base class for ads shown on demand: show tells whether the ad was shown, and the listener setter
 * keeps only InterstitialListener values and stores anything else as null.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class GenericAdInterstitial(context: Context, lifecycleOwner: LifecycleOwner) : GenericAd(context, lifecycleOwner) {

    interface InterstitialListener : AdListener {
        fun onAvailable() {}
        fun onClosed() {}
        fun onOpened() {}
    }

    abstract fun show(): Boolean

    override var listener : AdListener? = null
        set(value) {
        field = value as? InterstitialListener
    }

}
