/*
 * Turns AATKit placement broadcasts for one interstitial into listener calls. The base class
 * filters by action and placement id and then calls onPlacementAction. This class maps each action
 * to onAvailable, onOpened, onClosed or onLoadFailure, and sets finished on close or no-fill,
 * after which register does nothing.
 */
package app.ads.receiver

import tv.zenbetix.adsmanager.common.GenericAdInterstitial

class InterstitialPlacementReceiver(
  var listener: GenericAdInterstitial.InterstitialListener?,
  placementId: Int
) : PlacementReceiver(
  placementId,
  "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE",
  "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED",
  "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE",
  "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED",
) {
  private var adAvailable = false

  override fun onPlacementAction(action: String, placementId: Int) {
    // Every action is ignored once `finished` is true. CLOSED and NO_AVAILABLE both set it, so
    // either one ends all later callbacks, including further availability.
    when (action) {
      "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE" -> if (!finished) {
        adAvailable = true
        // The listener is a public var and may be null or replaced at any time; a null listener
        // simply drops the event.
        listener?.onAvailable()
      }
      "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED" -> if (!finished) {
        listener?.onOpened()
      }
      "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED" -> if (!finished) {
        finished = true
        adAvailable = false
        listener?.onClosed()
      }
      "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE" -> if (!finished) {
        finished = true
        listener?.onLoadFailure("no ads available")
      }
    }
  }
}
