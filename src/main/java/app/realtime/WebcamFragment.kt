/*
 * Shows a fixed set of webcam images in a tabbed pager. loadData builds one etape per entry of the
 * webcams_urls and webcams_titles resources, then installs the adapter and tabs synchronously. A
 * per-fragment view cache saves repeated findViewById calls and is emptied when the view is
 * destroyed.
 */
package app.realtime

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixsadex.android.datas.bean.tempsReel.EtapeSimple
import com.ixsadex.android.grenoble.R

class WebcamFragment : RealTimeFragment() {
	// region Cache vars
	private var viewCache: HashMap<Int, View>? = null

	override fun clearCache() {
		viewCache?.clear()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun getCachedView(viewId: Int): View? {
		if (viewCache == null) viewCache = HashMap()
		if (viewCache!![viewId] == null ) {
			// When the view is absent, the elvis returns the cached null without storing anything,
			// so a later call retries the lookup.
			viewCache!![viewId] = view?.findViewById(viewId) ?: return viewCache!![viewId]
		}
		return viewCache!![viewId]
	}
	// endregion

	override fun loadData() {
		val urlsImages = resources.getStringArray(R.array.webcams_urls)
		val titresImages = resources.getStringArray(R.array.webcams_titles)
		etapes.clear()
		// Titles are indexed by the URL array, so webcams_titles needs at least as many entries as
		// webcams_urls.
		for(i in urlsImages.indices) {
			etapes.add(EtapeSimple(titresImages[i], "", urlsImages[i]))
		}
		val spinnerStringsList = ArrayList<String?>()
		etapes.filter { it.newUrlGraphique != null }
			.mapTo(spinnerStringsList) { it.titreString }

		//region Setup viewPager
		val viewPager = (getCachedView(R.id.realtime_pager) as ViewPager)
		// Set up the ViewPager with the sections adapter.
		viewPager.adapter = RealTimePagerAdapter()

		// Give the TabLayout the ViewPager
		val tabLayout = getCachedView(R.id.tab_layout) as TabLayout?
		tabLayout?.setupWithViewPager(getCachedView(R.id.realtime_pager) as ViewPager?)
		//endregion
		hideRefreshing()
	}
}
