/*
 * Base class for banners shown inside a container view. attachTo holds the container weakly and
 * empties it, puts back any view already held, then wraps the current listener and reloads. The
 * wrapper adds a newly loaded view to the container and fades out the old one before the earlier
 * listener is told. destroy runs the base cleanup, then drops the recycler view, the container
 * reference and the view.
 */
package tv.zenbetix.adsmanager.common

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

abstract class GenericAdBanner(context: Context, lifecycleOwner: LifecycleOwner) : GenericAd(context, lifecycleOwner) {
    open class DefaultBannerHandler : BannerHandler

    /**
     * An empty marker type; setHandler stores it, but this class never reads it.
     */
    interface BannerHandler

    /**
     * Runs as the end action of the fade and removes the faded view from its container.
     */
    private class RemoveViewRunnable(private val v: View, private val viewContainer: ViewGroup) : Runnable {
        override fun run() {
            viewContainer.removeView(v)
        }
    }

    /**
     * RecyclerView holding the ad container, taken from the tag of the container's parent.
     */
    var recyclerView: RecyclerView? = null
    var view: View? = null
    /**
     * Held weakly so the banner does not keep the container alive; attachTo and destroy clear it.
     */
    protected var containerRef: WeakReference<ViewGroup>? = null
    private var handler: BannerHandler? = null

    override fun destroy() {
        super.destroy()
        recyclerView = null
        containerRef?.clear()
        view = null
    }

    open fun setHandler(handler: BannerHandler): GenericAd {
        this.handler = handler
        return this
    }

    /**
     * Fades the current ad view out, then removes it from the container
     */
    fun fadeOutAndRemove(viewContainer: ViewGroup) {
        // Does nothing when no view is held. Otherwise it fades to alpha 0 over 400 ms, then
        // removes the view; attachTo resets alpha to 1 when the view is reused.
        view?.let {
            it
                    .animate()
                    .alpha(0f)
                    .setDuration(400)
                    .withEndAction(RemoveViewRunnable(it, viewContainer))
                    .start()
        }
    }

    open fun attachTo(viewContainer: ViewGroup) {
        containerRef?.clear()
        val ref = WeakReference(viewContainer)
        containerRef = ref

        // Removes everything, including any old ad view, before the held view is added again.
        viewContainer.removeAllViews()
        // Null unless the container's parent is a ViewGroup whose tag is a RecyclerView.
        recyclerView = (viewContainer.parent as? ViewGroup)?.tag as? RecyclerView

        view?.let {
            it.alpha = 1f
            viewContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // The previous listener is captured once; calling attachTo repeatedly nests wrappers, and
        // each one forwards to the one before it. The container is read through its weak reference,
        // which a later attachTo clears: the wrapper of an earlier container only forwards.
        val previousListener = listener

        listener = object : AdListener {
            override fun onLoaded(view: View?) {
                // If the container was collected or cleared by a later attachTo, this only
                // forwards the callback.
                val viewContainer = ref.get() ?: return previousListener?.onLoaded(view) ?: Unit
                // Android's addView throws if the view still has a parent, so the view is detached
                // first.
                view?.let { v ->
                    v.parent?.let { if (it is ViewGroup) it.removeView(v) }
                }

                // With an old view present, the new view goes in at index 0, beneath the old view
                // as it fades. Without one, it is appended.
                this@GenericAdBanner.view?.let {
                    fadeOutAndRemove(viewContainer)
                    viewContainer.addView(view, 0, adjustLayoutParams(this@GenericAdBanner, viewContainer, view?.layoutParams))
                } ?: run {
                    viewContainer.addView(view, adjustLayoutParams(this@GenericAdBanner, viewContainer, view?.layoutParams))
                }
                // Stored so the next load fades this view out.
                this@GenericAdBanner.view = view

                previousListener?.onLoaded(view)
            }

            override fun onLoadFailure(errorMessage: String?) {
                // A view already on screen is faded out before the failure is passed on.
                view?.let {
                    ref.get()?.let { fadeOutAndRemove(it) }
                }

                previousListener?.onLoadFailure(errorMessage)
            }
        }
        // reload calls load and then registers this ad with the lifecycle again.
        reload()
    }

    open fun configure():GenericAd{
        return this
    }

    companion object {
        /**
         * Non-destructive ad layout param modifier
         */
        private fun adjustLayoutParams(genericAdBanner: GenericAdBanner, viewContainer: ViewGroup, adLayoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
            // Null params give MATCH_PARENT by WRAP_CONTENT. A FrameLayout container always gets
            // new params centred with these sizes. Other containers keep the ad's own params, or
            // get new ones when those are null.
            val width = adLayoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            val height = adLayoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT

            // update layouts depending on their parents
            return if (viewContainer is FrameLayout) FrameLayout.LayoutParams(width, height, Gravity.CENTER) else adLayoutParams
                    ?: ViewGroup.LayoutParams(width, height)

        }
    }
}
