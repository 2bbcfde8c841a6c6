/*
 * Renders a native ad without loading any images. It binds the same child views as the image
 * renderer, but keeps the image and icon as plain Views and passes them to AATKit as found.
 * destroy detaches the ad and empties adView, which must have been assigned from outside first.
 */
package app.ads.nativead

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ads2.AdEvents
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.ad.NativeAdData
import com.ixsadex.android.grenoble.R
import tv.zenbetix.adsmanager.common.GenericAdBanner

class TextNativeAd(final override val nativeAdData: NativeAdData) : NativeAdRenderer {
  override lateinit var adView: ViewGroup
  /**
   * Typed as View so that any kind of view, or null when the id is missing, can be passed on to
   * AATKit.
   */
  protected var iconView: View? = null
  protected var mainImageView: View? = null
  override var headlineView: TextView? = null
  override var bodyView: TextView? = null
  override var callToActionView: Button? = null

  override fun destroy() {
    AATKit.detachNativeAdFromLayout(nativeAdData)
    adView.removeAllViews()
  }

  override fun bindViews(adView: ViewGroup) {
    bindAdViews(adView)
    mainImageView = adView.findViewById(R.id.main_image_view)
    iconView = adView.findViewById(R.id.icon_view)
  }

  /**
   * Unlike the image renderer, nothing is loaded into the image or icon here, and AATKit receives
   * them as found, nulls included.
   */
  override fun attachToLayout(adView: ViewGroup, adEvents: AdEvents?) {
    registerViewsForInteraction(adView)
    AATKit.attachNativeAdToLayout(nativeAdData, adView, mainImageView, iconView)
  }

  override fun reportAdSpace(placementId: Int) {
    AATKit.reportAdSpaceForPlacement(placementId)
  }

  override fun inflateLayout(layoutInflater: LayoutInflater, group: ViewGroup?): ViewGroup {
    return layoutInflater.inflate(
      R.layout.layout_ads_facebook_native,
      group,
      false
    ) as ViewGroup
  }

  override fun bindAd(ad: GenericAdBanner) {
    bindAdData(ad)
  }
}
