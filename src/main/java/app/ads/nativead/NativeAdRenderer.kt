/*
 * Defines the steps a native ad renderer offers: inflate a layout, bind its child views into the
 * view properties, attach the ad and report the ad space, fill it from a banner, and release it
 * with destroy.
 */
package app.ads.nativead

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ads2.AdEvents
import com.intentsoftware.addapptr.ad.NativeAdData
import tv.zenbetix.adsmanager.common.GenericAdBanner

interface NativeAdRenderer {
  val nativeAdData: NativeAdData
  var adView: ViewGroup
  var headlineView: TextView?
  var bodyView: TextView?
  var callToActionView: Button?

  fun inflateLayout(layoutInflater: LayoutInflater, group: ViewGroup?): ViewGroup
  fun bindViews(adView: ViewGroup)
  fun attachToLayout(adView: ViewGroup, adEvents: AdEvents?)
  fun reportAdSpace(placementId: Int)
  fun bindAd(ad: GenericAdBanner)
  fun destroy()

  companion object {
    const val DEFAULT_FLAGS = 0
  }
}
