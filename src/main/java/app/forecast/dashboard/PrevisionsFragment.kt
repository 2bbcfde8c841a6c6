/*
 * Shows a city's multi-day forecast, fetched as XML, either as a day-by-day pager or as a vertical
 * list, and puts a draggable dashboard grid in a bottom sheet under it. loadData runs from onStart
 * and queues the request. Its callback stores the parsed Previsions in cachedPrevisions, rebuilds
 * both adapters, which read that field on every call, picks the starting page and sets the
 * activity background from that day's morning pictogram. Later page changes cross-fade the
 * background between days. The dashboard grid refreshes whenever the photo or station helpers
 * report changes, and its items are hidden while the sheet is collapsed.
 */
package app.forecast.dashboard

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import com.ixsadex.android.datas.bean.PrevisionAutoJour
import com.ixsadex.android.datas.bean.Previsions
import com.ixsadex.android.datas.parser.meteovilles.PrevisionsAutoParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils

import common.utils.DimensUtils
import common.decoration.SpacingDecoration
import app.dashboard.ui.DashboardAdapter
import app.meteo.forecast.daily.PrevisionAutoDayFragment
import app.refresh.RefreshFragment

import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.config.FavesHelper
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.DataHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper
import fr.priveria.citiesweather.ui.activity.DetailActivity

import java.io.Serializable
import java.util.Calendar

import androidx.fragment.app.FragmentStatePagerAdapter

import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Implements DataChangedListener so it can register with PhotosHelper and StationHelper in
 * onViewCreated; both registrations are removed in onDestroyView.
 */
class PrevisionsFragment : RefreshFragment(), DataHelper.DataChangedListener {

    /**
     * Index of the page to open after a load. It starts at 0 and is raised to 1 when the first
     * forecast is dated yesterday. onResponseUpdate overwrites it with the pager's current page so
     * a refresh keeps the day being viewed.
     */
    private var targetScreen = 0
    private var dashboardAdapter: DashboardAdapter? = null
    /**
     * Kept in a field so onStop can remove the exact instance that onStart added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Holds the latest request so onPause can cancel it.
     */
    protected var previsionsRequest: XMLGenericRequest<Previsions>? = null
    /**
     * Looks up targetCity in the favourites map and falls back to the city_name string resource
     * when there is no entry.
     */
    override fun getCityName(): String {
        var cityName = FavesHelper.getFaves(context)[targetCity]
        if(cityName == null) {
            cityName = getString(R.string.city_name)
        }
        return cityName
    }

    /**
     * Builds the forecast URL for targetCity, wraps it in an XML request parsed by
     * PrevisionsAutoParser, and hands it to the base class's addRequest. Every outcome, whether
     * success, null, unchanged data or error, ends in hideRefreshing.
     */
    override fun loadData(){
        val url: String = WebserviceUrlBuilder.getInstance(this.lifecycleActivity)
            .getPrevisionsFullUrl(targetCity)
        previsionsRequest = XMLGenericRequest(
            url,
            PrevisionsAutoParser(),
            object : XMLGenericRequest.CustomListener<Previsions?> {
                override fun onResponse(response: Previsions?) {
                    if(response != null) {
                        // The early return needs matching date and city, and it also needs both
                        // views to already have adapters. After the view is recreated,
                        // cachedPrevisions can still match, but the new pager and list have no
                        // adapters yet, so they are rebuilt.
                        if (response.dateIso == cachedPrevisions?.dateIso
                            && TextUtils.equals(
                                currentCity,
                                response.ville
                            )
                        ) {
                            val pager: ViewPager? =
                                view?.findViewById(R.id.previsions_pager)
                            if (pager?.adapter != null) {
                                val recyclerView: RecyclerView? =
                                    (view?.findViewById<View>(R.id.recyclerView) as RecyclerView?)
                                if (recyclerView?.adapter != null) {
                                    // Same data is already displayed
                                    hideRefreshing()
                                    return
                                }
                            }
                        }
                        // The cache is written before the adapters are created, because
                        // DayPagerAdapter and PrevisionAdapter read cachedPrevisions on every
                        // call.
                        currentCity = response.ville
                        cachedPrevisions = response
                        val pager: ViewPager? = view?.findViewById(R.id.previsions_pager)
                        if (pager != null) {
                            // A fresh adapter is set on every new response instead of notifying
                            // the old one. This makes the pager recreate its day fragments from
                            // the new cachedPrevisions.
                            pager.adapter = DayPagerAdapter(childFragmentManager)
                        }
                        val recyclerView: RecyclerView? =
                            (view?.findViewById<View>(R.id.recyclerView) as RecyclerView?)
                        if (recyclerView != null) {
                            recyclerView.adapter = PrevisionAdapter()
                        }
                        // The yesterday check only applies on a plain load. Example: a refresh
                        // through onResponseUpdate from page 2 sets targetScreen to 2, so this
                        // block is skipped and the pager stays on day 2.
                        if (targetScreen == 0) {
                            if (response.getPrevision(targetScreen) != null) {
                                val currentPrevision: Prevision =
                                    response.getPrevision(targetScreen)
                                if (DateUtils.isYesterday(
                                        currentPrevision.dateIso
                                    )
                                ) {
                                    targetScreen++
                                }
                            }
                        }
                        if (response.previsions != null) {
                            val viewPager: ViewPager? =
                                view?.findViewById(R.id.previsions_pager)
                            if (viewPager != null) {
                                // The index is limited to the list size. Setting currentItem also
                                // makes the pager call onPageSelected, so the change can
                                // cross-fade the background as well.
                                viewPager.currentItem =
                                    if (targetScreen < response.previsions.size) targetScreen else response.previsions.size
                            }
                            // getOrNull yields null for an index past the end, which skips the
                            // background change. The element is cast to PrevisionAutoJour to read
                            // its morning pictogram, and the resource is applied to the activity's
                            // master_layout.
                            val currentPrevision: Prevision? =
                                cachedPrevisions?.previsions?.getOrNull(targetScreen)
                            val currentActivity = lifecycleActivity
                            if (currentActivity != null && currentPrevision != null) {
                                var resBack = PictoHelper.getResBackground(
                                    currentActivity,
                                    (currentPrevision as PrevisionAutoJour).pictoAM
                                )
                                val background: View? =
                                    currentActivity.findViewById(R.id.master_layout)
                                background?.setBackgroundResource(resBack)
                            }
                        }
                    }
                    // Reached for a null response too. A null response leaves the cache and
                    // adapters untouched.
                    hideRefreshing()
                }

                // Saves the page the user is on before delegating to onResponse, so the rebuilt
                // pager reopens on the same day rather than on the computed start page.
                override fun onResponseUpdate(response: Previsions?) {
                    val pager: ViewPager? = view?.findViewById(R.id.previsions_pager)
                    if (pager != null) {
                        targetScreen = pager.currentItem
                    }
                    this.onResponse(response)
                }
            },
            // errors only stop the refresh indicator
            Response.ErrorListener { hideRefreshing() }
        )
        // The !! holds because previsionsRequest was assigned just above.
        addRequest(previsionsRequest!!)
    }

    /**
     * Redraws the whole dashboard grid whenever either helper reports a change. After the view is
     * gone, the safe calls make this do nothing.
     */
    override fun onDataChanged(helper: DataHelper) {
        val dashboardRecyclerView: RecyclerView? =
            (view?.findViewById<View>(R.id.recyclerView_dashboard) as RecyclerView?)
        if(dashboardRecyclerView != null) {
            dashboardRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Unregisters the listeners added in onViewCreated, so helper callbacks stop reaching a
     * fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        PhotosHelper.removeListener(this)
        StationHelper.removeListener(this)
    }

    /**
     * Cancels any pending load. loadData is only called again from onStart, so a cancelled request
     * is reissued only when the fragment starts again or something else calls loadData.
     */
    override fun onPause() {
        super.onPause()
        if(previsionsRequest != null) {
            previsionsRequest?.cancel()
        }
    }

    /**
     * Registers the scroll listener before starting the load. onStop removes it again, keeping the
     * add and the remove balanced across start and stop.
     */
    override fun onStart() {
        super.onStart()
        if(refreshLayout != null) {
            // listener that does nothing on scroll
            scrollListener =
                ViewTreeObserver.OnScrollChangedListener { }
            refreshLayout?.viewTreeObserver
                ?.addOnScrollChangedListener(scrollListener)
        }
        loadData()
    }

    /**
     * The listener is removed before super.onStop, while refreshLayout is still reachable.
     */
    override fun onStop() {
        if(refreshLayout != null) {
            val viewTreeObserver: ViewTreeObserver? =
                refreshLayout?.viewTreeObserver
            viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        }
        super.onStop()
    }

    /**
     * Sets up the view in this order: display mode, day list, pager listener, dashboard grid, drag
     * handling, helper listeners, ad banner, container height, bottom sheet, then FAB. The mode
     * comes from the arguments: "object_list" selects the list, and any other arguments select the
     * pager. With no arguments neither mode method runs, and both views keep their layout
     * visibility.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(arguments != null) {
            if (arguments!!.containsKey("object_list")) {
                showListMode()
            } else {
                showDetailMode()
            }
        }
        // The day list is a vertical linear list with SpacingDecoration between rows.
        val recyclerView: RecyclerView =
            (requireView().findViewById<View>(R.id.recyclerView) as RecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(lifecycleActivity)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(SpacingDecoration(context))
        val pager: ViewPager = requireView().findViewById(R.id.previsions_pager)
        // Pull-to-refresh is enabled only while the pager is idle, so dragging or settling between
        // days turns it off until the pager stops.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, matching the pager's first page, and is updated at the end of every
            // onPageSelected call, including when no fade runs.
            private var previousPosition = 0
            override fun onPageScrollStateChanged(state: Int) {
                if(refreshLayout != null) {
                    refreshLayout!!.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
                }
            }

            // Builds a two-layer TransitionDrawable from the old and new day's morning-pictogram
            // backgrounds and fades between them. Example: going from page 0 to page 2 fades day
            // 0's background into day 2's. Nothing fades if the position is unchanged or either
            // index has no forecast.
            override fun onPageSelected(position: Int) {
                if(previousPosition != position) {
                    val previousDayPrevision: Prevision? =
                        cachedPrevisions?.previsions?.getOrNull(previousPosition)
                    val nextDayPrevision: Prevision? =
                        cachedPrevisions?.previsions?.getOrNull(position)
                    if(previousDayPrevision != null && nextDayPrevision != null) {
                        context?.let { context ->
                            val previousBackground: Int =
                                PictoHelper.getResBackground(
                                    context, (previousDayPrevision as PrevisionAutoJour).pictoAM
                                )
                            val nextBackground: Int =
                                PictoHelper.getResBackground(
                                    context, (nextDayPrevision as PrevisionAutoJour).pictoAM
                                )
                            context.also {
                                val drawables: Array<Drawable?> = arrayOfNulls(2)
                                drawables[0] = context.getDrawable(previousBackground)
                                drawables[1] = context.getDrawable(nextBackground)

                                val crossFader: TransitionDrawable =
                                    TransitionDrawable(drawables)
                                // With cross-fade enabled, the first layer fades out while the
                                // second fades in. Otherwise the second layer would be drawn over
                                // a still-opaque first layer.
                                crossFader.setCrossFadeEnabled(true)

                                context.also {
                                    PictoHelper.setBackgroundCompat(
                                        lifecycleActivity?.findViewById(R.id.master_layout),
                                        crossFader
                                    )
                                    // Duration in milliseconds passed to startTransition.
                                    val transitionAnimTime = 300
                                    crossFader.startTransition(transitionAnimTime)
                                }
                            }
                        }
                    }
                }
                previousPosition = position
            }
        })

        // Grid column count comes from the dashboard_items_rows integer resource. Horizontal and
        // vertical dividers are added only when the divider drawable resolves.
        val dashRecyclerView: RecyclerView =
            (requireView().findViewById<View>(R.id.recyclerView_dashboard) as RecyclerView)
        dashRecyclerView.setHasFixedSize(true)
        val rows: Int = resources.getInteger(R.integer.dashboard_items_rows)
        dashRecyclerView.layoutManager = GridLayoutManager(lifecycleActivity, rows)
        context?.also {
            val divider: Drawable? =
                it.getDrawable(R.drawable.recycler_divider)
            if (divider != null) {
                val spacerHorizontal: DividerItemDecoration =
                    DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
                val spacerVertical: DividerItemDecoration =
                    DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
                spacerHorizontal.setDrawable(divider)
                spacerVertical.setDrawable(divider)
                dashRecyclerView.addItemDecoration(spacerHorizontal)
                dashRecyclerView.addItemDecoration(spacerVertical)
            }
        }
        // The adapter exists only if the fragment is attached to an activity. hideItems makes the
        // grid start hidden, matching the sheet's initial collapsed state.
        lifecycleActivity?.also {
            dashboardAdapter =
                DashboardAdapter(it)
        }
        dashboardAdapter?.hideItems()
        dashRecyclerView.adapter = dashboardAdapter

        // Drag works in all four directions and swipe is disabled, since the swipe flags are 0.
        // onMove accepts every target, and onMoved passes the from and to positions to moveItem so
        // the adapter's order follows the drag.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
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
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
                dashboardAdapter?.moveItem(fromPos, toPos)
            }

            // Never called, because no swipe directions are enabled.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        })
        itemTouchHelper.attachToRecyclerView(
            requireView().findViewById(R.id.recyclerView_dashboard)
        )
        // Registers with both helpers; the also block just chains the second call after the first.
        PhotosHelper.addListener(this).also { StationHelper.addListener(this) }
        // When ads are enabled, the banner is loaded for "waterfallBloc" and shown or hidden on
        // load or failure. The callbacks look the view up again through the fragment, so a result
        // arriving after the view is destroyed changes nothing. When ads are disabled, the banner
        // slot is hidden.
        if (SettingsHelper.adsEnabled(context)) {
            val adView: GenericBannerView =
                requireView().findViewById(R.id.dash_ad_view)
            adView.setBannerListener(GenericAdBanner.DefaultBannerHandler())
            adView.setAdCallback(object : GenericAd.AdListener {
                override fun onLoaded(adView: View?) {
                    val dashAdView: View? =
                        this@PrevisionsFragment.view?.findViewById(R.id.dash_ad_view)
                    if (dashAdView != null) {
                        dashAdView.visibility = View.VISIBLE
                    }
                }

                override fun onLoadFailure(errorCode: String?) {
                    val dashAdView: View? =
                        this@PrevisionsFragment.view?.findViewById(R.id.dash_ad_view)
                    if (dashAdView != null) {
                        dashAdView.visibility = View.GONE
                    }
                }
            })
            adView.loadAd("waterfallBloc", this)
        } else {
            val adView: View? = requireView().findViewById(R.id.dash_ad_view)
            if (adView != null) {
                adView.visibility = View.GONE
            }
        }
        // Sizes the data container before the bottom sheet is attached to dashboard_container.
        resizeDataContainer()
        bottomSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.dashboard_container))
        // A peek height of 0 while collapsed keeps the sheet entirely off screen until the FAB
        // expands it. Expanding unhides the items and redraws the grid, and collapsing hides them
        // again. Dragging and settling states change nothing.
        bottomSheetBehavior?.apply {
            peekHeight = 0
            state = BottomSheetBehavior.STATE_COLLAPSED
            val callback = object : BottomSheetBehavior.BottomSheetCallback(){
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            val adapter = dashboardAdapter
                            if (adapter != null) {
                                adapter.hidden = false
                                adapter.notifyDataSetChanged()
                            }
                        }
                        BottomSheetBehavior.STATE_COLLAPSED ->
                            dashboardAdapter?.hideItems()
                    }
                }
            }
            setBottomSheetCallback(callback)
        }
        // The FAB only opens the sheet; closing happens through the sheet's own gestures.
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener { _: View? ->
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Runs again here after the FAB exists. The earlier calls from showListMode and
        // showDetailMode also find the FAB, because it is part of the inflated view.
        updateFabVisibility()
    }

    /**
     * INVISIBLE rather than GONE keeps the pager's space in the layout. Page tracking runs only in
     * list mode. Both mode methods call requireView, so they need the view to exist.
     */
    fun showListMode() {
        val pager: ViewPager = requireView().findViewById(R.id.previsions_pager)
        pager.visibility = View.INVISIBLE
        val recyclerView: NestedScrollView = requireView().findViewById(R.id.recyclerViewContainer)
        recyclerView.visibility = View.VISIBLE
        trackPage("PrevisionsAuto/Tab")
        updateFabVisibility()
    }

    fun showDetailMode() {
        val recyclerView: NestedScrollView = requireView().findViewById(R.id.recyclerViewContainer)
        recyclerView.visibility = View.INVISIBLE
        val pager: ViewPager = requireView().findViewById(R.id.previsions_pager)
        pager.visibility = View.VISIBLE
        updateFabVisibility()
    }

    /**
     * The banner height counts only when the activity's bannerContainer is visible and has layout
     * params; otherwise 0 is subtracted. The result is written straight into the data container's
     * layout params.
     */
    fun resizeDataContainer() {
        var bannerHeight = 0
        val banner = lifecycleActivity?.findViewById<View?>(R.id.bannerContainer)
        if (banner != null && banner.visibility == View.VISIBLE) {
            val params = banner.layoutParams
            if (params != null) {
                bannerHeight = params.height
            }
        }
        val dataContainer = requireView().findViewById<View>(R.id.data_container)
        val params = dataContainer.layoutParams
        if (params != null) {
            val screenHeight = DimensUtils.getScreenHeight(
                context
            )
            val statusBar = DimensUtils.getStatusBarHeight(
                context
            )
            val navBar = DimensUtils.getNavigationBarHeight(
                context
            )
            val actionBar = DimensUtils.getToolbarHeight(
                context
            )
            // Worked example: screen 1920, status bar 72, nav bar 144, action bar 168 and a
            // visible 150 banner give 1920 − 72 + 144 − 168 − 150 = 1674.
            params.height = screenHeight - statusBar + navBar - actionBar - bannerHeight
        }
    }

    /**
     * Both a drawer layout in the activity and a visible pager are required. Because requireView
     * is used, this must only run while the fragment has a view.
     */
    private fun updateFabVisibility() {
        val drawerLayout: View? = lifecycleActivity?.findViewById(R.id.drawer_layout)
        val fab = view?.findViewById<FloatingActionButton>(R.id.fab)
        // The FAB is shown only when there is a drawer layout and the pager is visible. In every
        // other case it is hidden.
        if (drawerLayout != null) {
            val pager: ViewPager = requireView().findViewById(R.id.previsions_pager)
            if (pager.visibility == View.VISIBLE) {
                fab?.show()
                return
            }
        }
        fab?.hide()
    }

    /**
     * Layout inflated by the base class.
     */
    override fun getLayoutId(): Int = R.layout.fragment_previsions

    /**
     * Makes each row clickable and opens DetailActivity with targetCity, the targetCityName
     * argument, and the row's tag under "position". Example: a tag holding an Int of 3 matches
     * both checks, since a boxed Int is Serializable, and puts 3 twice. A tag holding a Prevision,
     * as PrevisionAdapter sets, passes only the Serializable check and sends the whole object.
     */
    private open inner class DayHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        override fun onClick(v: View?) {
            v?.context?.also { context ->
                val detailIntent = Intent(context, DetailActivity::class.java)
                detailIntent.putExtra(
                    "targetCity",
                    targetCity
                )
                detailIntent.putExtra(
                    "targetCityName",
                    arguments?.getString("targetCityName")
                )

                if (v.tag is Int) {
                    val currentTag = (v.tag as Int)
                    detailIntent.putExtra("position", currentTag)
                }

                if (v.tag is Serializable) {
                    val currentTag = (v.tag as Serializable)
                    detailIntent.putExtra("position", currentTag)
                }

                context.startActivity(detailIntent)
            }
        }

        /**
         * Registers the click listener when the holder is created, so each recycled holder keeps
         * handling its own clicks.
         */
        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Adds no members; it exists so onBindViewHolder can tell list rows apart with an is check.
     */
    private inner class PrevisionHolder(itemView: View) : DayHolder(itemView)
    /**
     * Reads cachedPrevisions on every call instead of holding a copy. The !! in getItemCount
     * relies on the field never being set to null: it starts as an empty Previsions and is
     * assigned only from non-null responses.
     */
    private inner class PrevisionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return cachedPrevisions!!.previsions.size
        }

        override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PrevisionHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.prevision_item, parent, false)
            )
        }
        /**
         * Fills a row from the forecast at this position: weekday and day of month, morning and
         * afternoon pictograms, minimum and maximum temperatures, and rain. A forecast that isn't
         * a PrevisionAutoJour only gets its tag set. The tag is set last, so a click sends this
         * position's forecast.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val innerHolder = holder as DayHolder
            val currentPrevision: Prevision? =
                cachedPrevisions?.previsions?.getOrNull(position)
            if (currentPrevision != null) {
                if (innerHolder is PrevisionHolder) {
                    if (currentPrevision is PrevisionAutoJour)
                    { val currentPrevisionAuto: PrevisionAutoJour = currentPrevision
                        val textViewDate: TextView = innerHolder.itemView.findViewById(R.id.dateItem)
                        val textViewDateNumber: TextView =
                            innerHolder.itemView.findViewById(R.id.dateNumberItem)
                        val date: String = currentPrevisionAuto.dateIso
                        val dateToDay: Calendar = Calendar.getInstance()
                        dateToDay.time = DateUtils.getDay(date)
                        val day: String? = DateUtils.getDateDay(date)
                        // Day of month as plain digits, for example a date on the 5th gives "5".
                        val dateNumber: String = dateToDay.get(Calendar.DAY_OF_MONTH).toString()
                        textViewDate.text = day
                        textViewDateNumber.text = dateNumber
                        val previsionMatin: ImageView = innerHolder.itemView.findViewById(R.id.pictoMatin)
                        previsionMatin.setImageResource(
                            PictoHelper.getResPicto(
                                lifecycleActivity,
                                currentPrevisionAuto.pictoAM
                            )
                        )
                        val previsionAprem: ImageView = innerHolder.itemView.findViewById(R.id.pictoAprem)
                        previsionAprem.setImageResource(
                            PictoHelper.getResPicto(
                                lifecycleActivity,
                                currentPrevisionAuto.pictoPM
                            )
                        )
                        val tempMatin: TextView = innerHolder.itemView.findViewById(R.id.tempMatin)
                        tempMatin.text =
                            currentPrevisionAuto.tempMin.toString() + 0x00B0.toChar()
                        val tempAprem: TextView = innerHolder.itemView.findViewById(R.id.tempAprem)
                        tempAprem.text =
                            currentPrevisionAuto.tempMax.toString() + 0x00B0.toChar()

                        // Colours, temperature badges and rain are filled only while attached to
                        // an activity. If it is detached, those views keep whatever a recycled
                        // holder showed before.
                        lifecycleActivity?.also {
                            tempMatin.setTextColor(
                                it.getColor(
                                    PictoHelper.getTextColorTemperature(
                                        currentPrevisionAuto.tempMin
                                    )
                                )
                            )
                            tempAprem.setTextColor(
                                it.getColor(
                                    PictoHelper.getTextColorTemperature(
                                        currentPrevisionAuto.tempMax
                                    )
                                )
                            )
                            PictoHelper.setBackgroundCompat(
                                tempMatin,
                                PictoHelper.getPastilleColor(
                                    it,
                                    currentPrevisionAuto.tempMin
                                )
                            )
                            PictoHelper.setBackgroundCompat(
                                tempAprem,
                                PictoHelper.getPastilleColor(
                                    it,
                                    currentPrevisionAuto.tempMax
                                )
                            )
                            // The rain value is converted to Double. A fractional part keeps the
                            // decimals and a whole value drops them: 2.5 gives "2.5 mm", while 3.0
                            // gives "3 mm". If the conversion throws NumberFormatException, the
                            // row shows "traces" and the pictogram for 0.0 rain.
                            try {
                                val currentPrec: Double =
                                    currentPrevisionAuto.prec.toDouble()
                                val intPrec: Int = currentPrec.toInt()
                                if (currentPrec - intPrec > 0) {
                                    val pluieValue =
                                        innerHolder.itemView.findViewById<TextView>(R.id.valuePluie)
                                    pluieValue.text = currentPrec.toString() + " mm"
                                } else {
                                    val pluieValue =
                                        innerHolder.itemView.findViewById<TextView>(R.id.valuePluie)
                                    pluieValue.text = intPrec.toString() + " mm"
                                }
                                val pictoPluie =
                                    innerHolder.itemView.findViewById<ImageView>(R.id.pictoPluie)
                                pictoPluie.setImageResource(
                                    PictoHelper.getResPictoPluieAuto(
                                        it,
                                        currentPrec
                                    )
                                )
                            } catch (nfe: NumberFormatException) {
                                val pluieValue =
                                    innerHolder.itemView.findViewById<TextView>(R.id.valuePluie)
                                pluieValue.text = "traces"
                                val pictoPluie =
                                    innerHolder.itemView.findViewById<ImageView>(R.id.pictoPluie)
                                pictoPluie.setImageResource(
                                    PictoHelper.getResPictoPluieAuto(
                                        it,
                                        0.0
                                    )
                                )
                            }
                        }
                    }
                }
                innerHolder.itemView?.tag = currentPrevision
            }
        }
    }

    /**
     * Creates one PrevisionAutoDayFragment per forecast in cachedPrevisions. Each gets the
     * forecast date string, its position and the forecast itself as arguments. Being a
     * FragmentStatePagerAdapter, it can destroy off-screen pages and recreate them through
     * getItem.
     */
    private inner class DayPagerAdapter internal constructor(fm: FragmentManager)
        : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putString(
                "dateMAJ",
                cachedPrevisions!!.dateIso
            )
            bundle.putInt("position", position)
            // getItem is also called for positions at or beyond the list size. Those get a bundle
            // without an "object" entry.
            if (position < cachedPrevisions!!.previsions.size) {
                bundle.putSerializable("object",
                    cachedPrevisions!!.getPrevision(position))
            }
            return PrevisionAutoDayFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Reads the size live, so a new cachedPrevisions changes the count the next time the pager
         * asks.
         */
        override fun getCount(): Int {
            return cachedPrevisions!!.previsions.size
        }

        /**
         * Titles are 1-based, so position 0 gives "Jour 1".
         */
        override fun getPageTitle(position: Int): CharSequence {
            return "Jour " + (position + 1)
        }
    }

    /**
     * This fragment's city and forecast; they survive view recreation.
     */
    private var currentCity: String? = null
    /**
     * Starts as an empty Previsions rather than null, so the adapters' !! reads and the date
     * comparison in onResponse have an object before the first response.
     */
    private var cachedPrevisions: Previsions? = Previsions()

    /**
     * Puts only targetCity and targetCityName in the arguments. With no "object_list" key, a
     * fragment built here opens in pager mode.
     */
    companion object {
        fun newInstance(cityId: String, cityName: String) =
            PrevisionsFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "targetCity",
                        cityId
                    )
                    putString("targetCityName", cityName)
                }
            }
    }
}
