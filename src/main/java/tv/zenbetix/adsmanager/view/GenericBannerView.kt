/*
 * A FrameLayout that hosts a banner ad obtained from AdsManager by alias. XML attributes set the
 * alias, whether to auto-load and whether to show a placeholder. build creates the ad and wires
 * the listener, handler and placeholder onto it; loadAd sets the alias, builds, and attaches the
 * banner unless ad-free mode is on. Window attach and detach resume and pause the banner, and the
 * owner's ON_DESTROY clears it. The callback and handler must be set before build to reach the
 * banner.
 */
package tv.zenbetix.adsmanager.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ads.AdsManager
import com.ixsadex.android.grenoble.R
import app.ui2.LoadingView
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner

class GenericBannerView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), LifecycleObserver {
    var banner: GenericAdBanner? = null
        private set
    private var usePlaceholder = false
    var alias: String? = null
        private set
    private var adCallback: GenericAd.AdListener? = null
    private var bannerListener: GenericAdBanner.BannerHandler? = null
    private var autoLoad = false

    init {
        setup(attrs)
    }

    private fun setup(attrs: AttributeSet?) {
        // Skipped in the layout editor, so previews have no alias and build does nothing there.
        if (attrs != null && !isInEditMode) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.GenericBannerView)
            usePlaceholder = array.getBoolean(R.styleable.GenericBannerView_usePlaceholder, false)
            autoLoad = array.getBoolean(R.styleable.GenericBannerView_autoLoad, false)
            alias = array.getString(R.styleable.GenericBannerView_alias)
            array.recycle()
        }
    }

    fun setAdCallback(adCallback: GenericAd.AdListener): GenericBannerView {
        this.adCallback = adCallback
        return this
    }

    fun setBannerListener(bannerListener: GenericAdBanner.BannerHandler): GenericBannerView {
        this.bannerListener = bannerListener
        return this
    }

    fun build(lifecycleOwner: LifecycleOwner) {
        AdsManager.logDebug("GenericBannerView build alias : $alias")
        // A null or empty alias leaves banner as it was; an ad that is not a GenericAdBanner sets
        // banner to null.
        if (alias != null && !TextUtils.isEmpty(alias)) {
            val ad = AdsManager.createAd(context, lifecycleOwner, alias)
            banner = ad as? GenericAdBanner
            if (banner != null) {
                // Observing the banner's lifecycle is what makes release run on ON_DESTROY.
                banner!!.lifecycle?.addObserver(this)
            }
            if (adCallback != null && banner != null) {
                banner!!.listener = adCallback!!
            }
            if (autoLoad && banner != null) {
                // configure runs only with autoLoad, and it runs before the handler is set.
                banner!!.configure()
            }
            if (bannerListener != null && banner != null) {
                banner!!.setHandler(bannerListener!!)
            }
            if (usePlaceholder && banner != null) {
                // The placeholder is installed only when the banner has no view yet.
                if (banner!!.view == null) {
                    banner!!.view = LoadingView(context)
                }
            }
        }
    }

    fun loadAd(alias: String, lifecycleOwner: LifecycleOwner) {
        this.alias = alias
        build(lifecycleOwner)
        // In ad-free mode the banner is still built but is never attached to this view.
        if (AdsManager.adFree) {
            AdsManager.logDebug("GenericBannerView AdsManager working in AdFree mode")
        } else {
            if (banner == null) {
                build(lifecycleOwner)
            }
            if (banner != null) {
                banner!!.attachTo(this)
            }
        }
    }

    /**
     * Attach and detach can happen many times; each one resumes or pauses the current banner, if
     * there is one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (banner != null) {
            banner!!.resume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (banner != null) {
            banner!!.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        usePlaceholder = false
        alias = ""
        if (banner != null) {
            banner!!.lifecycle?.removeObserver(this)
        }
        banner = null
        AdsManager.logDebug("GenericBannerView release")
    }
}
