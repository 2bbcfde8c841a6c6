/*
 * Shows one city's forecast. On start it registers with the forecast, station and photo helpers
 * and sends an XML request; the parsed result replaces cachedPrevisions, which every adapter and
 * the header read. Two lists show that same data: a horizontal pager with one page per forecast
 * day plus a trailing trend page, and a vertical daily list whose rows, when tapped, scroll the
 * pager to the same index and switch from list mode to detail mode. The header above the pager is
 * redrawn from the first visible day page after each response and each swipe that comes to rest. A
 * WebView shows the rain map, either as an image wrapped in generated HTML or as a configured web
 * page, and is reloaded when the screen becomes visible and when ForecastHelper reports new data.
 * onStop removes what onStart added: the scroll check, the pending request, the helper update and
 * the three listener registrations.
 */
package app.forecast.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.bottomsheet.BottomSheetBehavior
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
import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.config.ConfigHelper
import fr.priveria.citiesweather.helpers.config.FavesHelper
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.DataHelper
import fr.priveria.citiesweather.helpers.network.ForecastHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper

import app.base.BaseMeteoActivity
import app.dashboard.ui.DashboardAdapter
import app.refresh.RefreshFragment
import common.utils.DimensUtils
import common.decoration.SpacingDecoration

import java.util.Calendar

import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Acts as the helpers' DataChangedListener only between onStart and onStop, the span in which it
 * is registered with ForecastHelper, StationHelper and PhotosHelper.
 */
class ExpertHomeFragment : RefreshFragment(), DataHelper.DataChangedListener {

    /**
     * Kept so onStop can pass the very same instance to removeOnScrollChangedListener; a new
     * lambda would not match, and the old one would stay attached to the refresh layout's tree
     * observer.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Behavior of the dashboard_container sheet, set up in onViewCreated with dashboardHeadSize as
     * its peek height and started collapsed.
     */
    private var bottomSheet: BottomSheetBehavior<View>? = null
    /**
     * Last location prompt opened by refreshRainMap; its isShowing state stops a second prompt
     * from being stacked while the first one is still open.
     */
    private var locationDialog: AlertDialog? = null

    /**
     * This fragment's city forecast; it survives view recreation. The adapters read it with !!, so
     * it starts as an empty Previsions rather than null.
     */
    var cachedPrevisions: Previsions? = Previsions()

    /**
     * Builds the fragment for one city; the id is stored in the arguments under "targetCity", and
     * the framework restores arguments when the fragment is recreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(cityId: String): ExpertHomeFragment {
            val fragment = ExpertHomeFragment()
            fragment.arguments = Bundle().apply { putString("targetCity", cityId) }
            return fragment
        }
    }

    /**
     * Prefers the name the user saved for this city among the favourites, looked up by targetCity;
     * with no such entry it falls back to the app's city_name string.
     */
    override fun getCityName(): String {
        val faves = FavesHelper.getFaves(context)
        val name: String? = faves.get(targetCity)

        return name ?: getString(R.string.city_name)
    }

    /**
     * Held so onStop can cancel a request still in flight; each loadData call replaces it with a
     * fresh request.
     */
    private var previsionsRequest: XMLGenericRequest<Previsions>? = null
    /**
     * Runs each time the screen is reported visible, so the rain map reloads then as well as on
     * ForecastHelper updates.
     */
    override fun logVisible() {
        super.logVisible()
        trackPage("Previsions_Expert")
        refreshRainMap()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_home_expert
    /**
     * Lazy, so one snap helper is shared by every response; attaching it again to the same
     * RecyclerView has no effect, while a recreated view's new list takes it over from the old
     * one.
     */
    private val snapHelper: Lazy<PagerSnapHelper> = lazy { PagerSnapHelper() }

    /**
     * Asks ForecastHelper to refresh this city, then queues the XML forecast request whose parsed
     * Previsions drive both lists and the header. It is called from onStart, so each return to the
     * screen reloads.
     */
    override fun loadData() {
        val context =
            requireContext()

        // On lance la récupération des prévisions
        ForecastHelper.updateData(context, targetCity)
        // The request parses the XML with PrevisionsParser and reports through the custom listener
        // below; the Volley error listener only stops the refresh spinner and logs.
        previsionsRequest = XMLGenericRequest<Previsions>(
            WebserviceUrlBuilder.getInstance(lifecycleActivity).getPrevisionsUrl(targetCity),
            PrevisionsParser(),
            object : XMLGenericRequest.CustomListener<Previsions?> {
                // Every path except the detached one ends in hideRefreshing, including a null
                // response, which keeps the previous cachedPrevisions and leaves both lists
                // untouched.
                override fun onResponse(response: Previsions?) {
                    // On ignore la réponse si le fragment n'est plus attaché
                    if (lifecycleActivity == null) {
                        return
                    }
                    if (response != null) {
                        // The cached object is replaced before the adapters are touched because
                        // both adapters read cachedPrevisions on every count and bind, so
                        // notifyDataSetChanged alone is enough to show the new data.
                        cachedPrevisions = response
                        // The first response creates the adapter; later ones, including those
                        // through onResponseUpdate, only notify it, so the scroll position and
                        // holders are kept.
                        if (view?.findViewById<RecyclerView>(R.id.recyclerViewH)?.adapter == null) {
                            view?.findViewById<RecyclerView>(R.id.recyclerViewH)?.adapter =
                                HorizontalAdapter()
                        } else {
                            view?.findViewById<RecyclerView>(R.id.recyclerViewH)?.adapter?.notifyDataSetChanged()
                        }
                        // Attached on every response. With snapping, each swipe settles on a
                        // single page, which keeps findFirstVisibleItemPosition equal to the day
                        // on screen.
                        snapHelper.value.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerViewH))

                        // Runs after the pager adapter is in place so the header reads the new
                        // data. If the pager has not laid out yet, findFirstVisibleItemPosition
                        // gives -1, and updateHeaderDisplay clamps that to page 0.
                        updateHeaderDisplay()

                        if (view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter == null) {
                            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                                DailyAdapter()
                        } else {
                            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
                        }

                    }
                    hideRefreshing()
                }

                // A second delivery for the same request is handled exactly like the first, so the
                // cache and both lists take the newer data.
                override fun onResponseUpdate(response: Previsions?) {
                    onResponse(response)
                }
            },
            Response.ErrorListener { volleyError ->
                hideRefreshing()
                // A failed request leaves cachedPrevisions and both lists as they were; only the
                // spinner is stopped and the message is logged.
                Log.e(
                    logTag,
                    "Erreur dans la récupération des previsions: " + volleyError.message
                )
            })
        // The stored reference is the one onStop cancels.
        addRequest(previsionsRequest!!)
    }

    /**
     * Listeners may be called off the main thread, so the WebView work is posted to the main
     * looper. The station and photo helpers refresh the dashboard's pictures.
     */
    override fun onDataChanged(helper: DataHelper) {
        // Only a ForecastHelper change reloads the rain map. A change from the station or photo
        // helper only rebinds the horizontal dashboard list, whose adapter was built in
        // onViewCreated.
        if (helper is ForecastHelper) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(object : Runnable {
                override fun run() {
                    refreshRainMap()
                }
            })
        } else {
            view?.findViewById<RecyclerView>(R.id.recyclerView_dashboard)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Le pull-to-refresh n'est actif que si la carte est en haut et la liste au repos
        if (refreshLayout != null) {
            // Evaluated on every scroll in the refresh layout's tree: pull-to-refresh is enabled
            // only while the rain WebView is at its top and the day pager is neither dragged nor
            // settling, so a sideways swipe is not taken as a refresh gesture.
            scrollListener =
                ViewTreeObserver.OnScrollChangedListener {
                    if (refreshLayout != null) {
                        refreshLayout!!.isEnabled =
                            requireView().findViewById<WebView>(R.id.wv_realtime).scrollY == 0 && requireView().findViewById<RecyclerView>(R.id.recyclerViewH) != null
                                    && requireView().findViewById<RecyclerView>(R.id.recyclerViewH).scrollState == RecyclerView.SCROLL_STATE_IDLE
                    }
                }
            refreshLayout!!.viewTreeObserver
                .addOnScrollChangedListener(scrollListener)
        }
        // Listeners are added before loadData, so a helper that reports during that load already
        // reaches onDataChanged.
        ForecastHelper.addListener(this)
        StationHelper.addListener(this)
        PhotosHelper.addListener(this)
        loadData()
    }

    /**
     * Has two modes, chosen by the rain_forecast preference, which counts as true when unset. The
     * first wraps an image of the forecast map in minimal HTML. The second loads the configured
     * rain page with zoom off and the city and, when allowed, the user's coordinates as query
     * parameters. Without a context nothing happens, and the WebView lookup is null-safe, so a
     * missing view is skipped.
     */
    fun refreshRainMap() {
        val context = context

        if (context != null) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            if (sharedPreferences.getBoolean(
                    getString(R.string.key_preferences_rain_forecast),
                    true
                )
            ) {
                var url =
                    ForecastHelper.getRainForecastMap(requireActivity(), targetCity)
                if (url == null) {
                    url = ""
                }

                // The inline style sets white text, removes margins and stretches the image to the
                // WebView's full width, with the height following its aspect ratio, so the map
                // fills the transparent view set up in onViewCreated.
                val summary = "<html>" +
                        "  <head>" +
                        "    <style type=\"text/css\">" +
                        "body{color: #fff; font-size: 0.9em; margin: 0; padding: 0} img { margin: 0; padding: 0; width: 100% !important; height: auto !important; }" +
                        "</style>" +
                        "  </head>" +
                        "  <body>" +
                        "    <img src=\"" +
                        url +
                        "\" />" +
                        "  </body>" +
                        "</html>"

                // Loading from a string with a base URL lets relative references in the page
                // resolve against that site; the history entry is about:blank.
                view?.findViewById<WebView>(R.id.wv_realtime)?.loadDataWithBaseURL(
                    "https://www.forecast-site.example/",
                    summary,
                    "text/html",
                    "utf-8",
                    "about:blank"
                )
            } else {
                val config = ConfigHelper.with(context)
                    .getConfig(targetCity)
                var url =
                    config?.rains ?: ""
                // With a configured rains value R and city id C, the URL becomes
                // R&disable-zoom=true&city=C, and it gains &uLat=…&uLon=… when coordinates are
                // added below.
                url = "$url&disable-zoom=true"
                url += "&city=$targetCity"

                // Set when this call opens the permission prompt, so the coordinates are left out
                // of the URL on that pass; a later refresh, after the user has answered, can add
                // them.
                var locationAsked = false
                // Met à jour automatiquement avec la localisation mais seulement si la permission est activée, l'option activée et que la fenêtre de demande de permission n'est pas affichée
                val activity = lifecycleActivity
                // The location step needs a BaseMeteoActivity, which supplies both
                // fixLocationState and lastLocation; under any other host the map loads without
                // coordinates.
                if (activity is BaseMeteoActivity) {
                    // The prompt is considered only when coarse location permission is missing and
                    // the app's own location setting is still on.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // One prompt at a time: the screen's visibility and its data both refresh the map
                        if (SettingsHelper.isLocationEnabled(requireActivity()) && locationDialog?.isShowing != true) {
                            // Yes hands over to the activity's fixLocationState. No turns the
                            // app's location setting off, so the setting check above fails on
                            // later refreshes and the prompt does not come back.
                            val alertDialog = AlertDialog.Builder(activity)
                                .setMessage(R.string.ask_preferences_location)
                                .setPositiveButton(
                                    R.string.ask_preferences_location_yes,
                                    { dialogInterface: DialogInterface?, i: Int ->
                                        activity.fixLocationState()
                                    })
                                .setNegativeButton(
                                    R.string.ask_preferences_location_no,
                                    { dialogInterface: DialogInterface?, i: Int ->
                                        SettingsHelper.setLocationEnabled(activity, false)
                                    })
                                .create()
                            alertDialog.show()
                            // Stored after show, so the isShowing check on the next refresh sees
                            // this dialog.
                            locationDialog = alertDialog
                            locationAsked = true
                        }
                    }

                    // Coordinates are added only when no prompt was opened on this call, the app
                    // setting is on and the activity has a last known location; without a location
                    // fix the map loads without them.
                    if (!locationAsked && SettingsHelper.isLocationEnabled(activity) && activity.lastLocation != null) {
                        // Location
                        url =
                            url + "&uLat=" + activity.lastLocation?.latitude + "&uLon=" + activity.lastLocation?.longitude
                    }
                }

                view?.findViewById<WebView>(R.id.wv_realtime)?.loadUrl(url)
            }
        }
    }


    /**
     * Stops what onStart started: the pull-to-refresh scroll check, a request still in flight, the
     * helper's update and the three helper listeners. The superclass stop comes last.
     */
    override fun onStop() {
        if (refreshLayout != null) {
            val viewTreeObserver: ViewTreeObserver? = refreshLayout!!.viewTreeObserver
            viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        }

        // Kill Volley request if still active
        previsionsRequest?.cancel()

        ForecastHelper.cancelUpdateData()
        ForecastHelper.removeListener(this)
        StationHelper.removeListener(this)
        PhotosHelper.removeListener(this)
        super.onStop()
    }

    /**
     * Sets up views only and binds no forecast data. The two forecast lists get their adapters
     * from the first response; the dashboard list gets its adapter now, and onDataChanged
     * refreshes it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewH).layoutManager =
            LinearLayoutManager(lifecycleActivity, RecyclerView.HORIZONTAL, false)
        // When a pager swipe comes to rest or starts settling, the header is redrawn for the first
        // visible page. A swipe event labelled with that page index is then sent to both the app
        // tracker and the global tracker under the Previsions_Expert screen.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewH)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                public override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                    Log.d(logTag, "" + cachedPrevisions);
                    // SETTLING is included so the header changes as soon as a fling is released;
                    // the IDLE callback that follows redraws it for the page finally snapped to.
                    // DRAGGING does nothing.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        updateHeaderDisplay()

                        // Page tracking
                        val lm = this@ExpertHomeFragment.view?.findViewById<RecyclerView>(R.id.recyclerViewH)?.layoutManager as? LinearLayoutManager
                        if (lm != null) {
                            // The index is 0-based, so the first day is tracked as "page 0" and
                            // the trend page as "page N" when there are N days.
                            val position = lm.findFirstVisibleItemPosition()
                            val action = "page $position"

                            val mainActivity = this@ExpertHomeFragment.lifecycleActivity as BaseMeteoActivity
                            val app = mainActivity.application as MeteoApplication
                            // Trackers are looked up from the application on every event; a null
                            // tracker is skipped and the other still receives the event.
                            val appTracker = app.getTracker(MeteoApplication.TrackerId.APP_TRACKER)
                            if (appTracker != null) {
                                appTracker.setScreenName("Previsions_Expert")
                                appTracker.send(
                                    HitBuilders.EventBuilder()
                                        .setCategory("navigation")
                                        .setAction("swipe")
                                        .setLabel(action)
                                        .build()
                                )
                            }
                            val globalTracker = app.getTracker(MeteoApplication.TrackerId.GLOBAL_TRACKER)
                            if (globalTracker != null) {
                                globalTracker.setScreenName("Previsions_Expert")
                                globalTracker.send(
                                    HitBuilders.EventBuilder()
                                        .setCategory("navigation")
                                        .setAction("swipe")
                                        .setLabel(action)
                                        .build()
                                )
                            }
                        }
                    }
                }
            })

        // Vertical daily list, spaced by SpacingDecoration; its adapter is set on the first
        // forecast response.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(lifecycleActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(SpacingDecoration(context))

        val bottomContainer =
            requireView().findViewById<View>(R.id.dashboard_container)
        // Collapsed with a peek of dashboardHeadSize, the sheet shows only the dashboard header
        // until dragged up.
        bottomSheet = BottomSheetBehavior.from<View>(bottomContainer)
        if (bottomSheet != null) {
            bottomSheet!!.setPeekHeight(resources.getDimensionPixelOffset(R.dimen.dashboardHeadSize))
            bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheet!!.setBottomSheetCallback(ExpertSheetCallback())
        }

        // Horizontal dashboard list backed by DashboardAdapter; onDataChanged notifies it when
        // station or photo data change.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_dashboard).layoutManager =
            LinearLayoutManager(lifecycleActivity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_dashboard).adapter =
            DashboardAdapter(requireActivity())

        // The WebView draws in software with a transparent background, so whatever lies behind it
        // shows where the page draws nothing.
        requireView().findViewById<WebView>(R.id.wv_realtime).setLayerType(
            View.LAYER_TYPE_SOFTWARE, null
        )
        requireView().findViewById<WebView>(R.id.wv_realtime).setBackgroundColor(Color.TRANSPARENT)
        // JavaScript is on so scripted pages loaded by refreshRainMap can run; the compatibility
        // mixed-content mode lets an https page load some http resources.
        requireView().findViewById<WebView>(R.id.wv_realtime).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wv_realtime).settings.displayZoomControls = false
        requireView().findViewById<WebView>(R.id.wv_realtime).webChromeClient = WebChromeClient()
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        requireView().findViewById<WebView>(R.id.wv_realtime).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.wv_realtime).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        requireView().findViewById<WebView>(R.id.wv_realtime).setOnClickListener {
            Log.d(logTag, "previsions " + cachedPrevisions)
        }
        // Turns a quick tap on the map into opening the dashboard keyed by
        // dashboard_key_suivi_pluies, and swallows drag gestures.
        requireView().findViewById<WebView>(R.id.wv_realtime).setOnTouchListener(object :
            View.OnTouchListener {
            // Event time of the last ACTION_DOWN; eventTime uses the uptime clock, so only the
            // difference on ACTION_UP matters.
            private var downTime: Long = 0

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // event is nullable in this signature; a null event matches no branch and returns
                // false.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> downTime = event!!.eventTime
                    // A press shorter than 100 ms counts as a tap: down at 1000 and up at 1080
                    // gives 80 and opens the dashboard, while up at 1150 gives 150 and does
                    // nothing. Only a MainActivity host can open it.
                    MotionEvent.ACTION_UP -> if (event!!.eventTime - downTime < 100) {
                        val mainActivity = lifecycleActivity as? MainActivity
                        mainActivity?.newDashboardFragment(
                            getString(R.string.dashboard_key_suivi_pluies),
                            null
                        )
                    }
                    // Consuming every move keeps drags from reaching the WebView, so touch never
                    // scrolls or pans the map itself; down and up return false, so the WebView
                    // still receives them.
                    MotionEvent.ACTION_MOVE -> return true
                }
                return false
            }
        })

        // On cache d'hypothétique padder latéraux
        if (lifecycleActivity?.findViewById<View>(R.id.bg_padder_toolbar) != null) {
            lifecycleActivity?.findViewById<View>(R.id.bg_padder_toolbar)
                ?.setVisibility(View.GONE)
        }
        if (lifecycleActivity?.findViewById<View>(R.id.bg_padder) != null) {
            lifecycleActivity?.findViewById<View>(R.id.bg_padder)
                ?.setVisibility(View.GONE)
        }

        // FullSize de la bgCurve
        lifecycleActivity?.findViewById<View>(R.id.bg_curve_container)?.layoutParams =
            lifecycleActivity?.findViewById<View>(R.id.bg_curve_container)?.layoutParams?.apply {
                // The curve container takes the curve_container_height dimension, or 0 without a
                // context. Assigning layoutParams again is what makes the view lay out with the
                // new height.
                height = context?.resources?.getDimensionPixelSize(R.dimen.curve_container_height) ?: 0
            }

        // A fragment created with an "object_list" argument opens in list mode instead of the
        // default detail view.
        if (arguments?.containsKey("object_list") == true) {
            showListMode()
        }
    }

    /**
     * List mode hides the pager area but keeps its space (INVISIBLE) and shows the scrolling daily
     * list. It then tells a MainActivity host to hide the background curve and calls
     * updateModeItems(true). Finally it tracks the page and loads the list ad.
     */
    fun showListMode() {
        requireView().findViewById<View>(R.id.previsions_container).setVisibility(View.INVISIBLE)
        requireView().findViewById<NestedScrollView>(R.id.recyclerViewContainer)
            .setVisibility(View.VISIBLE)

        // Affichage de la courbe
        if (lifecycleActivity is MainActivity) {
            (lifecycleActivity as MainActivity).showBgCurve(false)
            (lifecycleActivity as MainActivity).updateModeItems(true)
        }

        // Track View
        trackPage("Previsions/Tab")

        // load ad
        if (SettingsHelper.adsEnabled(context)) {
            // The list_ad_view container stays as laid out until the ad reports back: a loaded ad
            // makes it visible, and a failure removes it from layout. With ads turned off in
            // settings it is removed at once.
            val adContainer =
                requireView().findViewById<View>(R.id.list_ad_view) as GenericBannerView
            adContainer.setBannerListener(GenericAdBanner.DefaultBannerHandler())
            // Both callbacks look the container up again through the fragment's current view, so a
            // result that arrives after the view is gone changes nothing.
            adContainer.setAdCallback(object : GenericAd.AdListener {
                override fun onLoaded(view: View?) {
                    val listAdContainer =
                        this@ExpertHomeFragment.view?.findViewById<FrameLayout>(R.id.list_ad_view)
                    listAdContainer?.visibility = View.VISIBLE
                }

                override fun onLoadFailure(error: String?) {
                    val listAdContainer =
                        view?.findViewById<FrameLayout>(R.id.list_ad_view)
                    listAdContainer?.visibility = View.GONE
                }
            })
            adContainer.loadAd("waterfallBloc", this)
        } else {
            view?.findViewById<FrameLayout>(R.id.list_ad_view)?.setVisibility(View.GONE)
        }
    }

    /**
     * Reverses showListMode's visibility changes: the pager area is shown, the list is hidden but
     * stays laid out, the curve is shown and the mode items are reset. No tracking or ad work
     * happens here.
     */
    fun showDetailMode() {
        requireView().findViewById<NestedScrollView>(R.id.recyclerViewContainer)
            .setVisibility(View.INVISIBLE)
        requireView().findViewById<View>(R.id.previsions_container).setVisibility(View.VISIBLE)

        // Masquage de la courbe
        if (lifecycleActivity is MainActivity) {
            (lifecycleActivity as MainActivity).showBgCurve(true)
            (lifecycleActivity as MainActivity).updateModeItems(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sizes data_container to the height left for content: screen minus status bar and toolbar,
     * plus the navigation bar, minus the banner ad height when the banner is visible. For example,
     * screen 2000, status bar 60, toolbar 140, navigation bar 120 and banner 150 give 2000 − 60 −
     * 140 + 120 − 150 = 1770.
     */
    fun resizeDataContainer() {
        // Si la publicité est ouverte, on calcule
        var addSpaceHeight = 0
        var dailyAdContainer: View? = null
        if (lifecycleActivity != null) {
            dailyAdContainer =
                lifecycleActivity?.findViewById(R.id.bannerContainer)
        }
        // A hidden or absent banner subtracts nothing; a visible one subtracts its layout height,
        // and missing layout params count as 0.
        if (dailyAdContainer != null && dailyAdContainer.visibility == View.VISIBLE) {
            val lp = dailyAdContainer.layoutParams
            if (lp != null) {
                addSpaceHeight = lp.height
            }
        }
        val dataLl = requireView().findViewById<View>(R.id.data_container) as FrameLayout
        if (dataLl != null) {
            val dataLp = dataLl.layoutParams
            if (dataLp != null) {
                val screenHeight = DimensUtils.getScreenHeight(context)
                val statusbarHeight = DimensUtils.getStatusBarHeight(context)
                val toolbarHeight = DimensUtils.getToolbarHeight(context)
                val contentSize = screenHeight - statusbarHeight - toolbarHeight
                dataLp.height =
                    contentSize + DimensUtils.getNavigationBarHeight(context) - addSpaceHeight
            }
        }
    }

    /**
     * Redraws the header for the first visible pager page: the update time, then the date,
     * leverSoleil and coucherSoleil, the fete text, and either the live temperature badge or the
     * isAConfirmer or isIncertain label. A page that is not a PrevisionJour, or an empty list,
     * leaves those fields as they were.
     */
    fun updateHeaderDisplay() {
        // The update line changes only when the cached forecast has a dateIso; otherwise the
        // previous text stays.
        if (cachedPrevisions != null) {
            val lastUpdate = cachedPrevisions?.dateIso
            if (lastUpdate != null) {
                requireView().findViewById<TextView>(R.id.dateMAJ).setText(
                    getString(
                        R.string.update,
                        DateUtils.getTimeOnly(lastUpdate)
                    )
                )
            }
        }

        val lm = view?.findViewById<RecyclerView>(R.id.recyclerViewH)?.layoutManager as? LinearLayoutManager
        if (lm != null) {
            // NO_POSITION (-1), returned while the pager has no laid-out children, is clamped to
            // 0, so the header shows the first entry. An index past the end of allPrevisions gives
            // null from getOrNull, and nothing more is drawn.
            val position = lm.findFirstVisibleItemPosition()
            val previsions = cachedPrevisions?.allPrevisions
            if (previsions != null) {
                val prevision =
                    previsions!!.getOrNull(Math.max(position, 0))
                if (prevision != null) {
                    when (prevision) {
                        is PrevisionJour -> {
                            val dayPrevision = prevision as? PrevisionJour
                            if (dayPrevision != null) {
                                // The formatted date is split on spaces and the three words go, in
                                // order, to date_day, date_day_number and date_month. A missing
                                // word gives null, which a TextView shows as empty.
                                val date = DateUtils.getDate(dayPrevision!!.dateIso)
                                val dateArray =
                                    date.split(" ")
                                requireView().findViewById<TextView>(R.id.date_day)
                                    .setText(dateArray.getOrNull(0))
                                requireView().findViewById<TextView>(R.id.date_day_number)
                                    .setText(dateArray.getOrNull(1))
                                requireView().findViewById<TextView>(R.id.date_month)
                                    .setText(dateArray.getOrNull(2))
                                requireView().findViewById<TextView>(R.id.ephem).setText(
                                    "" + dayPrevision!!.leverSoleil + " - " + dayPrevision!!.coucherSoleil
                                )
                                // Under isEnglishAppAndDevice the fete view is hidden; its text is
                                // set either way.
                                if (CityHelper.isEnglishAppAndDevice(lifecycleActivity)) {
                                    requireView().findViewById<TextView>(R.id.fete)
                                        .setVisibility(View.GONE)
                                }
                                requireView().findViewById<TextView>(R.id.fete)
                                    .setText(dayPrevision!!.fete)
                                // The live badge applies only to today's page and only when
                                // tempInstant is non-empty. Every other case hides the badge and
                                // shows the isAConfirmer or isIncertain label if one is set, or
                                // hides that label too.
                                if (DateUtils.isToday(dayPrevision!!.dateIso)) {

                                    // display current temperature
                                    if (!TextUtils.isEmpty(dayPrevision!!.tempInstant)) {
                                        var value = dayPrevision!!.tempInstant
                                        // Rounded to one decimal first, so 12.96 shows as 13
                                        // with ".0" as decimals.
                                        val flTemp = value.toFloatOrNull()?.let { Math.round(it * 10) / 10f }
                                        // toInt truncates toward zero, so 13.0 gives 13 and -3.5
                                        // gives -3. An unparsable value gives 0, which the catch
                                        // below replaces on screen, but the badge colours below
                                        // are still chosen from it.
                                        val intTemp = flTemp?.toInt() ?: 0
                                        // Truncation loses the sign between -1 and 0: -0.4 gives
                                        // intTemp 0, so the minus is added by hand and the display
                                        // is "-0" followed by ".4°". For -3.5 the integer -3
                                        // already carries the sign, and sign stays empty.
                                        val sign = if (flTemp != null && flTemp < 0 && intTemp == 0) "-" else ""
                                        try {
                                            // A non-numeric reading goes to the catch, which shows
                                            // the raw tempInstant followed by a degree sign.
                                            if (flTemp == null) throw NumberFormatException(value)
                                            // Formatted with the default locale, so the separator
                                            // may be a comma. Both replacements below turn "0,5"
                                            // or "0.5" into ".5", and 13.0 gives ".0".
                                            val decimalPart = String.format(
                                                "%.1f",
                                                Math.abs(flTemp - intTemp)
                                            )
                                            // With display_decimal on, the integer and the
                                            // decimals go to two views, for example "13" and
                                            // ".0°". With it off, one view shows "13°" and the
                                            // decimal view is removed from layout.
                                            if (resources.getBoolean(R.bool.display_decimal)) {
                                                requireView().findViewById<CustomTextView>(
                                                    R.id.current_temp_value
                                                ).setText("$sign$intTemp")
                                                requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                                                    .setText(
                                                        "${decimalPart.replace(
                                                            "0,",
                                                            "."
                                                        ).replace("0.", ".")}°"
                                                    )
                                                requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                                                    .setVisibility(View.VISIBLE)
                                            } else {
                                                requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                                                    .setText("$sign$intTemp°")
                                                requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                                                    .setVisibility(View.GONE)
                                            }
                                        } catch (e: NumberFormatException) {
                                            requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                                                .setText("${dayPrevision!!.tempInstant}°")
                                        }


                                        // apply temperature styling
                                        val context: Context = requireContext()
                                        // All colours come from the truncated integer: the value,
                                        // its decimals, the label and the badge background alike.
                                        val textColorResId: Int = PictoHelper.getTextColorTemperature(intTemp)
                                        val textColor: Int = context.getColor(textColorResId)
                                        requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                                            .setTextColor(textColor)
                                        requireView().findViewById<CustomTextView>(
                                            R.id.current_temp_value_dev
                                        ).setTextColor(textColor)
                                        requireView().findViewById<TextView>(R.id.current_temp_label)
                                            .setTextColor(textColor)
                                        // The badge background comes from getPastilleColor for the
                                        // same integer, so readings of 13.0 and 13.4 share a
                                        // colour.
                                        PictoHelper.setBackgroundCompat(
                                            requireView().findViewById<FrameLayout>(R.id.current_temp_layout),
                                            PictoHelper.getPastilleColor(
                                                requireContext(),
                                                intTemp
                                            )
                                        )

                                        // display current temperature layout
                                        requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                                            .setVisibility(View.VISIBLE)
                                        // This method never shows the badge and the confirm label
                                        // together; showing one hides the other.
                                        requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                                            .setVisibility(View.GONE)

                                        // open dashboard
                                        requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                                            .setOnClickListener(
                                                TemperatureClickListener(
                                                    prevision,
                                                    this
                                                )
                                            )
                                    } else {
                                        requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                                            .setVisibility(View.GONE)

                                        // display prevision day label
                                        if (dayPrevision!!.isAConfirmer) {
                                            // isAConfirmer is checked first and takes round-rect
                                            // style 1, isIncertain takes style 2; when both are
                                            // set, isAConfirmer wins.
                                            requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                                                .setVisibility(View.VISIBLE)
                                            requireView().findViewById<TextView>(R.id.confirm_label)
                                                .text = getString(R.string.confirmer)
                                            PictoHelper.setBackgroundCompat(
                                                requireView().findViewById<FrameLayout>(R.id.confirm_layout),
                                                PictoHelper.getRoundRectConfirm(
                                                    requireContext(),
                                                    1
                                                )
                                            )
                                        } else if (dayPrevision!!.isIncertain) {
                                            requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                                                .setVisibility(View.VISIBLE)
                                            requireView().findViewById<TextView>(R.id.confirm_label)
                                                .text = getString(R.string.incertain)
                                            PictoHelper.setBackgroundCompat(
                                                requireView().findViewById<FrameLayout>(R.id.confirm_layout),
                                                PictoHelper.getRoundRectConfirm(
                                                    requireContext(),
                                                    2
                                                )
                                            )
                                        } else requireView().findViewById<FrameLayout>(R.id.confirm_layout).visibility = View.GONE
                                    }
                                } else {
                                    // Days other than today follow the same label logic as a today
                                    // page without a live reading.
                                    requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                                        .setVisibility(View.GONE)

                                    // display prevision day label
                                    if (dayPrevision!!.isAConfirmer) {
                                        requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                                            .setVisibility(View.VISIBLE)
                                        requireView().findViewById<TextView>(R.id.confirm_label).text =
                                            getString(R.string.confirmer)
                                        PictoHelper.setBackgroundCompat(
                                            requireView().findViewById<FrameLayout>(R.id.confirm_layout),
                                            PictoHelper.getRoundRectConfirm(requireContext(), 1)
                                        )
                                    } else if (dayPrevision!!.isIncertain) {
                                        requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                                            .setVisibility(View.VISIBLE)
                                        requireView().findViewById<TextView>(R.id.confirm_label).text =
                                            getString(R.string.incertain)
                                        PictoHelper.setBackgroundCompat(
                                            requireView().findViewById<FrameLayout>(R.id.confirm_layout),
                                            PictoHelper.getRoundRectConfirm(requireContext(), 2)
                                        )
                                    } else requireView().findViewById<FrameLayout>(R.id.confirm_layout).visibility = View.GONE
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Pager adapter: one page per entry of cachedPrevisions.previsions, plus one trend page at the
     * end unless isEnglishAppAndDevice. With 5 entries there are 6 pages and index 5 is the trend
     * page; type 0 inflates the day layout and type 1 the trend layout.
     */
    private inner class HorizontalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        public override fun getItemViewType(position: Int): Int {
            return if (position < cachedPrevisions!!.previsions.size) 0 else 1
        }

        /**
         * Together with getItemViewType, this keeps the extra index equal to previsions.size, the
         * one position the trend branch of onBindViewHolder accepts.
         */
        override fun getItemCount(): Int {
            return cachedPrevisions!!.previsions.size + if (!CityHelper.isEnglishAppAndDevice(
                    lifecycleActivity
                )
            ) 1 else 0
        }

        /**
         * A position that holds an entry returns before the trend branch whether or not it was
         * drawn, so an entry that is not a PrevisionJour leaves the page as the holder last showed
         * it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var previsions = cachedPrevisions?.previsions
            if (previsions != null) {
                // getOrNull keeps the trend index, one past the last entry, from throwing; that
                // index falls through to the trend branch below.
                val previsionJour = previsions!!.getOrNull(position)
                if (previsionJour != null) {
                    if (holder is HorizontalItemHolder
                        && previsionJour is PrevisionJour
                    ) {
                        // Nothing on a day page is bound while the fragment has no activity, since
                        // every picto and colour lookup below uses it.
                        val activity = lifecycleActivity
                        if (activity != null) {
                            holder.itemView.findViewById<ImageView>(R.id.pictoMatinH)
                                .setImageResource(
                                    PictoHelper.getResPicto(
                                        activity,
                                        previsionJour.pictoMatin
                                    )
                                )
                            holder.itemView.findViewById<ImageView>(R.id.pictoApresMidiH)
                                .setImageResource(
                                    PictoHelper.getResPicto(
                                        activity,
                                        previsionJour.pictoApresMidi
                                    )
                                )
                            holder.itemView.findViewById<TextView>(R.id.tempMatinH).setText(
                                "" + previsionJour.tempMaxMatin + '°'
                            )
                            holder.itemView.findViewById<TextView>(R.id.tempApremH).setText(
                                "" + previsionJour.tempMaxApresMidi + '°'
                            )
                            val colorMatin: Int =
                                PictoHelper.getTextColorTemperature(previsionJour.tempMaxMatin)
                            holder.itemView.findViewById<TextView>(R.id.tempMatinH).setTextColor(
                                activity.getColor(colorMatin)
                            )
                            val colorAprem: Int =
                                PictoHelper.getTextColorTemperature(previsionJour.tempMaxApresMidi)
                            holder.itemView.findViewById<TextView>(R.id.tempApremH)
                                .setTextColor(activity.getColor(colorAprem))
                            // Under isEnglishAppAndDevice the commentary is hidden but keeps its
                            // space. Otherwise its HTML is rendered, and the link movement method
                            // makes links in it clickable.
                            if (CityHelper.isEnglishAppAndDevice(activity)) {
                                holder.itemView.findViewById<TextView>(R.id.commentary)
                                    .setVisibility(View.INVISIBLE)
                            } else {
                                var commentary: String =
                                    previsionJour.commentaire
                                // With display_iso, the iso value is appended straight after the
                                // commentary with no separator; an iso of 2400 adds "Iso 0°C :
                                // 2400m".
                                if (resources.getBoolean(R.bool.display_iso)) {
                                    commentary =
                                        "${commentary}Iso 0°C : ${previsionJour.iso}m"
                                }
                                // The fromHtml overload with flags exists from API 24; older
                                // devices use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    holder.itemView.findViewById<TextView>(R.id.commentary)
                                        .setText(Html.fromHtml(commentary, Html.FROM_HTML_MODE_LEGACY))
                                } else {
                                    holder.itemView.findViewById<TextView>(R.id.commentary)
                                        .setText(Html.fromHtml(commentary))
                                }
                                holder.itemView.findViewById<TextView>(R.id.commentary)
                                    .setMovementMethod(LinkMovementMethod.getInstance())
                            }
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<TextView>(R.id.tempMatinH),
                                PictoHelper.getPastilleColor(
                                    activity,
                                    previsionJour.tempMaxMatin
                                )
                            )
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<TextView>(R.id.tempApremH),
                                PictoHelper.getPastilleColor(
                                    activity,
                                    previsionJour.tempMaxApresMidi
                                )
                            )
                            // The evening and night columns are dropped together only when both
                            // pictos are 0; if either is set, both are shown with their pictos,
                            // temperatures and colours.
                            if (previsionJour.pictoSoiree == 0 && previsionJour.pictoNuit == 0) {
                                holder.itemView.findViewById<FrameLayout>(R.id.containerEvening)
                                    .setVisibility(View.GONE)
                                holder.itemView.findViewById<FrameLayout>(R.id.containerNight)
                                    .setVisibility(View.GONE)
                            } else {
                                holder.itemView.findViewById<FrameLayout>(R.id.containerEvening)
                                    .setVisibility(View.VISIBLE)
                                holder.itemView.findViewById<FrameLayout>(R.id.containerNight)
                                    .setVisibility(View.VISIBLE)
                                holder.itemView.findViewById<ImageView>(R.id.pictoSoireeH)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            activity,
                                            previsionJour.pictoSoiree
                                        )
                                    )
                                holder.itemView.findViewById<ImageView>(R.id.pictoNuitH)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            activity,
                                            previsionJour.pictoNuit
                                        )
                                    )
                                holder.itemView.findViewById<TextView>(R.id.tempSoirH).setText(
                                    "" + previsionJour.tempMaxSoir + '°'
                                )
                                holder.itemView.findViewById<TextView>(R.id.tempNuitH).setText(
                                    "" + previsionJour.tempMaxNuit + '°'
                                )
                                holder.itemView.findViewById<TextView>(R.id.tempSoirH).setTextColor(
                                    activity.getColor(
                                        PictoHelper.getTextColorTemperature(
                                            previsionJour.tempMaxSoir
                                        )
                                    )
                                )
                                holder.itemView.findViewById<TextView>(R.id.tempNuitH).setTextColor(
                                    activity.getColor(
                                        PictoHelper.getTextColorTemperature(
                                            previsionJour.tempMaxNuit
                                        )
                                    )
                                )
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById<TextView>(R.id.tempSoirH),
                                    PictoHelper.getPastilleColor(
                                        activity,
                                        previsionJour.tempMaxSoir
                                    )
                                )
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById<TextView>(R.id.tempNuitH),
                                    PictoHelper.getPastilleColor(
                                        activity,
                                        previsionJour.tempMaxNuit
                                    )
                                )
                            }

// AQI
                            if (DateUtils.isToday(previsionJour.dateIso) &&
                                        previsionJour.pollution > 0) {
                                // The pollution block appears only on today's page with a value
                                // above 0. The same number picks the badge background, the text
                                // colour and the label string.
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById<LinearLayout>(R.id.current_pollute_value_container),
                                    PictoHelper.getPastillePollution(requireContext(),
                                        previsionJour.pollution)
                                )
                                val pollution: Int = requireContext().getColor(PictoHelper.getTextColorPollution(previsionJour.pollution))
                                holder.itemView.findViewById<TextView>(R.id.current_pollute_value).setTextColor(pollution)
                                holder.itemView.findViewById<TextView>(R.id.current_pollute_info)
                                    .setText(getString(PictoHelper.getTextPollution(previsionJour.pollution)))
                                holder.itemView.findViewById<TextView>(R.id.current_pollute_value)
                                    .setText(previsionJour.pollution.toString())
                                holder.itemView.findViewById<LinearLayout>(R.id.container_pollute)
                                    .setVisibility(View.VISIBLE)
                            } else {
                                holder.itemView.findViewById<LinearLayout>(R.id.container_pollute)
                                    .setVisibility(View.GONE)
                            }

// Pluies
                            var text =
                                "${getString(
                                    R.string.p_pluie_risque,
                                    previsionJour.risquePluie.toString()
                                )}%\n"
                            // The rain text always starts with the risk line ending in "%\n". With
                            // display_cumuls and a risk above 0 the cumul line is added, so a 0%
                            // day shows only the risk.
                            if (resources.getBoolean(R.bool.display_cumuls)) {
                                if (previsionJour.risquePluie > 0) {
                                    text += getString(
                                        R.string.p_pluie_cumuls,
                                        previsionJour.cumulPluies
                                    )
                                }
                            }
                            holder.itemView.findViewById<TextView>(R.id.pluieValue).setText(text)
                            holder.itemView.findViewById<ImageView>(R.id.pluiePicto)
                                .setImageResource(
                                    PictoHelper.getResPictoPluie(
                                        requireContext(),
                                        previsionJour.risquePluie
                                    )
                                )

// Vent
                            if (previsionJour.rafales >= 50) {
                                // The threshold is 50: rafales of 49 leaves the label invisible,
                                // while 50 shows it with a background from getBackgroundColorVent.
                                holder.itemView.findViewById<TextView>(R.id.rafales)
                                    .setVisibility(View.VISIBLE)
                                holder.itemView.findViewById<TextView>(R.id.rafales).setText(
                                    getString(
                                        R.string.p_rafales,
                                        previsionJour.rafales.toString()
                                    )
                                )
                                holder.itemView.findViewById<TextView>(R.id.rafales)
                                    .setBackgroundColor(
                                        requireContext().getColor(
                                            PictoHelper.getBackgroundColorVent(
                                                previsionJour.rafales
                                            )
                                        )
                                    )
                            } else {

                                // blank rafale label to keep align
                                holder.itemView.findViewById<TextView>(R.id.rafales)
                                    .setVisibility(View.INVISIBLE)
                            }
                            // The wind text has two lines, the direction label then the force
                            // label, each a string resource picked from the raw value; the picto
                            // uses both values.
                            holder.itemView.findViewById<TextView>(R.id.ventValue).setText(
                                getString(
                                    PictoHelper.getLibelleDirectionVent(
                                        previsionJour.ventDirection
                                    )
                                ) + "\n" + getString(
                                    PictoHelper.getLibelleForceVent(
                                        previsionJour.ventForce
                                    )
                                )
                            )
                            holder.itemView.findViewById<ImageView>(R.id.ventPicto)
                                .setImageResource(
                                    PictoHelper.getResPictoVent(
                                        requireContext(),
                                        previsionJour.ventDirection,
                                        previsionJour.ventForce
                                    )
                                )

                            // on affiche les écarts saisonniers
                            if (resources.getBoolean(R.bool.display_ecart)) {
                                // The seasonal gap appears only with display_ecart: the text comes
                                // from ecartSaisonnier, and the colour and rounded background come
                                // from intEcartSaisonnier.
                                holder.itemView.findViewById<TextView>(R.id.tempEcart).setText(
                                    "" + previsionJour.ecartSaisonnier + '°'
                                )
                                holder.itemView.findViewById<TextView>(R.id.tempEcart).setTextColor(
                                    this@ExpertHomeFragment.requireContext().getColor(
                                        PictoHelper.getTextColorEcartTemperature(
                                            previsionJour.intEcartSaisonnier
                                        )
                                    )
                                )
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById<TextView>(R.id.tempEcart),
                                    PictoHelper.getRoundRectColorEcartTemperature(requireContext(), previsionJour.intEcartSaisonnier)
                                )
                            }
                        }
                    }
                    return
                }
            }

            // Sinon, previsionEnsuite (page de tendance)
            previsions = cachedPrevisions?.previsions
            // Reached only when the position has no entry. The page is drawn only if it is exactly
            // the index after the last day and its holder is a TendanceHolder.
            if (previsions != null && position == previsions!!.size) {
                if (holder is TendanceHolder) {
                    // At most two trend entries are read: index 0 gives the first picto and the
                    // commentary, index 1 the second picto. A missing entry leaves its view
                    // unchanged.
                    if (cachedPrevisions?.previsionsEnsuite is List<*>) {
                        var previsionsEnsuite: List<PrevisionEnsuite>? = cachedPrevisions?.previsionsEnsuite
                        if (previsionsEnsuite != null) {
                            val previsionEnsuite: PrevisionEnsuite? =
                                previsionsEnsuite.getOrNull(0)
                            if (previsionEnsuite != null) {
                                holder.itemView.findViewById<ImageView>(R.id.pictoMatin1)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            lifecycleActivity,
                                            previsionEnsuite.picto
                                        )
                                    )
                            }
                        }
                        previsionsEnsuite = cachedPrevisions?.previsionsEnsuite
                        if (previsionsEnsuite != null) {
                            val previsionEnsuite: PrevisionEnsuite? =
                                previsionsEnsuite.getOrNull(1)
                            if (previsionEnsuite != null) {
                                holder.itemView.findViewById<ImageView>(R.id.pictoMatin2)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            lifecycleActivity,
                                            previsionEnsuite.picto
                                        )
                                    )
                            }
                        }
                        val commentary: TextView =
                            holder.itemView.findViewById(R.id.commentary)
                        // As on day pages, the trend commentary is hidden but keeps its space
                        // under isEnglishAppAndDevice; a null commentaire leaves the text already
                        // in the view.
                        if (CityHelper.isEnglishAppAndDevice(lifecycleActivity)) {
                            commentary.setVisibility(View.INVISIBLE)
                        } else {
                            previsionsEnsuite = cachedPrevisions?.previsionsEnsuite
                            if (previsionsEnsuite != null) {
                                val previsionEnsuite: PrevisionEnsuite? =
                                    previsionsEnsuite.getOrNull(0)
                                if (previsionEnsuite != null) {
                                    val commentaire: String? = previsionEnsuite.commentaire
                                    if (commentaire != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            commentary.setText(Html.fromHtml(commentaire, Html.FROM_HTML_MODE_LEGACY))
                                        } else {
                                            commentary.setText(Html.fromHtml(commentaire))
                                        }
                                        commentary.setMovementMethod(LinkMovementMethod.getInstance())
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // PrevisionHolder.onClick reads this tag, but none of this adapter's holders is a
            // PrevisionHolder.
            holder.itemView.setTag(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType 0 marks a day page; any other value gives the trend page.
            return if (viewType == 0) {
                HorizontalItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.prevision_item_horiz, parent, false)
                )
            } else {
                TendanceHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.prevision_item_horiz_tendances, parent, false)
                )
            }
        }
    }

    /**
     * Base for the daily list rows: the whole row is clickable, and a click scrolls the pager to
     * the row's index, switches to detail mode and redraws the header.
     */
    open inner class PrevisionHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Rows and pages share indexes because both adapters list cachedPrevisions.previsions
            // in the same order and put the trend item at the same end position, so tapping daily
            // row 3 shows pager page 3.
            val mLayoutManager = (view?.findViewById<View>(R.id.recyclerViewH) as RecyclerView).layoutManager as? LinearLayoutManager
            mLayoutManager?.scrollToPosition(v?.tag!! as Int)
            showDetailMode()
            // scrollToPosition takes effect on the next layout pass, so the header is redrawn from
            // a posted task; reading it at once would still find the old first visible page.
            val handler = Handler(Looper.getMainLooper())
            handler.post { updateHeaderDisplay() }
        }

        /**
         * Each row is its own click handler, set once when the holder is built and kept through
         * recycling.
         */
        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Pager holders; neither this one nor TendanceHolder extends PrevisionHolder, so pager pages
     * get no click handling here.
     */
    inner class HorizontalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Daily list holders for a day row and for the trailing trend row, both clickable through
     * PrevisionHolder.
     */
    inner class PrevisionItemHolder(itemView: View) : PrevisionHolder(itemView)
    inner class EnsuiteItemHolder(itemView: View) : PrevisionHolder(itemView)
    inner class TendanceHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Vertical daily list over the same data and counts as the pager: type 0 rows are days, and
     * the extra last row, absent under isEnglishAppAndDevice, is the trend row. Both holder types
     * it creates are PrevisionHolders, so the cast in onBindViewHolder holds for every row.
     */
    private inner class DailyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return if (position < cachedPrevisions!!.previsions.size) 0 else 1
        }

        override fun getItemCount(): Int {
            return cachedPrevisions!!.previsions.size + if (!CityHelper.isEnglishAppAndDevice(
                    lifecycleActivity
                )
            ) 1 else 0
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder: PrevisionHolder = viewHolder as PrevisionHolder
            var previsions = cachedPrevisions?.previsions
            if (previsions != null) {
                // Day rows get the date, both pictos and both temperatures first. Colours,
                // backgrounds, rain risk and the confirm marker wait for an attached activity, so
                // a detached fragment shows only text and pictos.
                val previsionJour = previsions!!.getOrNull(position)
                if (previsionJour != null) {
                    if (holder is PrevisionItemHolder
                        && previsionJour is PrevisionJour
                    ) {
                        setDateLabels(
                            holder.itemView.findViewById<CustomTextView>(R.id.dateItem),
                            holder.itemView.findViewById<CustomTextView>(R.id.dateNumberItem),
                            previsionJour.dateIso
                        )
                        holder.itemView.findViewById<ImageView>(R.id.pictoMatin).setImageResource(
                            PictoHelper.getResPicto(
                                lifecycleActivity,
                                previsionJour.pictoMatin
                            )
                        )
                        holder.itemView.findViewById<ImageView>(R.id.pictoAprem).setImageResource(
                            PictoHelper.getResPicto(
                                lifecycleActivity,
                                previsionJour.pictoApresMidi
                            )
                        )
                        holder.itemView.findViewById<TextView>(R.id.tempMatin)
                            .setText("" + previsionJour.tempMaxMatin + '°')
                        holder.itemView.findViewById<TextView>(R.id.tempAprem)
                            .setText("" + previsionJour.tempMaxApresMidi + '°')
                        val activity = this@ExpertHomeFragment.lifecycleActivity
                        if (activity != null) {
                            val colorMatin: Int =
                                PictoHelper.getTextColorTemperature(previsionJour.tempMaxMatin)
                            holder.itemView.findViewById<TextView>(R.id.tempMatin).setTextColor(
                                activity.getColor(colorMatin)
                            )
                            val colorAprem: Int =
                                PictoHelper.getTextColorTemperature(previsionJour.tempMaxApresMidi)
                            holder.itemView.findViewById<TextView>(R.id.tempAprem).setTextColor(
                                activity.getColor(colorAprem)
                            )
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<TextView>(R.id.tempMatin),
                                PictoHelper.getPastilleColor(
                                    activity, previsionJour.tempMaxMatin
                                )
                            )
                            PictoHelper.setBackgroundCompat(
                                holder.itemView.findViewById<TextView>(R.id.tempAprem),
                                PictoHelper.getPastilleColor(
                                    activity,
                                    previsionJour.tempMaxApresMidi
                                )
                            )
                            holder.itemView.findViewById<TextView>(R.id.valuePluie)
                                .setText("" + previsionJour.risquePluie + '%')
                            holder.itemView.findViewById<ImageView>(R.id.pictoPluie)
                                .setImageResource(
                                    PictoHelper.getResPictoPluie(
                                        activity,
                                        previsionJour.risquePluie
                                    )
                                )

                            // check decision
                            if (previsionJour.isAConfirmer) {
                                // isAConfirmer takes precedence over isIncertain; with neither
                                // set, the marker is INVISIBLE, so the row keeps its layout.
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById(R.id.confirm),
                                    PictoHelper.getRoundRectConfirm(activity,
                                        1)
                                )
                                holder.itemView.findViewById<View>(R.id.confirm)
                                    .setVisibility(View.VISIBLE)
                            } else if (previsionJour.isIncertain) {
                                PictoHelper.setBackgroundCompat(
                                    holder.itemView.findViewById(R.id.confirm),
                                    PictoHelper.getRoundRectConfirm(activity,
                                        2)
                                )
                                holder.itemView.findViewById<View>(R.id.confirm)
                                    .setVisibility(View.VISIBLE)
                            } else {
                                holder.itemView.findViewById<View>(R.id.confirm)
                                    .setVisibility(View.INVISIBLE)
                            }
                        }
                    }
                }
            }

            // Sinon, previsionEnsuite (page de tendance)
            previsions = cachedPrevisions?.previsions
            // Unlike the pager, a day row does not return early; the position check alone limits
            // the trend branch to the last row.
            if (previsions != null && position == previsions!!.size) {
                if (holder is EnsuiteItemHolder) {
                    if (cachedPrevisions?.previsionsEnsuite is List<*>) {
                        var previsionsEnsuite: List<PrevisionEnsuite>? = cachedPrevisions?.previsionsEnsuite
                        if (previsionsEnsuite != null) {
                            val previsionEnsuite: PrevisionEnsuite? =
                                previsionsEnsuite.getOrNull(0)
                            // The trend row takes entry 0's commentary, date labels and first
                            // picto; entry 1, if present, supplies the second picto below.
                            if (previsionEnsuite != null) {

                                // on charge le commentaire
                                val commentaire: String = previsionEnsuite.commentaire
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    holder.itemView.findViewById<TextView>(R.id.commentaire)
                                        .setText(Html.fromHtml(commentaire, Html.FROM_HTML_MODE_LEGACY))
                                } else {
                                    holder.itemView.findViewById<TextView>(R.id.commentaire)
                                        .setText(Html.fromHtml(commentaire))
                                }
                                holder.itemView.findViewById<TextView>(R.id.commentaire)
                                    .setMovementMethod(LinkMovementMethod.getInstance())
                                setDateLabels(
                                    holder.itemView.findViewById<CustomTextView>(R.id.dateItem1),
                                    holder.itemView.findViewById<CustomTextView>(R.id.dateNumberItem1),
                                    previsionEnsuite.dateIso)
                                holder.itemView.findViewById<ImageView>(R.id.pictoMatin1)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            lifecycleActivity,
                                            previsionEnsuite.picto
                                        )
                                    )
                            }
                        }
                        previsionsEnsuite = cachedPrevisions?.previsionsEnsuite
                        if (previsionsEnsuite != null) {
                            val previsionEnsuite: PrevisionEnsuite? =
                                previsionsEnsuite.getOrNull(1)
                            if (previsionEnsuite != null) {
                                holder.itemView.findViewById<ImageView>(R.id.pictoMatin2)
                                    .setImageResource(
                                        PictoHelper.getResPicto(
                                            lifecycleActivity,
                                            previsionEnsuite.picto
                                        )
                                    )
                            }
                        }
                    }
                }
            }
            // PrevisionHolder.onClick reads this tag to choose the pager page to scroll to.
            holder.itemView.setTag(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                PrevisionItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.prevision_item, parent, false)
                )
            } else {
                EnsuiteItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.prevision_ensuite_item, parent, false)
                )
            }
        }

        /**
         * Writes the weekday text from DateUtils.getDateDay and the day of month from a Calendar
         * set to DateUtils.getDay, both from the same ISO string; the 5th shows as "5", without
         * padding.
         */
        fun setDateLabels (
            dateView: TextView,
            dateNumberView: TextView,
            isoDate: String
        ) {
            val cal =
                Calendar.getInstance()
            cal.time = DateUtils.getDay(isoDate)
            dateView.text = DateUtils.getDateDay(isoDate)
            dateNumberView.text = cal.get(Calendar.DAY_OF_MONTH).toString()
        }
    }

    /**
     * Click handler for the live temperature badge: it opens the temperatures dashboard for this
     * fragment's targetCity when the host is a MainActivity.
     */
    private inner class TemperatureClickListener : View.OnClickListener {

        constructor (
            currentPrevisionDay: Prevision?,
            mExpertHomeFragment: ExpertHomeFragment
        ) {
            expertHomeFragment = mExpertHomeFragment
        }

        /**
         * The fragment is read at click time, so the host and the city are those current when the
         * badge is tapped.
         */
        override fun onClick(v: View) {
            val mainActivity = expertHomeFragment.lifecycleActivity as? MainActivity
            mainActivity?.newDashboardFragment(
                expertHomeFragment.getString(R.string.dashboard_key_temperatures),
                expertHomeFragment.targetCity
            )
        }

        private val expertHomeFragment: ExpertHomeFragment

    }

    /**
     * Passed to the dashboard sheet as its callback; it reacts neither to state changes nor to
     * sliding.
     */
    class ExpertSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // nothing to do
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // nothing to do
        }
    }


}
