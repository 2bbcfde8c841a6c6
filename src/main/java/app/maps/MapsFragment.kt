/*
 * Shows weather map images in a swipeable pager, with a second, narrower pager of day indicators
 * kept in step with it and tabs that choose which image each day shows. Data comes through
 * BulletinHelper: loadData asks it to update, and while the fragment is started it calls
 * onDataChanged, which rebuilds both adapters only when the bulletin's ISO date differs from
 * bulletinDate. Tab changes, swipes and indicator taps all write mapType and pageIndex, which the
 * adapters read when they build pages and which name the tracked page. Pull-to-refresh is turned
 * off while either pager is being dragged.
 */
package app.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.refresh.RefreshFragment
import com.google.android.material.tabs.TabLayout
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import fr.priveria.citiesweather.data.network.model.APIMap
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.network.BulletinHelper
import fr.priveria.citiesweather.helpers.network.DataHelper
import kotlinx.android.synthetic.main.fragment_map.view.*
import kotlinx.android.synthetic.main.fragment_maps.*
import kotlinx.android.synthetic.main.item_pager_indicator_maps.view.*
import java.util.Calendar

class MapsFragment : RefreshFragment(), DataHelper.DataChangedListener {

    /**
     * Page currently shown. DateIndicatorAdapter reads it when it builds a day view to decide
     * which one is drawn at full opacity, so it must be set before the adapters are replaced.
     */
    var pageIndex: Int = 0
    /**
     * Chooses which URL of each APIMap instantiateItem loads: 0 france, 1 temp, 2 europe, and any
     * other value falls back to france.
     */
    var mapType: Int = 0

    /**
     * Date of the bulletin the current adapters were built from. Null makes the next updateMaps
     * rebuild them.
     */
    var bulletinDate: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_maps

    /**
     * Kept in a field so that onStop removes the same instance that onStart added.
     */
    var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun logVisible() {
        super.logVisible()
        trackPage("Maps/${mapType}/${pageIndex}")
    }

    override fun loadData() {
        // The spinner is cleared by hideRefreshing in updateMaps, which is reached through
        // onDataChanged.
        refreshLayout?.isRefreshing = true
        context?.applicationContext?.let { BulletinHelper.updateBulletin(it) }
    }

    override fun onDataChanged(helper: DataHelper) {
        updateMaps()
    }

    override fun onStart() {
        super.onStart()

        if (refreshLayout != null) {
            scrollListener = ViewTreeObserver.OnScrollChangedListener {
                // Do nothing.
            }
            refreshLayout?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }

        // Paired with removeListener in onStop, so onDataChanged only arrives between start and
        // stop.
        BulletinHelper.addListener(this)
    }

    override fun onStop() {
        refreshLayout?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        // Listening stops at stop as it starts at start, so a fragment paused and resumed keeps
        // its data callbacks.
        BulletinHelper.removeListener(this)

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (CityHelper.isForeignApp(activity)) {
            tabs_maps.removeTabAt(0)
            // A second call removes the new first tab, leaving only Europe before the map type is
            // forced to 2.
            tabs_maps.removeTabAt(0)
            // With 2, instantiateItem loads the europe URL of each map.
            mapType = 2
        }

        // Init view/indicators even if no result
        val size = activity?.resources?.displayMetrics?.widthPixels ?: 0
        // The container is made as tall as the screen is wide. On a 1080 px screen, for example,
        // the height is 1080 and the indicator padding is 540 minus half the indicator width,
        // which centres the first day indicator.
        if (maps_pager_container != null) {
            maps_pager_container.layoutParams.height = size
            maps_pager_indicator_container.setPadding(size / 2 - resources.getDimensionPixelSize(R.dimen.fake_tab_indicator_width) / 2, 0, 0, 0)
        }

        // SwipeRefresh is enabled only while the pager is idle.
        maps_pager_indicator.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                refreshLayout?.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
            }

            // Also moves the map pager. That pager's own listener then sets the indicator's
            // currentItem to the same position, which ends the exchange.
            override fun onPageSelected(position: Int) {
                maps_pager.currentItem = position
                for (index in 0 until maps_pager_indicator.childCount) {
                    maps_pager_indicator.getChildAt(index)?.alpha = .2f
                }
                maps_pager_indicator.getChildAt(position)?.alpha = 1f

                pageIndex = position
            }
        })

        // Update map type according to current Tab selected.
        tabs_maps.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // mapType follows the selected tab's position.
                mapType = tabs_maps.selectedTabPosition
                // The new adapters start on their first page
                pageIndex = DEFAULT_PAGE

                // Both adapters are replaced even when the bulletin is unchanged, because existing
                // map pages hold URLs for the previous mapType. bulletinDate is left as it is.
                val listMaps = BulletinHelper.getListMaps(context)
                maps_pager.adapter = MapPagerAdapter(listMaps)
                maps_pager_indicator?.adapter = DateIndicatorAdapter(listMaps)

                trackPage("Maps/${mapType}/${pageIndex}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        maps_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrollStateChanged(state: Int) {
                refreshLayout?.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
            }

            // Keeps the indicator on the same day, then records and tracks the page.
            override fun onPageSelected(index: Int) {
                maps_pager_indicator?.currentItem = index

                pageIndex = index
                trackPage("Maps/${mapType}/${index}")
            }
        })

        // A new view gets its adapters whatever the date the last view showed
        bulletinDate = null
        // updateMaps shows any stored bulletin at once. loadData then asks for fresh data and
        // shows the spinner.
        updateMaps()
        loadData()
    }

    fun updateMaps() {
        context?.let {
            val date = BulletinHelper.getDateISOBulletin(it)
            // Because the date is compared, repeated callbacks for the same bulletin keep the
            // pagers where they are.
            if (date != bulletinDate) {
                val listMaps = BulletinHelper.getListMaps(context)
                maps_pager.adapter = MapPagerAdapter(listMaps)
                if (maps_pager_indicator != null) {
                    // A limit equal to the number of maps keeps every day view attached, so the
                    // alpha loop in onPageSelected reaches all of them through childCount.
                    maps_pager_indicator.offscreenPageLimit = listMaps.size
                }
                maps_pager_indicator?.adapter = DateIndicatorAdapter(listMaps)

                bulletinDate = date
            }
            // Runs whether or not the date changed, so each data callback ends the refresh.
            hideRefreshing()
        }
    }

    inner class MapPagerAdapter(private val maps: List<APIMap>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val item = `object` as View
            container.removeView(item)
        }

        override fun getCount(): Int {
            return maps.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // getOrNull gives null for a position outside the list, and a null date string from
            // DateUtils becomes an empty title.
            val date = maps.getOrNull(position)?.date
            return DateUtils.getMediumDate(date) ?: ""
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val item = inflater.inflate(R.layout.fragment_map, container, false)
            container.addView(item)

            // A missing map or URL gives an empty string.
            val urlMap = when (mapType) {
                0 -> maps.getOrNull(position)?.france ?: ""
                1 -> maps.getOrNull(position)?.temp ?: ""
                2 -> maps.getOrNull(position)?.europe ?: ""
                else -> maps.getOrNull(position)?.france ?: ""
            }

            item.mapImage.setImageUrl(urlMap, imageLoader)

            return item
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }

    inner class DateIndicatorAdapter(private val maps: List<APIMap>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val item = `object` as View
            container.removeView(item)
        }

        override fun getCount(): Int {
            return maps.size
        }

        override fun getPageWidth(position: Int): Float {
            // Each day takes a quarter of the pager's width, so four show side by side. The last
            // one takes the full width so the pager can still scroll to it. With 5 maps, pages 0
            // to 3 are 0.25 and page 4 is 1.
            return if (position >= count - 1) 1f else .25f
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val item = inflater.inflate(R.layout.item_pager_indicator_maps, container, false)
            // A missing date turns into the text "null". That text is only used inside the indices
            // check below.
            val date = maps.getOrNull(position)?.date.toString()
            // A position outside the list gets a blank view with no click handler.
            if (position in maps.indices) {
                val cal = Calendar.getInstance()
                cal.time = DateUtils.getDay(date)
                item.dateItem.text = DateUtils.getDateDay(date)
                item.dateNumberItem.text = "${cal.get(Calendar.DAY_OF_MONTH)}"
                // Opacity reflects pageIndex at the moment the view is created.
                item.alpha = if (position == pageIndex) 1f else .2f

                item.setOnClickListener {
                    // Selecting the day triggers the indicator's onPageSelected, which in turn
                    // moves the map pager.
                    maps_pager_indicator.setCurrentItem(position, true)
                }
            }

            container.addView(item)
            return item
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }

    companion object {
        /**
         * The page that both pagers start on after a tab change.
         */
        val DEFAULT_PAGE = 0
    }
}
