/*
 * Tries a list of banners in order, keyed by alias, until one loads. load starts the current
 * alias's banner with an internal listener. On each failure that listener moves to the next alias,
 * hands the failed banner's listener and view to the next banner, attaches it to the same
 * container and destroys the failed one. The outer listener hears a failure only when the list
 * runs out. Lifecycle calls and timeout are passed to all items, and handler and configure to
 * every banner item.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager

class AdWaterfallBanner(context: Context,
                        lifecycleOwner: LifecycleOwner ,
                        private val aliasArray: ArrayList<String> ,
                        private val items: HashMap<String, GenericAd>) : GenericAdBanner(
    context, lifecycleOwner) {

    /**
     * An empty aliasArray leaves this null, and then load reports a failure.
     */
    private var currentAlias: String? = aliasArray.firstOrNull()

    /**
     * Installed on the first banner by load. Later banners receive the failed banner's listener,
     * which leads back here, so each further failure also arrives here.
     */
    private val waterfallListener: AdListener = object : AdListener {
        override fun onLoadFailure(message: String?) {
            AdsManager.logInfo("AdWaterfall adLoadFailure for " + currentAlias)

            // Read before the failed banner is destroyed at the end, because destroy clears its
            // listener.
            val oldAdListener = items[currentAlias]?.listener

            val oldAd: GenericAdBanner = items[currentAlias] as GenericAdBanner

            with(aliasArray) {
                // With aliasArray [a, b, c], a failure on a gives index 0 + 1, so b is next. A
                // failure on c asks for index 3, and getOrNull returns null.
                currentAlias = getOrNull(indexOf(currentAlias) + 1)
            }

            val nextAlias = this@AdWaterfallBanner.currentAlias
            if (nextAlias != null) {
                val ad: GenericAdBanner? = items[nextAlias] as? GenericAdBanner

                ad?.let {
                    it.recyclerView = recyclerView

                    AdsManager.logDebug("AdWaterfall load next " + currentAlias)

                    it.listener = oldAdListener
                    // The old view goes to the next banner, and its attachTo puts the view back
                    // into the container at full alpha. When the replacement loads, this view is
                    // faded out.
                    view?.let { v -> it.view = v }
                    // Needs this waterfall to have been attached to a container that is still
                    // alive. attachTo then reloads the next banner.
                    it.attachTo(containerRef?.get()!!)
                }

            } else {
                AdsManager.logInfo("AdWaterfall no next : call main callback failure")

                listener?.onLoadFailure(message)
            }

            // Destroyed last, after its listener and view have been taken over.
            oldAd.destroy()
        }

        override fun onLoaded(v: View?) {
            listener?.onLoaded(v)
        }
    }

    /**
     * Destroys every item, not only the current one. With currentAlias null, a later load reports
     * "no alias left".
     */
    override fun destroy() {
        items.values.forEach {
            it.destroy()
        }

        currentAlias = null

        super.destroy()
    }

    /**
     * The elvis also fires when the alias has no item or the item is not a banner, because the
     * inner let then yields null. For example, aliasArray [x] with no entry for x reports "no
     * alias left".
     */
    override fun load() {
        currentAlias?.let { key ->
            (items[key] as? GenericAdBanner)?.let {
                it.recyclerView = recyclerView
                it.listener = waterfallListener
                it.reload()
            }
        } ?: listener?.onLoadFailure("no alias left")
    }

    override fun pause() {
        items.values.forEach {
            it.pause()
        }
    }

    override fun resume() {
        items.values.forEach {
            it.resume()
        }
    }

    override fun setTimeout(timeout: Int): GenericAd {
        items.values.forEach {
            it.setTimeout(timeout)
        }

        return this
    }

    /**
     * Sets the handler on each banner item and also stores it on the waterfall itself.
     */
    override fun setHandler(handler: BannerHandler): GenericAd {
        items.values.forEach {

            (it as? GenericAdBanner)?.setHandler(handler)
        }
        super.setHandler(handler)
        return this
    }

    /**
     * Configures only the banner items; the waterfall has nothing of its own to configure.
     */
    override fun configure(): GenericAd {
        items.values.forEach {
            (it as? GenericAdBanner)?.configure()
        }
        return this
    }

    override fun toString() = "${aliasArray}"

}
