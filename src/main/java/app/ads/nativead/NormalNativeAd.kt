/*
 * Renders a native ad with image and icon views. bindViews finds the child views in the inflated
 * layout. attachToLayout loads the ad's image and icon URLs into them with Glide, then attaches
 * the ad and those views to AATKit. destroy detaches the ad again and empties adView. Subclasses
 * can reuse the image fields and replace the layout.
 */
package app.ads.nativead

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads2.AdEvents
import com.bumptech.glide.Glide
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.ad.NativeAdData
import com.ixsadex.android.grenoble.R
import tv.zenbetix.adsmanager.common.GenericAdBanner

open class NormalNativeAd(override val nativeAdData: NativeAdData) : NativeAdRenderer {
  /**
   * Never assigned in this class, so it must be set from outside before destroy, which otherwise
   * throws on the uninitialised lateinit.
   */
  override lateinit var adView: ViewGroup
  override var headlineView: TextView? = null
  override var bodyView: TextView? = null
  override var callToActionView: Button? = null
  protected var mainImageView: ImageView? = null
  protected var iconView: ImageView? = null

  override fun destroy() {
    AATKit.detachNativeAdFromLayout(nativeAdData)
    adView.removeAllViews()
  }

  override fun bindViews(adView: ViewGroup) {
    bindAdViews(adView)
    // findViewById yields null when the layout lacks the id, and attachToLayout then skips loading
    // that image.
    mainImageView = adView.findViewById(R.id.main_image_view)
    iconView = adView.findViewById(R.id.icon_view)
  }

  override fun attachToLayout(adView: ViewGroup, adEvents: AdEvents?) {
    registerViewsForInteraction(adView)
    mainImageView?.let {
      Glide.with(it).load(AATKit.getNativeAdImageUrl(nativeAdData)).into(it)
    }
    iconView?.let {
      Glide.with(it).load(AATKit.getNativeAdIconUrl(nativeAdData)).into(it)
    }
    AATKit.attachNativeAdToLayout(nativeAdData, adView, mainImageView, iconView)
  }

  override fun reportAdSpace(placementId: Int) {
    AATKit.reportAdSpaceForPlacement(placementId)
  }

  override fun inflateLayout(layoutInflater: LayoutInflater, group: ViewGroup?): ViewGroup {
    return layoutInflater.inflate(
      R.layout.layout_ads_native_normal,
      group,
      false
    ) as ViewGroup
  }

  override fun bindAd(ad: GenericAdBanner) {
    bindAdData(ad)
  }
}
