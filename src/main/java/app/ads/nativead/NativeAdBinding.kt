package app.ads.nativead

import android.view.ViewGroup
import com.intentsoftware.addapptr.AATKit
import com.ixsadex.android.grenoble.R
import tv.zenbetix.adsmanager.common.GenericAdBanner

/**
 * Keeps the inflated ad layout (used by destroy) and looks up its headline, body and
 * call-to-action views; any of them may be missing from a layout.
 */
fun NativeAdRenderer.bindAdViews(adView: ViewGroup) {
  // Any of these ids missing from the layout gives a null view. bindAdData then skips that text.
  this.adView = adView
  headlineView = adView.findViewById(R.id.headline_view)
  bodyView = adView.findViewById(R.id.body_view)
  callToActionView = adView.findViewById(R.id.call_to_action_view)
}

/**
 * Clicks are registered by AATKit.attachNativeAdToLayout, which the renderers call next.
 */
@Suppress("UNUSED_PARAMETER")
fun NativeAdRenderer.registerViewsForInteraction(adView: ViewGroup) {
}

/**
 * Fills the texts of the ad. The ad's view is set by the banner once the layout is shown.
 */
@Suppress("UNUSED_PARAMETER")
fun NativeAdRenderer.bindAdData(ad: GenericAdBanner) {
  // A null view leaves its text unset without error. Each text is read from nativeAdData.
  headlineView?.text = AATKit.getNativeAdTitle(nativeAdData)
  bodyView?.text = AATKit.getNativeAdDescription(nativeAdData)
  callToActionView?.text = AATKit.getNativeAdCallToAction(nativeAdData)
}
