/*
 * Runs the same waterfall for full-screen ads. Items reload in alias order until one loads. A
 * failure destroys the current item, moves to the next alias and reloads that item with the failed
 * item's listener. Closed, available and reward callbacks reach the outer listener only if it is a
 * RewardListener, and the GenericAdReward setter makes sure of that. show displays whichever alias
 * is current, so it only makes sense after onLoaded.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.ads.AdsManager

internal class AdWaterfallInterstitial(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val aliasArray: ArrayList<String> ,
    private val items: HashMap<String, GenericAd>
) :
    GenericAdReward(context, lifecycleOwner) {

    private var currentAlias: String? = aliasArray.firstOrNull()

    private val waterfallListener: RewardListener = object :
        RewardListener {
        override fun onLoadFailure(message: String?) {
            AdsManager.logInfo("AdWaterfall adLoadFailure for $currentAlias")

            // Taken before the destroy on the next line clears it.
            val oldAdListener = items[currentAlias]?.listener

            // The failed item is destroyed before the next one starts.
            items[currentAlias]?.destroy()

            with(aliasArray) {
                // With aliasArray [a, b], a failure on a moves to b. A failure on b yields
                // getOrNull(2), which is null.
                currentAlias = getOrNull(indexOf(currentAlias) + 1)
            }

            val nextAlias = this@AdWaterfallInterstitial.currentAlias
            if (nextAlias != null) {
                items[nextAlias]?.let { ad ->
                    AdsManager.logDebug("AdWaterfall load next $currentAlias")
                    // load installed waterfallListener on the first item, so this passes the same
                    // object along and each later failure comes back here.
                    ad.listener = oldAdListener
                    ad.reload()
                }
            } else {
                AdsManager.logInfo("AdWaterfall no next : call main callback failure")
                listener?.onLoadFailure(message)
            }

        }

        override fun onLoaded(view: View?) {
            listener?.onLoaded(view)
        }

        override fun onClosed() {
            (listener as? RewardListener)?.onClosed()
        }

        override fun onAvailable() {
            (listener as? RewardListener)?.onAvailable()
        }

        override fun onReward(reward: Any?) {
            (listener as? RewardListener)?.onReward(reward)
        }
    }

    override fun destroy() {
        // Clears only the waterfall's own state; items are not destroyed here.
        listener = null
        currentAlias = null
        super.destroy()
    }

    /**
     * Once every alias has failed, a later load reports the failure again.
     */
    override fun load() {
        // As with the banner waterfall, a missing item makes the let yield null, so the failure is
        // reported too.
        currentAlias?.let {
            items[it]?.listener = waterfallListener
            items[it]?.reload()
        } ?: listener?.onLoadFailure("no alias left")
    }

    override fun setTimeout(timeout: Int): GenericAd {
        items.values.forEach { it.setTimeout(timeout) }
        return this
    }

    override fun show(): Boolean {
        // False when the current alias has no item, the item is not an interstitial, or every
        // alias has failed.
        return (items[currentAlias] as? GenericAdInterstitial)?.show() ?: false
    }

    /**
     * Empty: items reloaded by this waterfall observe the lifecycle themselves.
     */
    override fun pause() {
    }

    override fun resume() {
    }

    override fun toString() = "${aliasArray}"
}
