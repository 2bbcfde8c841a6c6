/*
 * Connects AATKit to AdsManager as a consent-aware provider. applyConsent initializes the SDK with
 * a broadcast delegate, and parseConfig turns a JSON ad entry into a factory that creates AATKit
 * placements when asked. Ad-free mode switches every AATKit network off or on. Placements are
 * looked up by name and created only when AATKit reports -1, so factories and ad-free exits reuse
 * them. A lifecycle tracker registered at construction keeps AATKit's activity pause and resume in
 * step with the enabled state.
 */
package app.ads.addapptr

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.MobileAds
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.AATKitConfiguration
import com.intentsoftware.addapptr.AdNetwork
import com.intentsoftware.addapptr.PlacementSize
import org.json.JSONObject
import app.ads.AdsManager
import app.consent.ConsentStatus
import app.ads.config.AdFactory
import app.ads.config.ConsentAdConfig
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrBannerView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrInterstitialView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrNativeView
import tv.zenbetix.adsmanager.addapptr.ad.AddapptrRewardView
import tv.zenbetix.adsmanager.common.GenericAd

class AddapptrProvider(
	private val application: Application,
	private val alternativeBundleId: String? = null,
	private val testAccountId: Int = -1
) : ConsentAdConfig {

	private val providerType = "addapptr"
	private val placementProvider = AddapptrPlacementProvider()
	private val lifecycleTracker = ActivityLifecycleTracker()

	init {
		application.registerActivityLifecycleCallbacks(lifecycleTracker)
	}

	/**
	 * Builds a new configuration on each call, and the two consent arguments are not read here. A
	 * testAccountId of -1 means no test account, and a null or empty alternative bundle id is
	 * skipped.
	 */
	override fun applyConsent(context: Context?, userConsent: ConsentStatus, geolocConsentValue: ConsentStatus) {
		val config = AATKitConfiguration(application)
		config.setDelegate(AddapptrBroadcastDelegate(application))
		if (testAccountId != -1) {
			config.setTestModeAccountId(testAccountId)
		}
		if (!TextUtils.isEmpty(alternativeBundleId)) {
			config.setAlternativeBundleId(alternativeBundleId)
		}

		config.setUseDebugShake(false)
		config.setUseGeoLocation(false)

		AATKit.init(config)
		AATKit.addAdNetworkForKeywordTargeting(AdNetwork.SMARTAD)
		AATKit.disableDebugScreen()
	}

	/**
	 * optString turns missing keys into empty strings, so an entry without a type gives a factory
	 * whose createAd returns null. Because sizes is never null here, toString always prints a
	 * sizes line.
	 */
	override fun parseConfig(config: JSONObject): AdFactory {
		return AddapptrAdConfig(
			adType = config.optString("type"),
			placementName = config.optString("placement"),
			sizes = config.optString("sizes"),
			placementProvider = placementProvider
		)
	}

	override fun enterAdFreeMode() {
		setNetworksEnabled(false)
	}

	override fun exitAdFreeMode() {
		setNetworksEnabled(true)
		// Filters a snapshot of AdsManager.adConfigs down to AddapptrAdConfig entries and
		// recreates only the placements whose names AATKit does not know (id -1). Banners go
		// through this provider's placement cache instead.
		val addapptrConfigs = AdsManager.adConfigs.toMap().filterValues { it is AddapptrAdConfig }
		for (ad in addapptrConfigs.values) {
			when (ad.adType) {
				"banner" -> {
					val ac = ad as? AddapptrAdConfig
					ac?.let {
						placementProvider.getOrCreatePlacement(it.placementName)
					}
				}
				"reward" -> {
					val ac = ad as? AddapptrAdConfig
					ac?.let {
						val rew = AATKit.getPlacementIdForName(ac.placementName)
						if (rew == -1) {
							AATKit.createRewardedVideoPlacement(ac.placementName)
						}
					}
				}
				"interstitial" -> {
					val ac = ad as? AddapptrAdConfig
					ac?.let {
						val interstitial = AATKit.getPlacementIdForName(ac.placementName)
						if (interstitial == -1) {
							AATKit.createPlacement(ac.placementName, PlacementSize.Fullscreen)
						}
					}
				}
				"native" -> {
					val ac = ad as? AddapptrAdConfig
					ac?.let {
						val native = AATKit.getPlacementIdForName(ac.placementName)
						if (native == -1) {
							AATKit.createPlacement(ac.placementName, PlacementSize.Native)
						}
					}
				}
			}
		}
	}

	override fun getNetworkName(): String {
		return providerType;
	}

	@SuppressLint("MissingPermission")
	private fun setNetworksEnabled(enabled: Boolean) {
		// Every AdNetwork value is toggled. For ADMOB, ADX and DFP, enabling also calls
		// MobileAds.initialize, once for each of those three networks.
		for (network in AdNetwork.values()) {
			AATKit.setNetworkEnabled(network, enabled)
			// these networks need MobileAds initialised when enabled
			when (network) {
				AdNetwork.ADMOB, AdNetwork.ADX, AdNetwork.DFP -> if (enabled) {
					MobileAds.initialize(application)
				}
				else -> Unit
			}
		}
		// The tracker changes only on a real transition. When the process is at least RESUMED, the
		// last AdSet activity is replayed through the tracker. adsEnabled is updated before the
		// replay, so the replayed callback sees the new value.
		lifecycleTracker.run {
			if (adsEnabled != enabled) {
				adsEnabled = enabled
				lastActivity?.get()?.let {
					if (ProcessLifecycleOwner.get().lifecycle.currentState >= Lifecycle.State.RESUMED) {
						if (enabled) {
							onActivityResumed(it)
						} else {
							onActivityPaused(it)
						}
					}
				}
			}
		}
	}

	/**
	 * One factory per JSON ad entry. Equality covers all four constructor values, and the
	 * placement provider is compared by identity, so configs from different provider instances are
	 * never equal.
	 */
	private class AddapptrAdConfig(
		override val adType: String,
		val placementName: String,
		private val sizes: String?,
		private val placementProvider: AddapptrPlacementProvider
	) : AdFactory {

		/**
		 * Each call builds a new ad view. Reward, interstitial and native placements are created
		 * only when AATKit returns -1 for the name, so repeated calls share one placement id; an
		 * unknown type gives null.
		 */
		override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd? = when (adType) {
			"banner" -> {
				val placement = placementProvider.getOrCreatePlacement(placementName)
				AddapptrBannerView(context, lifecycleOwner, placement, sizes)
			}
			"reward" -> {
				var rew = AATKit.getPlacementIdForName(placementName)
				if (rew == -1) {
					rew = AATKit.createRewardedVideoPlacement(placementName)
				}
				AddapptrRewardView(context, lifecycleOwner, rew)
			}
			"interstitial" -> {
				var interstitial = AATKit.getPlacementIdForName(placementName)
				if (interstitial == -1) {
					interstitial = AATKit.createPlacement(placementName, PlacementSize.Fullscreen)
				}
				AddapptrInterstitialView(context, lifecycleOwner, interstitial)
			}
			"native" -> {
				var native = AATKit.getPlacementIdForName(placementName)
				if (native == -1) {
					native = AATKit.createPlacement(placementName, PlacementSize.Native)
				}
				AddapptrNativeView(context, lifecycleOwner, native)
			}
			else -> null
		}

		/**
		 * For example, type banner, name top and sizes 320x50 give "AAT", "type:banner",
		 * "name:top" and "sizes:320x50" on separate lines.
		 */
		override fun toString(): String {
			return "AAT\n" +
					"type:$adType\n" +
					"name:$placementName\n" +
					(if (sizes != null) "sizes:$sizes" else "")
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is AddapptrAdConfig) return false
			return (adType == other.adType
					&& placementName == other.placementName
					&& sizes == other.sizes
					&& placementProvider == other.placementProvider)
		}

		/**
		 * Combines the same four values that equals compares, using the usual multiplier of 31, so
		 * equal configs hash alike.
		 */
		override fun hashCode(): Int {
			var result = adType.hashCode()
			result = 31 * result + placementName.hashCode()
			result = 31 * result + (sizes?.hashCode() ?: 0)
			result = 31 * result + placementProvider.hashCode()
			return result
		}
	}
}
