/*
 * Renders a native ad inside a UnifiedNativeAdView. The unified layout is inflated, the base class
 * binds its child views, and those views are then registered on the unified view. Teardown
 * detaches the ad from AATKit, clears the children and destroys the unified view.
 */
package app.ads.nativead

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.ad.NativeAdData
import com.ixsadex.android.grenoble.R

class AdmobNativeAd(nativeAdData: NativeAdData) : NormalNativeAd(nativeAdData) {
  override fun destroy() {
    AATKit.detachNativeAdFromLayout(nativeAdData)
    adView.removeAllViews()
    (adView as? UnifiedNativeAdView)?.destroy()
  }

  override fun bindViews(adView: ViewGroup) {
    // Runs first so the image and icon fields are filled before they are handed to the unified
    // view.
    super.bindViews(adView)
    (adView as? UnifiedNativeAdView)?.apply {
      setCallToActionView(this@AdmobNativeAd.callToActionView)
      setBodyView(this@AdmobNativeAd.bodyView)
      setHeadlineView(this@AdmobNativeAd.headlineView)
      setIconView(this@AdmobNativeAd.iconView)
      setImageView(this@AdmobNativeAd.mainImageView)
    }
  }

  override fun inflateLayout(layoutInflater: LayoutInflater, group: ViewGroup?): ViewGroup {
    return layoutInflater.inflate(
      R.layout.layout_ads_admob_native_unified,
      group,
      false
    ) as UnifiedNativeAdView
  }
}
