/*
 * Declares a factory that builds one ad for a context and lifecycle owner and reports its config
 * type name.
 */
package app.ads.config

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import tv.zenbetix.adsmanager.common.GenericAd

interface AdFactory {
    fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd?
    /** config string name of ad */
    val adType: String
}
