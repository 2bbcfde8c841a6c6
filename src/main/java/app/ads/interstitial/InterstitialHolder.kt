/*
 * A single shared slot holding a weak reference to one interstitial, so the holder does not keep
 * that ad alive.
 */
package app.ads.interstitial

import java.lang.ref.WeakReference

import tv.zenbetix.adsmanager.common.GenericAdInterstitial

object InterstitialHolder {
    @JvmField
    var interstitialRef: WeakReference<GenericAdInterstitial>? = null
}
