package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ads.config.AdPageInfo

/**
 * Abstract wrapper around any possible `ad` object
 */
abstract class GenericAd(protected val context: Context, lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    /**
     * Subclasses narrow this setter, so assigning a listener of the wrong type stores null.
     */
    open var listener: AdListener? = null
    var adData: AdPageInfo? = null

    var lifecycle: Lifecycle? = lifecycleOwner.lifecycle
        private set

    interface AdListener {
        fun onLoaded(view: View?) {}
        fun onLoadFailure(sError: String?) {}
    }

    open fun setTimeout(timeout: Int): GenericAd {
        return this
    }

    /**
     * Wrapper around onDestroy for the ad
     * @see Activity.onDestroy
     * @see android.app.Fragment.onDestroy
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun destroy() {
        // Clears callbacks and unhooks from the lifecycle; calling it again does nothing more once
        // lifecycle is null.
        listener = null
        adData = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    /**
     * Observer is removed while loading and added again afterwards, so it is registered only once;
     * after destroy the lifecycle is null and nothing is re-added.
     */
    fun reload() {
        lifecycle?.removeObserver(this)

        load()

        lifecycle?.addObserver(this)
    }

    abstract fun load()

    /**
     * Wrapper around on pause for the ad
     * @see Activity.onPause
     * @see android.app.Fragment.onPause
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract fun pause()

    /**
     * Wrapper around on resume for the ad
     * @see Activity.onResume
     * @see android.app.Fragment.onResume
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract fun resume()

}
