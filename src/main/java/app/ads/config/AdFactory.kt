package app.ads.config

import android.content.Context

import m.p.l_2

import tv.zenbetix.adsmanager.common.GenericAd

interface AdFactory {
    /**
     * Builds a fresh ad on each call, bound to the given lifecycle owner.
     */
    fun createAd(context: Context, lifecycleOwner: l_2): GenericAd
    /** config string name of ad */
    fun getAdType(): String
}
