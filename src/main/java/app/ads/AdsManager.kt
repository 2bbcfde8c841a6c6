/*
 * Holds process-wide ad state: factories keyed by alias, consent-aware providers keyed by name,
 * and an ad-free flag. Entering or leaving ad-free mode sets the flag first and then forwards the
 * change to every registered provider, while createAd only routes to the factory stored for an
 * alias.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ads.config.AdFactory
import app.ads.config.ConsentAdConfig
import tv.zenbetix.adsmanager.common.GenericAd

@SuppressLint("StaticFieldLeak")
object AdsManager {

    var appContext: Context? = null
    var adFree = false
        private set

    val adConfigs = HashMap<String, AdFactory>()
    val providers = HashMap<String, ConsentAdConfig>()

    /**
     * Ad-free mode is entered on every provider, which for AddApptr disables its networks.
     */
    fun enterAdFreeMode() {
        adFree = true
        for (provider in providers.values) {
            provider.enterAdFreeMode()
        }
    }

    /**
     * Leaving ad-free mode re-enables the providers' networks and recreates placements.
     */
    fun exitAdFreeMode() {
        adFree = false
        for (provider in providers.values) {
            provider.exitAdFreeMode()
        }
    }

    fun createAd(context: Context, lifecycleOwner: LifecycleOwner, alias: String?): GenericAd? {
        // An alias with no stored factory gives a null factory, so createAd returns null instead
        // of failing.
        val adFactory = adConfigs[alias]
        return adFactory?.createAd(context, lifecycleOwner)
    }

    fun logDebug(message: String) {
    }

    fun logInfo(message: String) {
    }

}
