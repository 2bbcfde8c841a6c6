/*
 * Shows one city's forecast, fetched by an XML request, either as a ViewPager of
 * ForecastPageFragment pages or as a RecyclerView list. The fragment cross-fades the activity
 * background as days change. loadData runs on every onStart. Its onResponse stores the parsed
 * Previsions in cachedPrevisions and then installs PrevisionsPagerAdapter and PrevisionsAdapter,
 * which both read that field instead of the response. View lookups go through findCachedView,
 * whose map is cleared in onDestroyView. The dashboard grid, its ad and the
 * PhotosHelper/StationHelper listeners are set up only for the code_ws city; the bottom sheet,
 * opened by the FAB, is set up for every city.
 */
package app.forecast.dashboard

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.TransitionDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Prevision
import com.ixsadex.android.datas.bean.PrevisionEnsuite
import com.ixsadex.android.datas.bean.PrevisionJour
import com.ixsadex.android.datas.bean.Previsions
import com.ixsadex.android.datas.parser.PrevisionsParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import com.ixsadex.android.widget.CustomTextView

import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.config.FavesHelper
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.DataHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper

import app.refresh.RefreshFragment
import app.dashboard.ui.DashboardAdapter
import weather.forecast.pager.ForecastPageFragment
import common.utils.DimensUtils
import common.decoration.SpacingDecoration

import java.io.Serializable
import java.util.Calendar

import androidx.fragment.app.FragmentStatePagerAdapter

import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Forecast screen for one city. Shows the days either as a pager or as a list. For the city whose
 * code equals R.string.code_ws, it also adds a dashboard bottom sheet. Forecast data lives in
 * cachedPrevisions, the fragment's own.
 */
class PrevisionsFragment2 : RefreshFragment(), DataHelper.DataChangedListener {
    /**
     * Assigned only in the code_ws branch of onViewCreated and null for every other city, so the
     * bottom-sheet callback and ItemMoveCallback reach it through ?. and then do nothing.
     */
    private var dashboardAdapter: DashboardAdapter? = null
    /**
     * Index of the pager page to open after a response. onResponseUpdate overwrites it with the
     * pager's current page, and onResponse may raise it by one when the first day is already past.
     */
    var targetScreen = 0

    /**
     * Kept in a field so that onStop removes the same instance that onStart added; each onStart
     * creates a new one.
     */
    var scrollListener: android.view.ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Held so that onPause can cancel the request in flight; each loadData call replaces it.
     */
    var previsionsRequest: XMLGenericRequest<Previsions>? = null
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Filled lazily by findCachedView and emptied by clearCache; maps a view id to the view found
     * in the current fragment view.
     */
    var viewCache: MutableMap<Int, View?>? = null

    /**
     * Returns the favourite's name stored for targetCity when FavesHelper has one, otherwise the
     * default R.string.city_name.
     */
    override fun getCityName(): String =
        FavesHelper.getFaves(context)[targetCity] ?: getString(R.string.city_name)

    override fun loadData() {
        // Builds the request from the forecast URL for targetCity and a PrevisionsParser. The
        // listener turns the parsed result into adapters, the page position and the background.
        previsionsRequest = XMLGenericRequest(
            WebserviceUrlBuilder.getInstance(lifecycleActivity).getPrevisionsUrl(targetCity),
            PrevisionsParser(),
            object : XMLGenericRequest.CustomListener<Previsions?> {
                override fun onResponse(response: Previsions?) {
                    // A response can arrive after the fragment has left its activity; it is then
                    // dropped without touching views or hiding the refresh indicator.
                    if (lifecycleActivity == null) return

                    if (response != null) {
                        // Same issue date and same city, with both adapters already set, means the
                        // screen already shows this data. Returning here avoids resetting the
                        // pager and list and replaying the background fade.
                        if (response.dateIso == cachedPrevisions?.dateIso && targetCity == response.ville) {
                            val pager = findCachedView(R.id.previsions_pager) as ViewPager?
                            if (pager?.adapter != null) {
                                val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
                                if (recyclerView?.adapter != null) { hideRefreshing(); return }
                            }
                        }

                        // Written to the fragment's value before the adapters are created,
                        // because both adapters read cachedPrevisions rather than the response.
                        cachedPrevisions = response

                        // pager
                        val viewpager = findCachedView(R.id.previsions_pager) as ViewPager?
                        viewpager?.adapter = PrevisionsPagerAdapter(childFragmentManager)

                        // Each response installs a new PrevisionsAdapter, so the list rebinds all
                        // rows from the cachedPrevisions just written.
                        val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
                        recyclerView?.adapter = PrevisionsAdapter()

                        // skip a first day that is already yesterday
                        if (targetScreen == 0 && response.getPrevision(targetScreen) != null &&
                            DateUtils.isYesterday(
                                response.getPrevision(targetScreen).dateIso
                            )
                        ) {
                            // Example: targetScreen is 0 and day 0 is dated yesterday, so it
                            // becomes 1 and the pager opens on today. The check runs only while
                            // targetScreen is 0.
                            targetScreen++
                        }

                        if (response.previsions != null) {
                            // A targetScreen past the day list is capped at previsions.size, which
                            // is the index of the extra page that getCount adds for
                            // previsionsEnsuite when that page exists.
                            val currentViewpager = findCachedView(R.id.previsions_pager) as ViewPager?
                            currentViewpager?.currentItem = if (targetScreen < response.previsions.size) targetScreen else response.previsions.size

                            // getOrNull gives null when targetScreen points at the extra page or
                            // beyond it, and then no background change is made.
                            val prevision = response.previsions.getOrNull(targetScreen)
                            if (prevision != null) {
                                val activity = lifecycleActivity
                                if (activity != null) {
                                    // Background
                                    val bgResId = PictoHelper.getResBackground(
                                        activity,
                                        (prevision as PrevisionJour).pictoMatin
                                    )
                                    val root = activity.findViewById<View>(R.id.master_layout)
                                    // Layer 0 is transparent and layer 1 is the morning picto's
                                    // background. startTransition fades from the first layer to
                                    // the second over 1000 ms. With cross-fade enabled, the first
                                    // layer also fades out instead of staying drawn underneath.
                                    val td = TransitionDrawable(
                                        arrayOf(
                                            activity.getDrawable(R.drawable.bg_transparent),
                                            activity.getDrawable(bgResId)
                                        )
                                    )
                                    td.apply {
                                        setCrossFadeEnabled(true)
                                    }
                                    // The drawable goes on the activity's master_layout, not on
                                    // the fragment's view, so the background lies behind the whole
                                    // screen.
                                    PictoHelper.setBackgroundCompat(root, td)
                                    td.startTransition(1000)
                                }
                            }
                        }
                    }

                    // Reached for a null response as well as after the adapters are set; the early
                    // return for unchanged data hides the indicator on its own path.
                    hideRefreshing()
                }

                // Before onResponse runs again, this saves the page the user is on into
                // targetScreen, so the rebuilt pager reopens on the same day instead of the first.
                override fun onResponseUpdate(response: Previsions?) {
                    if (findCachedView(R.id.previsions_pager) != null) {
                        targetScreen = (findCachedView(R.id.previsions_pager) as ViewPager).currentItem
                    }

                    onResponse(response)
                }
            },
            Response.ErrorListener {
                // On error only the refresh indicator is hidden; the views keep whatever
                // cachedPrevisions already held.
                hideRefreshing()
            }
        )
        // Hands the request to RefreshFragment's addRequest. The field was assigned just above, so
        // the !! holds.
        addRequest(previsionsRequest!!)
    }

    /**
     * Called by PhotosHelper and StationHelper, which are registered only for the code_ws city. It
     * rebinds the whole dashboard grid and does nothing when the grid or its adapter is missing.
     */
    override fun onDataChanged(dataHelper: DataHelper) {
        val dashboardRecyclerView = findCachedView(R.id.recyclerView_dashboard) as RecyclerView?
        if (dashboardRecyclerView != null && dashboardRecyclerView.adapter != null) {
            dashboardRecyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the addListener calls in onViewCreated. The calls here run for every city,
        // including cities that never registered.
        PhotosHelper.removeListener(this)
        StationHelper.removeListener(this)

        // Without this, a recreated view would get stale views from the destroyed hierarchy out of
        // findCachedView.
        clearCache()
    }

    override fun onPause() {
        super.onPause()

        if (previsionsRequest != null) {
            // Stops a pending response from rebuilding views while paused; the next onStart issues
            // a new request.
            previsionsRequest!!.cancel()
        }
    }

    override fun onStart() {
        super.onStart()

        // The no-op scroll listener is attached only when RefreshFragment provides a
        // refreshLayout.
        refreshLayout?.let {
            scrollListener = EmptyScrollListener()
            it.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }

        // Runs on every start, so returning to the screen fetches again. The same-date check in
        // onResponse then avoids rebuilding unchanged data.
        loadData()
    }

    override fun onStop() {
        // Removes the instance stored by onStart. The safe-call chain makes this a no-op when no
        // refreshLayout exists.
        refreshLayout?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Only the presence of the "object_list" key is checked, not its value. Its presence
        // selects the list; its absence selects the pager.
        if (arguments?.containsKey("object_list") == true) {
            showListMode()
        } else {
            showDetailMode()
        }

        (findCachedView(R.id.recyclerView) as RecyclerView?)?.apply {
            // The day list scrolls vertically, with SpacingDecoration adding the gaps between
            // rows.
            layoutManager = LinearLayoutManager(lifecycleActivity)
            addItemDecoration(SpacingDecoration(this@PrevisionsFragment2.context))
        }

        (findCachedView(R.id.previsions_pager) as ViewPager?)?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Last selected page, starting at 0. It provides the "from" background for the next
            // cross-fade.
            private var currentPosition = 0

            override fun onPageScrollStateChanged(state: Int) {
                // Pull-to-refresh is enabled only while the pager is idle, so dragging or settling
                // between pages cannot also trigger a refresh.
                refreshLayout?.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
            }

            override fun onPageSelected(position: Int) {
                // Selecting the page already recorded does not fade the background, though the
                // curve below is still updated.
                if (currentPosition != position) {
                    // getOrNull returns null for the extra ensuite page, so moving to or from that
                    // page leaves the background as it is.
                    val oldPrevision = cachedPrevisions?.let {
                        if (it.getPrevisions() != null) it.getPrevisions().getOrNull(currentPosition) else null
                    }
                    val newPrevision = cachedPrevisions?.let {
                        if (it.getPrevisions() != null) it.getPrevisions().getOrNull(position) else null
                    }

                    if (oldPrevision != null && newPrevision != null) {
                        val ctx = context
                        if (ctx != null) {
                            // Change background
                            val resBackground = PictoHelper.getResBackground(
                                ctx,
                                (oldPrevision as PrevisionJour).pictoMatin
                            )
                            val newResBackground = PictoHelper.getResBackground(
                                ctx,
                                (newPrevision as PrevisionJour).pictoMatin
                            )
                            val activity = lifecycleActivity
                            if (activity != null) {
                                // Fades from the old day's background to the new day's background
                                // over 300 ms, which is shorter than the 1000 ms fade used after
                                // loading.
                                val td = TransitionDrawable(
                                    arrayOf(
                                        activity.getDrawable(resBackground),
                                        activity.getDrawable(newResBackground)
                                    )
                                )
                                td.apply {
                                    setCrossFadeEnabled(true)
                                }
                                val root = activity.findViewById<View>(R.id.master_layout)
                                PictoHelper.setBackgroundCompat(root, td)
                                td.startTransition(300)
                            }
                        }
                    }
                }

                // Updated even when no fade ran, so the next selection starts from this page.
                currentPosition = position

                // update curves
                (lifecycleActivity as? MainActivity)?.let { activity ->
                    val viewpager = (findCachedView(R.id.previsions_pager) as ViewPager?)!!
                    // Example: 7 days plus the ensuite page gives a count of 8, so outside English
                    // the curve is hidden only on position 7, the last page. In English nothing is
                    // subtracted, and because positions run from 0 to count-1 the curve stays
                    // shown.
                    val showCurve = position != (viewpager.adapter?.count ?: 0) - (if (CityHelper.isEnglishAppAndDevice(activity)) 0 else 1)
                    activity.showBgCurve(showCurve)
                }
            }
        })

        // dashboard
        if (targetCity == getString(R.string.code_ws)) {
            (findCachedView(R.id.recyclerView_dashboard) as RecyclerView).apply {
                // The dashboard uses a grid whose span count comes from the dashboard_items_rows
                // integer resource.
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(
                    lifecycleActivity,
                    this@PrevisionsFragment2.resources.getInteger(R.integer.dashboard_items_rows)
                )
                this@PrevisionsFragment2.context?.let {
                    val horizontalDivider = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
                    val verticalDivider = DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
                    val divider = it.getDrawable(R.drawable.recycler_divider)
                    // Both dividers are added only when the drawable loads, and both use the same
                    // recycler_divider image.
                    if (divider != null) {
                        horizontalDivider.setDrawable(divider)
                        verticalDivider.setDrawable(divider)
                        addItemDecoration(horizontalDivider)
                        addItemDecoration(verticalDivider)
                    }
                    // The adapter starts with its items hidden. They appear only when the bottom
                    // sheet reaches STATE_EXPANDED and hide again on collapse.
                    dashboardAdapter = DashboardAdapter(it).apply {
                        hideItems()
                    }
                    adapter = dashboardAdapter
                    // The first and third arguments allow dragging in all four directions, and the
                    // swipe arguments are 0. onMoved in ItemMoveCallback forwards each drop to
                    // dashboardAdapter.moveItem.
                    ItemTouchHelper(ItemMoveCallback(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                        0,
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                        0, this@PrevisionsFragment2, this@apply
                    )).attachToRecyclerView(findCachedView(R.id.recyclerView_dashboard) as RecyclerView)
                }
            }

            // These registrations make onDataChanged refresh the grid; onDestroyView removes them.
            PhotosHelper.addListener(this)
            StationHelper.addListener(this)

            // The dashboard ad container becomes visible only once an ad loads. A load failure, or
            // ads being turned off, sets it to GONE.
            if (SettingsHelper.adsEnabled(context)) {
                (findCachedView(R.id.dash_ad_view) as GenericBannerView?)?.apply {
                    setBannerListener(GenericAdBanner.DefaultBannerHandler())
                    setAdCallback(object : GenericAd.AdListener {
                        override fun onLoaded(adView: View?) {
                            (findCachedView(R.id.dash_ad_view) as FrameLayout?)?.visibility = View.VISIBLE
                        }

                        override fun onLoadFailure(reason: String?) {
                            (findCachedView(R.id.dash_ad_view) as FrameLayout?)?.visibility = View.GONE
                        }
                    })
                    loadAd("waterfallBloc", this@PrevisionsFragment2)
                }
            } else {
                (findCachedView(R.id.dash_ad_view) as FrameLayout?)?.visibility = View.GONE
            }
        }

        // Sizes data_container from the screen metrics and the activity's banner, as worked
        // through in adjustDataContainerHeight.
        adjustDataContainerHeight()

        // handle bottom sheet
        bottomSheetBehavior = BottomSheetBehavior.from(findCachedView(R.id.dashboard_container)!!)
        bottomSheetBehavior?.apply {
            // A peek height of 0 with STATE_COLLAPSED keeps the sheet fully off screen until the
            // FAB expands it.
            setPeekHeight(0)
            setState(BottomSheetBehavior.STATE_COLLAPSED)

            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Collapsing hides the dashboard items again. Expanding clears hidden and
                        // rebinds everything, so the grid stays hidden unless the sheet is open.
                        BottomSheetBehavior.STATE_COLLAPSED -> dashboardAdapter?.hideItems()
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            dashboardAdapter?.apply {
                                hidden = false
                                notifyDataSetChanged()
                            }
                        }
                    }
                }

                // Slide progress is ignored; only the settled states above matter.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }

        (findCachedView(R.id.fab) as FloatingActionButton?)!!.setOnClickListener {
            // This is the only place the sheet is opened. The FAB is shown only for the code_ws
            // city.
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        // Runs after the mode choice above, because visibility depends on whether the pager is
        // showing.
        updateFabVisibility()

        lifecycleActivity?.let {
            // These activity-level background views are shown whenever this fragment's view is
            // created.
            it.findViewById<View>(R.id.bg_padder_toolbar)?.visibility = View.VISIBLE
        }
        lifecycleActivity?.let {
            it.findViewById<View>(R.id.bg_padder)?.visibility = View.VISIBLE
        }
        lifecycleActivity?.let {
            // Sets the curve container's height to the legacy dimension, or 0 when the context is
            // gone, and writes the changed params back.
            it.findViewById<View>(R.id.bg_curve_container)?.layoutParams = it.findViewById<View>(R.id.bg_curve_container)?.layoutParams?.also {lp ->
                lp.height = context?.resources?.getDimensionPixelSize(R.dimen.curve_container_legacy_height) ?: 0
            }
        }
    }

    /**
     * Hides the pager with INVISIBLE, so it keeps its layout, and shows the list container. It
     * tells MainActivity to drop the curve and switch its mode items, records the page view, then
     * loads the list ad.
     */
    fun showListMode() {
        (findCachedView(R.id.previsions_pager) as ViewPager?)?.visibility = View.INVISIBLE
        (findCachedView(R.id.recyclerViewContainer) as NestedScrollView?)?.visibility = View.VISIBLE
        (lifecycleActivity as? MainActivity)?.apply {
            showBgCurve(false)
            updateModeItems(true)
        }
        trackPage("Previsions/Tab")

        // The list ad is handled like the dashboard ad: shown only after a load, and GONE on
        // failure or when ads are turned off.
        if (SettingsHelper.adsEnabled(context)) {
            (findCachedView(R.id.list_ad_view) as GenericBannerView?)?.apply {
                setBannerListener(GenericAdBanner.DefaultBannerHandler())
                setAdCallback(object : GenericAd.AdListener {
                    override fun onLoaded(adView: View?) {
                        (findCachedView(R.id.list_ad_view) as FrameLayout?)?.visibility = View.VISIBLE
                    }

                    override fun onLoadFailure(reason: String?) {
                        (findCachedView(R.id.list_ad_view) as FrameLayout?)?.visibility = View.GONE
                    }
                })
                loadAd("waterfallBloc", this@PrevisionsFragment2)
            }
        } else {
            (findCachedView(R.id.list_ad_view) as FrameLayout?)?.visibility = View.GONE
        }

        // With the pager invisible, this hides the FAB.
        updateFabVisibility()
    }

    /**
     * Reverses showListMode without tracking a page or loading an ad. TabViewHolder.onClick calls
     * it before it moves the pager.
     */
    fun showDetailMode() {
        (findCachedView(R.id.recyclerViewContainer) as NestedScrollView?)?.visibility = View.INVISIBLE
        (findCachedView(R.id.previsions_pager) as ViewPager?)?.visibility = View.VISIBLE

        // Must follow the visibility change, because updateFabVisibility tests whether the pager
        // is VISIBLE.
        updateFabVisibility()

        (lifecycleActivity as? MainActivity)?.apply {
            showBgCurve(true)
            updateModeItems(false)
        }
    }

    /**
     * Example: screen 1920, status bar 63 and toolbar 147 give an available height of 1710. Adding
     * a 126 navigation bar and removing a visible 150 banner gives 126 + 1710 - 150 = 1686 pixels
     * for data_container.
     */
    fun adjustDataContainerHeight() {
        val bannerContainer = lifecycleActivity?.findViewById<View>(R.id.bannerContainer)
        var bannerAdHeight = 0
        // The banner's height is subtracted only when its container exists and is VISIBLE;
        // otherwise bannerAdHeight stays 0.
        if (bannerContainer != null && bannerContainer.visibility == View.VISIBLE) {
            val lp = bannerContainer.layoutParams
            if (lp != null) {
                bannerAdHeight = lp.height
            }
        }
        // The cast is non-null, so the layout must contain data_container.
        val dataContainer = findCachedView(R.id.data_container) as FrameLayout
        val params = dataContainer.layoutParams
        if (params != null) {
            val availableHeight = DimensUtils.getScreenHeight(context) - DimensUtils.getStatusBarHeight(context) - DimensUtils.getToolbarHeight(
                context
            )
            params.height = DimensUtils.getNavigationBarHeight(context) + availableHeight - bannerAdHeight
        }
    }

    /**
     * For any city other than code_ws, the FAB is hidden and nothing else is checked.
     */
    fun updateFabVisibility() {
        if (targetCity != getString(R.string.code_ws)) {
            (findCachedView(R.id.fab) as FloatingActionButton?)?.hide()
            return
        }

        // For the code_ws city, the FAB shows only when the activity has a drawer_layout and the
        // pager is visible, which means detail mode. The !! requires the pager to exist.
        if (lifecycleActivity
            ?.findViewById<View>(R.id.drawer_layout) != null && (findCachedView(R.id.previsions_pager) as ViewPager?)!!.visibility == View.VISIBLE) {
            (findCachedView(R.id.fab) as FloatingActionButton?)?.show()
        } else {
            (findCachedView(R.id.fab) as FloatingActionButton?)?.hide()
        }
    }

    override fun getLayoutId() = R.layout.fragment_previsions

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first use. A missing or null entry triggers a fresh findViewById, and its
     * result, even null, is stored. Before the view exists, or after it is gone, the method
     * returns null without caching anything.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = mutableMapOf()
        }

        var view: View? = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * FragmentStatePagerAdapter creates a page fragment only when getItem is asked for a position.
     * Every value a page needs travels in its arguments Bundle.
     */
    inner class PrevisionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            // Example: 7 days, a non-empty previsionsEnsuite and a non-English setup give 8 pages;
            // in English it gives 7 pages. A null cachedPrevisions gives 0.
            return if (cachedPrevisions == null) 0 else (cachedPrevisions!!.previsions.size + (if (cachedPrevisions!!.previsionsEnsuite != null && cachedPrevisions!!.previsionsEnsuite.size > 0 && !CityHelper.isEnglishAppAndDevice(
                    lifecycleActivity
                )) 1 else 0))
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles are 1-based, so position 0 reads "Jour 1".
            return "Jour " + (position + 1)
        }

        /**
         * Positions inside the day list pass that day as "object". Any later position passes the
         * whole previsionsEnsuite list. Every page also receives its position and the data's
         * dateIso as "dateMAJ".
         */
        override fun getItem(position: Int): Fragment {
            val forecastPageFragment = ForecastPageFragment()

            val args = Bundle().apply {
                putInt("position", position)
                putString("dateMAJ", cachedPrevisions!!.dateIso)
                if (position < cachedPrevisions!!.previsions.size) {
                    val previsionJour = cachedPrevisions!!.getPrevision(position)
                    putSerializable("object", previsionJour)
                } else {
                    val previsionsEnsuite: Serializable = cachedPrevisions!!.previsionsEnsuite as Serializable
                    putSerializable("object", previsionsEnsuite)
                }
            }

            forecastPageFragment.arguments = args
            return forecastPageFragment
        }
    }

    /**
     * Builds one row per day with view type 0, then a single trailing row with view type 1 that
     * shows the previsionsEnsuite entries.
     */
    inner class PrevisionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                JourViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.prevision_item, parent, false))
            } else {
                EnsuiteViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.prevision_ensuite_item, parent, false)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var holder = holder
            // Both holder types extend TabViewHolder, so the cast holds for either view type.
            holder = holder as TabViewHolder

            var previsionJour: Prevision? = null
            var previsionEnsuite: PrevisionEnsuite? = null

            if (cachedPrevisions != null && cachedPrevisions!!.previsions != null) {
                previsionJour = cachedPrevisions!!.previsions.getOrNull(position)
            }

            previsionJour?.let {
                // A day row is bound only when the holder is a JourViewHolder and the item is a
                // PrevisionJour; any other pairing leaves the row as inflated.
                if (holder is JourViewHolder && it is PrevisionJour) {
                    val date = holder.itemView.findViewById<CustomTextView>(R.id.dateItem)
                    val dateNumberItem = holder.itemView.findViewById<CustomTextView>(R.id.dateNumberItem)
                    val pictoMatinView = holder.itemView.findViewById<ImageView>(R.id.pictoMatin)
                    val pictoApremView = holder.itemView.findViewById<ImageView>(R.id.pictoAprem)

                    bindDate(date, dateNumberItem, it.getDateIso())
                    pictoMatinView.setImageResource(
                        PictoHelper.getResPicto(
                            lifecycleActivity,
                            it.getPictoMatin()
                        )
                    )
                    pictoApremView.setImageResource(
                        PictoHelper.getResPicto(
                            lifecycleActivity,
                            it.pictoApresMidi
                        )
                    )

                    var tempMatin = holder.itemView.findViewById<TextView>(R.id.tempMatin)
                    // The temperature is shown with a degree sign, for example 12 becomes "12°";
                    // the afternoon value below uses the same format.
                    tempMatin.text = "" + it.tempMaxMatin + '\u00B0'
                    var tempAprem = holder.itemView.findViewById<TextView>(R.id.tempAprem)
                    tempAprem.text = "" + it.tempMaxApresMidi + '\u00B0'

                    // Text colours, pastille backgrounds, rain values and the confirm badge are
                    // set only while the fragment has an activity.
                    lifecycleActivity?.let { activity ->
                        holder.itemView.findViewById<TextView>(R.id.tempMatin).setTextColor(
                            activity.getColor(
                                PictoHelper.getTextColorTemperature(
                                    it.tempMaxMatin
                                ))
                        )
                        holder.itemView.findViewById<TextView>(R.id.tempAprem).setTextColor(
                            activity.getColor(
                                PictoHelper.getTextColorTemperature(
                                    it.tempMaxApresMidi
                                ))
                        )
                        val tempMatinView = holder.itemView.findViewById<TextView>(R.id.tempMatin)
                        PictoHelper.setBackgroundCompat(
                            tempMatinView,
                            PictoHelper.getPastilleColor(
                                activity,
                                it.tempMaxMatin
                            )
                        )
                        PictoHelper.setBackgroundCompat(
                            holder.itemView.findViewById<TextView>(R.id.tempAprem),
                            PictoHelper.getPastilleColor(
                                activity,
                                it.tempMaxApresMidi
                            )
                        )
                        // The tempAprem variable is reused for the rain view. A risquePluie of 40
                        // shows "40%", and its picto comes from the same value.
                        tempAprem = holder.itemView.findViewById(R.id.valuePluie)
                        tempAprem.text = "" + it.risquePluie + '%'
                        (holder.itemView.findViewById(R.id.pictoPluie) as ImageView).setImageResource(
                            PictoHelper.getResPictoPluie(activity, it.risquePluie)
                        )

                        // Confirm
                        if (it.isAConfirmer) {
                            // isAConfirmer takes precedence and uses badge style 1, then
                            // isIncertain uses style 2. INVISIBLE rather than GONE keeps the row's
                            // layout the same size.
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<View>(R.id.confirm),
                                PictoHelper.getRoundRectConfirm(activity, 1)
                            )
                            holder.itemView.findViewById<View>(R.id.confirm).visibility = View.VISIBLE
                        } else if (it.isIncertain) {
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<View>(R.id.confirm),
                                PictoHelper.getRoundRectConfirm(activity, 2)
                            )
                            holder.itemView.findViewById<View>(R.id.confirm).visibility = View.VISIBLE
                        } else {
                            holder.itemView.findViewById<View>(R.id.confirm).visibility = View.INVISIBLE
                        }
                    }
                }
            }

            // The ensuite row binds only at position previsions.size in an EnsuiteViewHolder. Its
            // first entry fills the comment, the date and the first picto, and its second entry
            // fills only the second picto.
            if (cachedPrevisions != null && cachedPrevisions!!.previsions != null && position == cachedPrevisions!!.previsions.size &&
                holder is EnsuiteViewHolder && cachedPrevisions!!.previsionsEnsuite is List<*>) {
                previsionEnsuite = cachedPrevisions!!.previsionsEnsuite.getOrNull(0)
                previsionEnsuite?.let {
                    // Html.fromHtml(String) is deprecated from API 24; FROM_HTML_MODE_LEGACY gives
                    // the same parsing on newer devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.itemView.findViewById<TextView>(R.id.commentaire)
                            .setText(Html.fromHtml(it.commentaire, Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.commentaire)
                            .setText(Html.fromHtml(it.commentaire))
                    }
                    // LinkMovementMethod makes links inside the HTML comment respond to taps.
                    holder.itemView.findViewById<TextView>(R.id.commentaire)
                        .setMovementMethod(LinkMovementMethod.getInstance())

                    val date1 = holder.itemView.findViewById<CustomTextView>(R.id.dateItem1)
                    val dateNumberItem1 = holder.itemView.findViewById<CustomTextView>(R.id.dateNumberItem1)
                    val pictoMatinView1 = holder.itemView.findViewById<ImageView>(R.id.pictoMatin1)
                    bindDate(date1, dateNumberItem1, it.dateIso)
                    pictoMatinView1.setImageResource(PictoHelper.getResPicto(lifecycleActivity, it.picto))
                }

                cachedPrevisions!!.previsionsEnsuite.getOrNull(1)?.let { nextEnsuite ->
                    val pictoMatinView2 = holder.itemView.findViewById<ImageView>(R.id.pictoMatin2)
                    pictoMatinView2.setImageResource(
                        PictoHelper.getResPicto(lifecycleActivity, nextEnsuite.picto)
                    )
                }
            }

            // The tag carries the row position to TabViewHolder.onClick. Rows and pager pages are
            // ordered the same way, days first and then ensuite, so tapping row n opens page n.
            holder.itemView.tag = position

        }

        /**
         * Example: 7 days give 8 rows, the last being the ensuite row; in English it gives 7 rows.
         */
        override fun getItemCount(): Int {
            return cachedPrevisions!!.previsions.size + (if (CityHelper.isEnglishAppAndDevice(
                    lifecycleActivity
                )
            ) 0 else 1)
        }

        override fun getItemViewType(position: Int): Int {
            // Positions below the day count are day rows (type 0); any position at or past the
            // count is the ensuite row (type 1).
            return if (position < cachedPrevisions!!.previsions.size) {
                0
            } else {
                1
            }
        }

        /**
         * The weekday text comes from DateUtils.getDateDay. The number is the Calendar
         * DAY_OF_MONTH of DateUtils.getDay in the default time zone, so a date on the 5th shows
         * "5".
         */
        fun bindDate(date: TextView, dateNumber: TextView, dateIso: String) {
            val calendar = Calendar.getInstance()
            calendar.setTime(DateUtils.getDay(dateIso))
            date.text = DateUtils.getDateDay(dateIso)
            dateNumber.text = calendar[Calendar.DAY_OF_MONTH].toString()
        }
    }

    /**
     * Makes the whole row clickable. The holder itself is the listener, so every day and ensuite
     * row behaves the same way.
     */
    open inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Switches to detail mode first, so the pager is visible and the FAB updated, then
            // opens the page whose index was stored in the row's tag.
            showDetailMode()
            (findCachedView(R.id.previsions_pager) as ViewPager).currentItem = (v?.tag as Int)
        }
    }

    inner class JourViewHolder(itemView: View) : TabViewHolder(itemView)
    inner class EnsuiteViewHolder(itemView: View) : TabViewHolder(itemView)

    /**
     * Lets the dashboard grid be reordered by dragging. onMove accepts every target and returns
     * true, and each drop is forwarded to the fragment's dashboardAdapter. Swiping does nothing,
     * because onSwiped is empty and the swipe directions passed are 0.
     */
    class ItemMoveCallback(
        dragDirs: Int,
        swipeDirs: Int,
        dragFreedoms: Int,
        swipeFreedoms: Int,
        private val fragment: PrevisionsFragment2,
        itemMove: RecyclerView
    ) :
        ItemTouchHelper.SimpleCallback(dragFreedoms, swipeFreedoms) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun onMoved(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            fromPos: Int,
            target: RecyclerView.ViewHolder,
            toPos: Int,
            x: Int,
            y: Int
        ) {
            // Keeps ItemTouchHelper's default handling of the move before the adapter reorders its
            // data.
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)

            fragment.dashboardAdapter?.moveItem(fromPos, toPos)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }
    }

    /**
     * Read by both adapters and getCount. It starts as an empty Previsions rather than null, so
     * getCount reads its previsions list before the first response arrives.
     */
    var cachedPrevisions: Previsions? = Previsions()

    /**
     * newInstance is the way to create this fragment with a city attached.
     */
    companion object {
        @JvmStatic
        fun newInstance(cityId: String): PrevisionsFragment2 {
            val fragment = PrevisionsFragment2()
            // A newly constructed fragment has no arguments, so a new Bundle is used, and the city
            // id is stored under "targetCity".
            val args = fragment.arguments ?: Bundle()
            args.putString("targetCity", cityId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Does nothing on scroll. It exists as the listener that onStart registers and onStop removes.
     */
    private class EmptyScrollListener : android.view.ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {}
    }
}
