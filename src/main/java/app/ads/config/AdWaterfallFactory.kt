/*
 * Builds a waterfall ad from a list of aliases. Each alias is created through AdsManager, the
 * results are gathered by alias, and the kind of ad found first picks an interstitial or a banner
 * waterfall. Equality and hashing use configType, alias and the alias list.
 */
package app.ads.config

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import app.ads.AdsManager

import tv.zenbetix.adsmanager.common.AdWaterfallBanner
import tv.zenbetix.adsmanager.common.AdWaterfallInterstitial
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdInterstitial

class AdWaterfallFactory (
    val configType: String,
    val alias: String,
    val aliasArray: ArrayList<String>
) : AdFactory {

    override fun createAd (context: Context, lifecycleOwner: LifecycleOwner) : GenericAd {
        val adMap = HashMap<String, GenericAd>()

        // Aliases whose creation returns null are left out of the map. A repeated alias overwrites
        // its earlier entry.
        aliasArray.forEach { alias ->
            AdsManager.createAd(context, lifecycleOwner, alias)?.let { ad ->
                adMap.put(alias, ad)
            }
        }

        // With no ad created, firstOrNull gives null, which is not an interstitial, so a banner
        // waterfall is built.
        val isInterstitial = adMap.values.firstOrNull() is GenericAdInterstitial

        return if (isInterstitial)
            AdWaterfallInterstitial(context, lifecycleOwner, aliasArray, adMap)
        else AdWaterfallBanner(context, lifecycleOwner, aliasArray, adMap)
    }

    override val adType: String
        get() = configType

    override fun toString() = "Cascade $aliasArray"

    override fun equals(other: Any?): Boolean {
        return  if (this === other) true
        else   other is AdWaterfallFactory &&
                configType == other.configType &&
                alias == other.alias &&
                aliasArray == other.aliasArray
    }

    /**
     * Combines the same three fields with the usual multiplier 31, so equal factories hash alike.
     */
    override fun hashCode(): Int =
        (((configType.hashCode() * 31)
                + alias.hashCode()) * 31) +
                aliasArray.hashCode()
}
