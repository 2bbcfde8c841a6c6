/*
 * Runs after the delay posted by BaseMeteoActivity.trackScreen. If the activity is not paused, it
 * drops any held interstitial and, unless ads are off, creates and loads a new one.
 */
package app.base

import app.ads.AdsManager
import app.ads.interstitial.InterstitialHolder
import app.ads.interstitial.InterstitialRewardForwarder
import com.ixsadex.android.grenoble.R
import java.lang.ref.WeakReference
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

/**
 * Runnable used to schedule later interstitial loading
 */
 internal class InterstitialRunnable (private val activity: BaseMeteoActivity) : Runnable {

	override fun run() {
		// Check if activity is already destroyed
		if (!activity.isPaused) {
			val interstitialAlias = activity.getString(R.string.ads_conf_interstitial_alias)
			val listener = BaseMeteoActivity.adListener
			var interstitial: GenericAdInterstitial? = null
			// The previous interstitial is destroyed and its reference cleared before a
			// replacement is made.
			InterstitialHolder.interstitialRef?.get()?.destroy()
			InterstitialHolder.interstitialRef?.clear()
			if(AdsManager.adFree) {
				AdsManager.logInfo("InterstitialPresenter AdsManager working in AdFree mode")
			} else {
				if(interstitialAlias != null) {
					val ad = AdsManager.createAd(activity, activity, interstitialAlias)
					ad?.setTimeout(-1)
					interstitial = ad as? GenericAdInterstitial
				}
			}
			if (interstitial != null) {
				InterstitialHolder.interstitialRef = WeakReference(interstitial)
				// The forwarder passes events to the shared adListener, which resets the ad
				// counters on load or failure.
				interstitial.listener = InterstitialRewardForwarder(interstitial, true, listener)
				interstitial.reload()
			}
		}
	}

}
