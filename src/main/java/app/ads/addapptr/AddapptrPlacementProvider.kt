/*
 * Caches AATKit banner placements by name and creates each one at most once per provider instance,
 * using a single-worker configuration. Repeated banner requests for the same name therefore share
 * one placement.
 */
package app.ads.addapptr

import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.BannerConfiguration
import com.intentsoftware.addapptr.BannerPlacement
import app.ads.AdsManager

internal class AddapptrPlacementProvider {

	private val placements = HashMap<String, BannerPlacement>()

	fun getOrCreatePlacement(placementName: String): BannerPlacement {
			var placement = placements[placementName]
			
			if (placement == null) {
				val config = BannerConfiguration()
				config.setNumberOfWorkers(1)
				placement = AATKit.createBannerPlacement(placementName, config)
				placements[placementName] = placement
				AdsManager.logDebug("AddapptrPlacementProvider $placementName is created")
			}
		return placement
	}
}
