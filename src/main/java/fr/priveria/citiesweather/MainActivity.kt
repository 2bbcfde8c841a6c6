/*
 * Hosts the app's main screen: a toolbar, a left navigation drawer, a right drawer of favourite
 * cities and sister apps, a splash view and one fragment container. Navigation items, favourite
 * taps, back presses and the settings result all end in showFragment, which swaps the container's
 * fragment after a short delay and then adjusts the skyline, the background curve and the banner
 * ad. showFragment hides the list and detail menu items and updateModeItems shows one of them
 * again, so callers call updateModeItems after showFragment. loadFavesPrevisions fetches
 * favourites' forecasts into previsionsByCity, and FavesAdapter draws them, rebinding when a newer
 * forecast arrives.
 */
package fr.priveria.citiesweather

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.OneoffTask
import com.google.android.gms.gcm.Task
import com.google.android.material.navigation.NavigationView
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.PrevisionAutoJour
import com.ixsadex.android.datas.bean.PrevisionJour
import com.ixsadex.android.datas.bean.Previsions
import com.ixsadex.android.datas.parser.PrevisionsParser
import com.ixsadex.android.datas.parser.meteovilles.PrevisionsAutoParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.app.StringHelper
import fr.priveria.citiesweather.helpers.config.FavesHelper
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper
import fr.priveria.citiesweather.services.RequestTaskService
import fr.priveria.citiesweather.ui.activity.SearchResultsActivity
import fr.priveria.citiesweather.ui.activity.SettingsActivity
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView
import app.ui.AdVisibilityListener
import app.ui.BannerViewListener
import app.ui.BannerVisibilityListener
import app.ui.FavesDragCallback
import app.ui.ToggleLoadingRunnable
import app.base.BaseMeteoActivity
import app.dashboard.ui.AutoRefreshAdapter
import app.ui.fragment.BaseWeatherFragment
import app.ui.fragment.EmptyCitiesFragment
import app.about.AboutFragment
import app.bulletin.BulletinFragment
import app.dashboard.DashboardFragment
import app.maps.MapsFragment
import app.observation.post.ObservationsFragment
import app.observation.post.PostObservationFragment
import app.photos.PhotosFragment
import app.photos.PostPhotoFragment
import app.forecast.dashboard.ExpertHomeFragment
import app.forecast.dashboard.PrevisionsFragment
import app.forecast.dashboard.PrevisionsFragment2
import app.realtime.RealTimeFragment
import app.realtime.RealTimeFragment2
import app.realtime.WebcamFragment
import app.dashboard.rx.ForecastViewModel
import app.ads.AdsManager
import weather.lib.common.core.android.util.ActivityTaskScheduler
import weather.lib.common.core.android.util.SimpleAnimatorListener
import weather.lib.common.core.android.util.showConfirmDialog

/**
 * Also listens to the left drawer's items. The inner adapters read selectedCityId, editMode and
 * previsionsByCity on every bind, so a change to any of them shows only after the matching adapter
 * is notified.
 */
class MainActivity : BaseMeteoActivity(),
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * City whose skyline is shown and whose favourite cell is highlighted. onCreate sets it from
     * the code_ws string before its first showFragment call reads it, and updateSkyline replaces
     * it.
     */
    lateinit var selectedCityId: String
    /**
     * Left-drawer entry kept highlighted. Entries that only open a drawer, a browser tab or
     * settings leave it unchanged.
     */
    var checkedNavItemId = 0
    var favesAdapter: FavesAdapter? = null

    /**
     * When true, favourite cells show delete icons and a tap asks to delete instead of opening the
     * city. The header's edit button toggles it.
     */
    var editMode = false
    /**
     * Cached by onPrepareOptionsMenu so that showFragment, updateModeItems and the search expand
     * listener can change visibility. They stay null until the menu is prepared, and until then
     * those calls do nothing.
     */
    var listModeItem: MenuItem? = null
    var detailModeItem: MenuItem? = null
    var locationModeItem: MenuItem? = null
    var favesItem: MenuItem? = null
    var searchItem: MenuItem? = null
    /**
     * Height of master_background_layout in pixels, cached by showBgCurve. 0 means not measured
     * yet, so a later call measures again.
     */
    var masterBackgroundHeight = 0

    /**
     * The view model is created through ViewModelProvider, scoped to this activity, on the first
     * read of value, which initViews does. LazyThreadSafetyMode.NONE does no locking, and that
     * read happens on the UI thread.
     */
    val forecastViewModel: Lazy<ForecastViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ForecastViewModel::class.java)
    }
    /**
     * Latest forecast per favourite id, written by loadFavesPrevisions and read by FavesAdapter
     * when binding a cell. A favourite with no entry shows empty temperature slots.
     */
    val previsionsByCity=HashMap<String, Previsions>()

    override fun getLayoutResId() = R.layout.activity_main

    /**
     * The mode items switch the visible home fragment between its list and detail layouts. Each of
     * the three home types is tested on its own because each declares its own showListMode and
     * showDetailMode. Settings returns true without reaching super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_faves -> {
                findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
            }
            R.id.action_photo -> {
                showFragment(PostPhotoFragment())
            }
            R.id.action_mode_list -> {
                val frag = getCurrentFragment()
                if (frag is ExpertHomeFragment) {
                    frag.showListMode()
                    // Passing true hides the list item and shows the detail item, so the toolbar
                    // offers the way back.
                    updateModeItems(true)
                } else if (frag is PrevisionsFragment2) {
                    frag.showListMode()
                    updateModeItems(true)
                } else {
                    (frag as? PrevisionsFragment)?.let {
                        it.showListMode()
                        updateModeItems(true)
                    }
                }
                // Reloads the banner after the layout change, even when no home fragment was
                // showing and nothing changed.
                updateBannerAd()
            }
            R.id.action_mode_detail -> {
                val frag = getCurrentFragment()
                if (frag is ExpertHomeFragment) {
                    frag.showDetailMode()
                    updateModeItems(false)
                } else if (frag is PrevisionsFragment2) {
                    frag.showDetailMode()
                    updateModeItems(false)
                } else {
                    (frag as? PrevisionsFragment)?.let {
                        it.showDetailMode()
                        updateModeItems(false)
                    }
                }
                updateBannerAd()
            }
            R.id.action_mode_location -> {
                requestLocationPermission()
            }
            R.id.action_settings -> return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val currentFragment = getCurrentFragment()
        // Back first closes an open drawer. From a secondary screen it returns to a home
        // fragment, or to the list behind a posting screen. From a home screen it falls through to
        // the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout?.closeDrawer(GravityCompat.START)
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else if (currentFragment != null &&
                currentFragment !is ExpertHomeFragment &&
                currentFragment !is PrevisionsFragment2 &&
                currentFragment !is PrevisionsFragment) {
            // Posting screens go back to their list screen. Every other secondary screen goes back
            // to a home fragment chosen as in onCreate, except that the generic app gets a bare
            // PrevisionsFragment with no favourite lookup.
            if (currentFragment is PostPhotoFragment) {
                showFragment(PhotosFragment())
            } else if (currentFragment is PostObservationFragment) {
                showFragment(ObservationsFragment())
            } else {
                showFragment(
                        if (CityHelper.isGenericApp(this)) PrevisionsFragment()
                        else if (SettingsHelper.isLegacyHome(this)) PrevisionsFragment2()
                        else ExpertHomeFragment())
                // Runs after showFragment has hidden both mode items, so the home screen comes
                // back with only the list item visible.
                updateModeItems(false)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Default city from the code_ws string. showFragment and the non-home paths fall back to
        // it.
        selectedCityId =getString(R.string.code_ws)
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores the previous one.
        if (savedInstanceState == null) {
            showFragment(
                    if (CityHelper.isGenericApp(this)) {
                        var frag: Fragment? = null
                        // The generic app opens its first stored favourite. takeIf yields null for
                        // an empty map, so frag stays null and EmptyCitiesFragment is shown
                        // instead.
                        FavesHelper.getFaves(this).takeIf { it.isNotEmpty() }?.entries?.let {
                            val first = it.first()
                            frag = PrevisionsFragment.newInstance(first.key, first.value)
                        }
                        frag ?: EmptyCitiesFragment()
                    }
                    else if (SettingsHelper.isLegacyHome(this)) PrevisionsFragment2()
                    else ExpertHomeFragment())
        }

        if (savedInstanceState == null) {
            // Display splash screen
            val appName = getString(R.string.app_displayName)
            val ss = SpannableString(appName)
            // With no dash, indexOf returns -1 and the span covers 0 to 0, so nothing is coloured.
            // For a name like Abc-Def, dashIndex is 3 and the span covers 0 to 4, colouring Abc-
            // orange.
            val dashIndex = appName.indexOf('-')
            ss.setSpan(ForegroundColorSpan(getColor(R.color.orange)), 0, dashIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val appNameTxt = findViewById<TextView>(R.id.app_name)
            appNameTxt.text = ss
            // The drawer stays invisible and the splash stays visible until revealMainLayout swaps
            // them. The runnable is posted to run one second later.
            findViewById<DrawerLayout>(R.id.drawer_layout)?.visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.splash_view)?.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed(
                    ToggleLoadingRunnable(this),
                    TimeUnit.SECONDS.toMillis(1))
            trackScreen("Splash")
        }
        // Schedule a one-off data sync
        val task = OneoffTask.Builder()
                .setTag("SYNC_DATA")
                .setExecutionWindow(0L, 2L)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setService(RequestTaskService::class.java)
                .build()
        // Scheduled on every onCreate, recreation included, under the tag SYNC_DATA. It has an
        // execution window of 0 to 2 seconds and needs a connected network before
        // RequestTaskService runs.
        GcmNetworkManager.getInstance(this).schedule(task)
    }

    override fun onStart() {
        super.onStart()
        // Schedule the delayed task bound to this activity, again on each return as onStop stops it
        ActivityTaskScheduler.start(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent that arrives while the activity exists reveals the main layout at once, with
        // no fade.
        revealMainLayout(false)
    }

    override fun initViews() {
        // The toggle ties the left drawer to the toolbar's navigation icon, and syncState matches
        // the icon to the drawer's current state.
        setSupportActionBar(findViewById(R.id.toolbar))
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        // Main menu
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // Menu items visibility depending on the app
        findViewById<NavigationView>(R.id.nav_view).apply {
            // These flags are recomputed from CityHelper on every initViews call. Generic apps
            // hide the forecast, list and graph entries, and English apps hide the bulletin.
            menu.findItem(R.id.submenu_chamrousse).isVisible = CityHelper.isChamrousseApp(this@MainActivity)
            menu.findItem(R.id.nav_prevs).isVisible = !CityHelper.isGenericApp(this@MainActivity)
            menu.findItem(R.id.nav_list).isVisible = !CityHelper.isGenericApp(this@MainActivity)
            menu.findItem(R.id.nav_graphes).isVisible = !CityHelper.isGenericApp(this@MainActivity)
            menu.findItem(R.id.nav_bulletin).isVisible = !CityHelper.isEnglishApp(this@MainActivity)
        }
        // The forecast entry starts checked, matching the home fragment shown first.
        checkedNavItemId = R.id.nav_prevs
        findViewById<NavigationView>(R.id.nav_view).setCheckedItem(checkedNavItemId)

        // Edit modes items
        findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<ImageView>(R.id.faves_edit_modes)?.setOnClickListener {
            // Toggling rebinds every favourite so its delete icon follows editMode. The button's
            // activated state mirrors the flag.
            editMode = !editMode
            it.isActivated = editMode
            favesAdapter?.notifyDataSetChanged()
        }

        // Faves list
        findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<RecyclerView>(R.id.recycler_faves).apply {
            setHasFixedSize(true)
            // Two-column grid with the same divider drawable drawn both horizontally and
            // vertically.
            layoutManager = GridLayoutManager(this@MainActivity, 2)
            getDrawable(R.drawable.recycler_divider)?.let {
                DividerItemDecoration(this@MainActivity, DividerItemDecoration.HORIZONTAL).apply {
                    setDrawable(it)
                    addItemDecoration(this)
                }
            }
            getDrawable(R.drawable.recycler_divider)?.let {
                DividerItemDecoration(this@MainActivity, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(it)
                    addItemDecoration(this)
                }
            }
            // Kept in favesAdapter so that resumes, newly fetched forecasts and expert-app taps
            // can refresh it.
            favesAdapter = FavesAdapter()
            adapter = favesAdapter
            ItemTouchHelper(FavesDragCallback(this@MainActivity, 15, 0, 15, 0)).attachToRecyclerView(this)
        }

        // Experts list
        findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<RecyclerView>(R.id.recycler_experts).apply {
            setHasFixedSize(true)
            // Three columns of sister apps. getItemCount follows appKeys, and a shorter title or
            // code array just gives null at the extra positions.
            layoutManager = GridLayoutManager(this@MainActivity, 3)
            adapter = ExpertsAdapter(appKeys = resources.getStringArray(R.array.apps_keys),
                    appTitles = resources.getStringArray(R.array.apps_titles),
                    appCodes = resources.getStringArray(R.array.apps_codes))
        }

        // Setup ad banners
        findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<GenericBannerView>(R.id.nav_ad_view).apply {
            // With ads disabled, the drawer banner is hidden and never loaded.
            if (SettingsHelper.adsEnabled(this@MainActivity)) {
                setBannerListener(GenericAdBanner.DefaultBannerHandler())
                setAdCallback(BannerViewListener(this))
                loadAd("waterfallBloc", this@MainActivity)
            } else visibility = View.GONE
        }
        // The main banner gets only its callback here. updateBannerAd loads it later, after each
        // fragment change.
        findViewById<GenericBannerView>(R.id.main_ad_view).setAdCallback(AdVisibilityListener(this@MainActivity))

        findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<GenericBannerView>(R.id.nav_ad_view).apply {
            setBannerListener(GenericAdBanner.DefaultBannerHandler())
            setAdCallback(BannerVisibilityListener(this))
        }

        // First access to forecastViewModel.value, which creates the view model before
        // loadForecast is called on it.
        forecastViewModel.value.loadForecast()
    }

    override fun onPostResume() {
        // The favourites fetch is posted three seconds after every resume, so each return to the
        // screen fetches every favourite again.
        super.onPostResume()

        // Preload faves previsions
        Handler().postDelayed({ loadFavesPrevisions() }, TimeUnit.SECONDS.toMillis(3))
    }

    /**
     * Asks MeteoApplication for consent (with an empty callback) when the application is that
     * type. Then it hides the splash and shows the drawer, either at once or with an 800 ms
     * cross-fade.
     */
    fun revealMainLayout(animated: Boolean) {
        (application as? MeteoApplication)?.requestConsent(this, false) { }
        if (animated) {
            val animatorSet = AnimatorSet().setDuration(800L)
            val splashFadeOut = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.splash_view), "alpha", 1f, 0f)
            splashFadeOut.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RelativeLayout>(R.id.splash_view)?.visibility = View.INVISIBLE
                }
            })
            val drawerFadeIn = ObjectAnimator.ofFloat(findViewById<DrawerLayout>(R.id.drawer_layout), "alpha", 0f, 1f)
            // This listener is on the splash animator, which the set starts together with the
            // drawer fade, so the drawer turns visible at alpha 0 just as its fade-in begins.
            splashFadeOut.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.alpha = 0f
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.visibility = View.VISIBLE
                }
            })
            // with() starts both animators together, and each takes the set's 800 ms duration.
            animatorSet.play(splashFadeOut).with(drawerFadeIn)
            animatorSet.start()
        } else {
            findViewById<RelativeLayout>(R.id.splash_view)?.visibility = View.INVISIBLE
            findViewById<DrawerLayout>(R.id.drawer_layout)?.visibility = View.VISIBLE
        }
    }

    // Prefetch previsions for faves list
    fun loadFavesPrevisions() {
        // One request per favourite id. Each listener captures its own id, so every response lands
        // in that id's map entry.
        FavesHelper.getFaves(this).keys.forEach { id ->
            val listener = object : XMLGenericRequest.CustomListener<Previsions> {
                override fun onResponse(response: Previsions?) {
                    if (response != null) {
                        val oldPrev = previsionsByCity[id]
                        // The list is redrawn only when dateIso differs from the stored
                        // forecast's, so a repeated copy of the same forecast does not rebind it.
                        // A missing entry counts as a null dateIso.
                        if (oldPrev?.dateIso !=response.dateIso) {
                            previsionsByCity[id]=response
                            favesAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onResponseUpdate(response: Previsions?) {
                    // Updated responses go through the same date check as first responses.
                    onResponse(response)
                }
            }
            val errorListener = Response.ErrorListener { error ->
                Log.w(TAG, "loadFavesPrevisions prevsErrorListener " + error.message)
            }
            // Expertised ids and other ids use different URLs and parsers. Both results feed the
            // same listener and map.
            if (CityHelper.isExpertisedId(id)) {
                XMLGenericRequest(
                        WebserviceUrlBuilder.getInstance(this).getPrevisionsUrl(id),
                        PrevisionsParser(), listener, errorListener).let { addRequest(it) }
            } else {
                XMLGenericRequest(
                        WebserviceUrlBuilder.getInstance(this).getPrevisionsFullUrl(id),
                        PrevisionsAutoParser(), listener, errorListener).let { addRequest(it) }
            }
        }
    }

    /**
     * Loads the main banner when ads are enabled. Otherwise it hides the banner's whole container.
     */
    fun updateBannerAd() {
        if (SettingsHelper.adsEnabled(this)) {
            findViewById<GenericBannerView>(R.id.main_ad_view)?.apply {
                loadAd("waterfallBanner", this@MainActivity)
            }
        } else findViewById<FrameLayout>(R.id.bannerContainer)?.visibility = View.GONE
    }

    override fun onPause() {
        // The main banner is released on every pause and again on destroy. onResume resumes its
        // banner unless ad-free mode is on.
        val genericAdBanner = findViewById<GenericBannerView>(R.id.main_ad_view)
        genericAdBanner?.release()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Cancels graph and picture updates and stops the scheduler that onStart started, so each
        // start and stop stays paired.
        StationHelper.cancelUpdateGraphes(this)
        PhotosHelper.cancelUpdatePics(this)

        ActivityTaskScheduler.stop()
    }

    override fun onResume() {
        // Favourites are read again from FavesHelper on every resume, after the banner step below.
        super.onResume()

        findViewById<GenericBannerView>(R.id.main_ad_view)?.let {
            // In ad-free mode the banner is not resumed, and only a debug line is logged.
            if (AdsManager.adFree) {
                AdsManager.logDebug("GenericBannerView AdsManager working in AdFree mode")
            } else {
                it.banner?.resume()
            }
        }

        // Reload faves list
        favesAdapter?.reloadFaves()
    }

    override fun onDestroy() {
        val genericAdBanner = findViewById<GenericBannerView>(R.id.main_ad_view)
        genericAdBanner?.release()
        super.onDestroy()
    }

    /**
     * Clears and inflates the menu again, then points the search view at SearchResultsActivity's
     * searchable configuration.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // init menu
        menu.clear()
        menuInflater.inflate(R.menu.main, menu)

        val item = menu.findItem(R.id.action_search)
        item?.let {
            (it.actionView as SearchView).apply {
                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                setSearchableInfo(searchManager.getSearchableInfo(
                        ComponentName(this@MainActivity, SearchResultsActivity::class.java)))
            }
        }

        return true
    }

    /**
     * Caches the mode, faves, location and search items each time the menu is prepared. It resets
     * list to visible and detail to hidden, which updateModeItems can flip later.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        listModeItem = menu?.findItem(R.id.action_mode_list)
        detailModeItem = menu?.findItem(R.id.action_mode_detail)
        locationModeItem = menu?.findItem(R.id.action_mode_location)
        favesItem = menu?.findItem(R.id.action_faves)
        searchItem = menu?.findItem(R.id.action_search)
        listModeItem?.isVisible = true
        detailModeItem?.isVisible = false
        // While search is expanded, the location item shows and the faves and mode items hide.
        // Collapsing restores the mode items to the visibility saved in the listener's own fields
        // when it expanded.
        menu?.findItem(R.id.action_search)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            var listModeWasVisible = false
            var detailModeWasVisible = false
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                listModeWasVisible = listModeItem?.isVisible ?: false
                detailModeWasVisible = detailModeItem?.isVisible ?: false
                listModeItem?.isVisible = false
                detailModeItem?.isVisible = false
                locationModeItem?.isVisible = true
                favesItem?.isVisible = false
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                favesItem?.isVisible = true
                locationModeItem?.isVisible = false
                listModeItem?.isVisible = listModeWasVisible
                detailModeItem?.isVisible = detailModeWasVisible
                return true
            }
        })

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_bulletin -> {
                showFragment(BulletinFragment())
            }
            // Like nav_faves below, this opens the right drawer instead of a screen.
            R.id.nav_expert -> findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
            R.id.nav_maps -> {
                showFragment(MapsFragment())
            }
            R.id.nav_pics -> {
                showFragment(PhotosFragment())
            }
            R.id.nav_webcams -> {
                showFragment(WebcamFragment())
            }
            R.id.nav_anims -> {
                showFragment(RealTimeFragment2())
            }
            R.id.nav_graphes -> {
                showFragment(RealTimeFragment())
            }
            R.id.nav_obs -> {
                showFragment(ObservationsFragment())
            }
            R.id.nav_prevs -> {
                // On a home fragment this switches it to detail mode. Elsewhere it shows the home
                // fragment type chosen by the legacy-home setting.
                val frag = getCurrentFragment()
                if (frag is ExpertHomeFragment) {
                    frag.showDetailMode()
                    updateModeItems(false)
                } else if (frag is PrevisionsFragment2) {
                    frag.showDetailMode()
                    updateModeItems(false)
                } else {
                    (frag as? PrevisionsFragment)?.let {
                        it.showDetailMode()
                        updateModeItems(false)
                    } ?: run {
                        showFragment(
                                if (SettingsHelper.isLegacyHome(this)) PrevisionsFragment2()
                                else ExpertHomeFragment())
                        updateModeItems(false)
                    }
                }
            }
            R.id.nav_list -> {
                val frag = getCurrentFragment()
                if (frag is ExpertHomeFragment) {
                    frag.showListMode()
                    updateBannerAd()
                    updateModeItems(true)
                } else if (frag is PrevisionsFragment2) {
                    frag.showListMode()
                    updateModeItems(true)
                } else {
                    if (frag is PrevisionsFragment) {
                        frag.showListMode()
                        updateModeItems(true)
                    } else {
                        // Off a home screen, the new home fragment gets object_list set to true in
                        // its arguments before it is shown.
                        showFragment(
                                if (SettingsHelper.isLegacyHome(this)) PrevisionsFragment2().apply {
                                    arguments = Bundle().apply {
                                        putBoolean("object_list", true)
                                    }
                                }
                                else ExpertHomeFragment().apply {
                                    arguments = Bundle().apply {
                                        putBoolean("object_list", true)
                                    }
                                })
                        updateModeItems(true)
                    }
                }
            }
            R.id.nav_faves -> findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
            R.id.nav_actu -> {
                // Each web entry is tracked under its own screen name and opens its URL in a
                // Custom Tab whose toolbar uses the primary colour.
                trackScreen("Actualité")
                val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(getColor(R.color.colorPrimary))
                val customTabsIntent = builder
                        .build()
                customTabsIntent.launchUrl(this, Uri.parse(StringHelper.getUrlActus(this)))
            }
            R.id.nav_almanach -> {
                trackScreen("Almanach")
                val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(getColor(R.color.colorPrimary))
                val customTabsIntent = builder
                        .build()
                customTabsIntent.launchUrl(this, Uri.parse(StringHelper.getUrlAlmanach(this)))
            }
            R.id.nav_chronicles -> {
                trackScreen("Chroniques")
                val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(getColor(R.color.colorPrimary))
                val customTabsIntent = builder
                        .build()
                customTabsIntent.launchUrl(this, Uri.parse(StringHelper.getUrlChronicles(this)))
            }
            R.id.nav_about -> {
                showFragment(AboutFragment())
            }
            R.id.nav_settings -> {
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(Intent(this, SettingsActivity::class.java), 0)
            }
            R.id.nav_telesiege, R.id.nav_pistes -> {
                val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(getColor(R.color.colorPrimary))
                val customTabsIntent = builder
                        .build()
                customTabsIntent.launchUrl(this, Uri.parse(when (item.itemId) {
                    R.id.nav_pistes -> getString(R.string.url_cham_ouvertures)
                    R.id.nav_telesiege -> getString(R.string.url_cham_remontees)
                    else -> null
                }))
            }
            else -> {
                // Items in group Menu.FIRST are treated as cities: the item id, as text, becomes
                // the city id and the title becomes its name.
                if (item.groupId == Menu.FIRST) {
                    showFragment(PrevisionsFragment.newInstance(item.itemId.toString(), item.title.toString()))
                    updateModeItems(false)
                }
            }
        }

        // These entries open a drawer, a browser tab or settings without changing the screen, so
        // the previously checked entry stays highlighted.
        if (item.itemId !in arrayOf(R.id.nav_faves, R.id.nav_expert, R.id.nav_almanach, R.id.nav_actu, R.id.nav_chronicles, R.id.nav_settings, R.id.nav_telesiege, R.id.nav_pistes)) {
            checkedNavItemId = item.itemId
        }
        findViewById<NavigationView>(R.id.nav_view).setCheckedItem(checkedNavItemId)
        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes a marker key into the saved state after the base class has saved its own.
        outState.putBoolean("savedstate", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Recreate visible fragment to take the home change in account
        if (requestCode == 0 && resultCode == 101) {
            // Acts only for request 0 with result 101. If the legacy-home setting no longer
            // matches the visible home fragment, the other home type replaces it, and any other
            // fragment stays.
            when (getCurrentFragment()) {
                is PrevisionsFragment2 -> {
                    if (!SettingsHelper.isLegacyHome(this)) {
                        showFragment(ExpertHomeFragment())
                    }
                }
                is ExpertHomeFragment -> {
                    if (SettingsHelper.isLegacyHome(this)) {
                        showFragment(PrevisionsFragment2())
                    }
                }
            }
        }
    }

    /**
     * Changement de frag, update en conséquence la visibilité des items de mode
     */
    fun updateModeItems(modeList: Boolean) {
        // Passing true (list showing) hides the list item and shows the detail item, and false
        // does the reverse. Neither does anything before onPrepareOptionsMenu has cached the
        // items.
        listModeItem?.isVisible = !modeList
        detailModeItem?.isVisible = modeList
    }

    /**
     * Maps a dashboard key to its screen. The three per-city realtime screens receive curCity, the
     * France-wide ones do not, and a null or unknown key opens DashboardFragment.
     */
    fun newDashboardFragment(key: String?, curCity: String?) {
        showFragment(when (key) {
            getString(R.string.dashboard_key_webcam) -> RealTimeFragment.newInstance(R.string.dashboard_key_webcam, curCity)
            getString(R.string.dashboard_key_suivi_pluies) -> RealTimeFragment.newInstance(R.string.dashboard_key_suivi_pluies, curCity)
            getString(R.string.dashboard_key_temperatures) -> RealTimeFragment.newInstance(R.string.dashboard_key_temperatures, curCity)
            getString(R.string.dashboard_key_previsions_france) -> MapsFragment()
            getString(R.string.dashboard_key_previsions_pluies_france) -> RealTimeFragment2.create(R.string.dashboard_key_previsions_pluies_france)
            getString(R.string.dashboard_key_suivi_pluies_france) -> RealTimeFragment2.create(R.string.dashboard_key_suivi_pluies_france)
            getString(R.string.dashboard_key_suivi_nuages_france) -> RealTimeFragment2.create(R.string.dashboard_key_suivi_nuages_france)
            getString(R.string.dashboard_key_suivi_orages_france) -> RealTimeFragment2.create(R.string.dashboard_key_suivi_orages_france)
            getString(R.string.dashboard_key_temperatures_france) -> RealTimeFragment2.create(R.string.dashboard_key_temperatures_france)
            getString(R.string.dashboard_key_bulletin) -> BulletinFragment()
            getString(R.string.dashboard_key_photos) -> PhotosFragment()
            else -> DashboardFragment()
        })
    }

    /**
     * Mode items are hidden at once. A Spinner left as the toolbar's first child is removed so it
     * does not outlive its fragment.
     */
    fun showFragment(frag: Fragment) {
        listModeItem?.isVisible = false
        detailModeItem?.isVisible = false
        (findViewById<Toolbar>(R.id.toolbar)?.getChildAt(0) as? Spinner)?.let {
            findViewById<Toolbar>(R.id.toolbar).removeViewAt(0)
        }

        // The replace is committed 300 ms later and dropped if isPaused is true by then, so frag
        // is not guaranteed to appear.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isPaused) return@postDelayed
            frag.let {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.frag_container, it, FRAGMENT_TAG)
                        .commit()
            }
        }, 300)

        // Home fragments keep the current skyline unless no city is set, and they show the
        // background curve. Every other screen resets the skyline to the default city and hides
        // the curve.
        if (frag is ExpertHomeFragment
                || frag is PrevisionsFragment2
                || frag is PrevisionsFragment) {
            if (TextUtils.isEmpty(selectedCityId)) updateSkyline(getString(R.string.code_ws))
            showBgCurve(true)
        } else {
            updateSkyline(getString(R.string.code_ws))
            showBgCurve(false)
        }

        // The banner reload at 500 ms comes after the 300 ms fragment swap and is skipped while
        // paused.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isPaused) updateBannerAd()
        }, 500)
    }

    fun showBgCurve(show: Boolean) {
        if (show) findViewById<LinearLayout>(R.id.bg_curve_container).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.bg_curve_container).visibility = View.GONE

        // Measuring waits 300 ms so the layout has a height. Once a nonzero height is cached, it
        // is reused without measuring again.
        Handler(Looper.getMainLooper()).postDelayed({
            if (masterBackgroundHeight == 0) {
                masterBackgroundHeight =
                        findViewById<View>(R.id.master_background_layout)?.height ?: 0
            }
            findViewById<View>(R.id.master_background_layout)?.let {
                val from = 0f
                val to = masterBackgroundHeight.toFloat()
                val styledAttrs = obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
                val actionBarHeight = styledAttrs?.getDimensionPixelSize(0, 0) ?: 0
                styledAttrs?.recycle()
                // translationY is -min(0, height - actionBarHeight). With a height of 600 and an
                // action bar of 168, min(0, 432) is 0 and the layout stays put. With a cached
                // height of 0, min(0, -168) is -168 and the layout moves down 168 px.
                it.translationY = -min(from, to - actionBarHeight)
            }
        }, 300)
    }

    /**
     * Only BaseWeatherFragment screens set the toolbar title, from their city name. Other screens
     * leave the title as it was.
     */
    override fun updateTitle(frag: Fragment) {
        if (frag is BaseWeatherFragment) findViewById<Toolbar>(R.id.toolbar)?.title = frag.getCityName()
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Expertised cities use the drawable named skyline_ plus their id, and others share
     * skyline_villes. The id also becomes selectedCityId, which FavesAdapter compares when marking
     * the selected cell.
     */
    fun updateSkyline(cityId: String) {
        selectedCityId = cityId
        findViewById<ImageView>(R.id.bg_skyline)?.apply {
            if (CityHelper.isExpertisedId(cityId)) {
                setImageResource(resources.getIdentifier("skyline_$selectedCityId", "drawable", packageName))
            } else {
                setImageResource(resources.getIdentifier("skyline_villes", "drawable", packageName))
            }
        }
    }

    /**
     * Grid of favourite cities followed by one add cell. Ids and display names sit in two lists
     * indexed by the same position.
     */
    inner class FavesAdapter : AutoRefreshAdapter<RecyclerView.ViewHolder>() {

        val faveNames = ArrayList<String>()
        val faveIds = ArrayList<String>()

        init {
            reloadFaves()
        }

        /**
         * Both lists are refilled from FavesHelper's keys and values, so position n in faveIds
         * matches position n in faveNames. The whole grid is then rebound.
         */
        fun reloadFaves() {
            faveIds.clear()
            faveIds.addAll(FavesHelper.getFaves(this@MainActivity).keys.toList())
            faveNames.clear()
            faveNames.addAll(FavesHelper.getFaves(this@MainActivity).values.toList())
            notifyDataSetChanged()
        }

        /**
         * One extra position holds the add cell. With 3 favourites there are 4 items, and position
         * 3 gets view type 1.
         */
        override fun getItemCount() = faveIds.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position >= faveIds.size) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                FaveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false))
            } else {
                AddFaveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_add, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The add cell gets a null id, and therefore a null tag, which onClick reads as the add
            // button.
            val id = faveIds.getOrNull(position)
            val faveName = faveNames.getOrNull(position)
            // Favourites with no forecast fetched yet show none, whatever the recycled row showed;
            // the title, delete icon, selected state and tag are always refreshed.
            previsionsByCity[id]?.let { prevs ->
                prevs.previsions.getOrNull(0)?.let { prev ->
                    if (prev is PrevisionJour) {
                        // Expert days fill the two slots with morning and afternoon maximums, show
                        // both expert marks and use the city's own skyline drawable.
                        holder.itemView.findViewById<TextView>(R.id.tv_expert).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.fave_tempMatin).text = "${prev.tempMaxMatin}°"
                        holder.itemView.findViewById<TextView>(R.id.fave_tempAprem).text = "${prev.tempMaxApresMidi}°"
                        holder.itemView.findViewById<ImageView>(R.id.fave_pictoMatin).setImageResource(PictoHelper.getResPicto(this@MainActivity, prev.pictoMatin))
                        holder.itemView.findViewById<ImageView>(R.id.fave_pictoAprem).setImageResource(PictoHelper.getResPicto(this@MainActivity, prev.pictoApresMidi))
                        holder.itemView.findViewById<TextView>(R.id.fave_tempMatin).setTextColor(holder.itemView.context.getColor(PictoHelper.getTextColorTemperature(prev.tempMaxMatin)))
                        holder.itemView.findViewById<TextView>(R.id.fave_tempAprem).setTextColor(holder.itemView.context.getColor(PictoHelper.getTextColorTemperature(prev.tempMaxApresMidi)))
                        PictoHelper.setBackgroundCompat(holder.itemView.findViewById<TextView>(R.id.fave_tempMatin), PictoHelper.getPastilleColor(holder.itemView.context, prev.tempMaxMatin))
                        PictoHelper.setBackgroundCompat(holder.itemView.findViewById<TextView>(R.id.fave_tempAprem), PictoHelper.getPastilleColor(holder.itemView.context, prev.tempMaxApresMidi))
                        holder.itemView.findViewById<ImageView>(R.id.fave_skyline).setImageResource(resources.getIdentifier("skyline_$id", "drawable", packageName))
                        holder.itemView.findViewById<ImageView>(R.id.picto_expert).visibility = View.VISIBLE
                    } else if (prev is PrevisionAutoJour) {
                        // Automatic days put the minimum and maximum in the same two slots, hide
                        // the expert marks and use the shared skyline.
                        holder.itemView.findViewById<TextView>(R.id.tv_expert).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.fave_tempMatin).text = "${prev.tempMin}°"
                        holder.itemView.findViewById<TextView>(R.id.fave_tempAprem).text = "${prev.tempMax}°"
                        holder.itemView.findViewById<ImageView>(R.id.fave_pictoMatin).setImageResource(PictoHelper.getResPicto(this@MainActivity, prev.pictoAM))
                        holder.itemView.findViewById<ImageView>(R.id.fave_pictoAprem).setImageResource(PictoHelper.getResPicto(this@MainActivity, prev.pictoPM))
                        holder.itemView.findViewById<TextView>(R.id.fave_tempMatin).setTextColor(holder.itemView.context.getColor(PictoHelper.getTextColorTemperature(prev.tempMin)))
                        holder.itemView.findViewById<TextView>(R.id.fave_tempAprem).setTextColor(holder.itemView.context.getColor(PictoHelper.getTextColorTemperature(prev.tempMax)))
                        PictoHelper.setBackgroundCompat(holder.itemView.findViewById<TextView>(R.id.fave_tempMatin), PictoHelper.getPastilleColor(holder.itemView.context, prev.tempMin))
                        PictoHelper.setBackgroundCompat(holder.itemView.findViewById<TextView>(R.id.fave_tempAprem), PictoHelper.getPastilleColor(holder.itemView.context, prev.tempMax))
                        holder.itemView.findViewById<ImageView>(R.id.fave_skyline).setImageResource(resources.getIdentifier("skyline_villes", "drawable", packageName))
                        holder.itemView.findViewById<ImageView>(R.id.picto_expert).visibility = View.INVISIBLE
                    }
                }
            } ?: listOf(R.id.fave_tempMatin, R.id.fave_tempAprem).forEach { res ->
                holder.itemView.findViewById<TextView>(res)?.apply { text = ""; background = null }
            }
            // The title comes from the stored favourite name, or from the forecast's ville when
            // there is none.
            holder.itemView.findViewById<TextView>(R.id.fave_title)?.text = faveName ?: previsionsByCity[id]?.ville
            holder.itemView.findViewById<ImageView>(R.id.picto_delete)?.apply {
                visibility = if (editMode && !CityHelper.isAppBaseId(this@MainActivity, id!!)) View.VISIBLE else View.GONE
            }
            // Marks the cell of the city last passed to updateSkyline.
            holder.itemView.isSelected = (selectedCityId == id)
            holder.itemView.tag = id
        }

        /**
         * AutoRefreshAdapter callback that shows FavesHelper's favourite count in the drawer
         * header.
         */
        override fun onDataChanged() {
            findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<TextView>(R.id.faves_count).text = FavesHelper.getFavesCount(this@MainActivity).toString()
        }

        /**
         * The add cell reuses FaveViewHolder's click handling, and its null tag sends the click
         * down the add path.
         */
        inner class AddFaveViewHolder(item: View) : FaveViewHolder(item)

        open inner class FaveViewHolder(item: View) : RecyclerView.ViewHolder(item), View.OnClickListener, View.OnLongClickListener {

            init {
                item.setOnClickListener(this)
            }

            override fun onClick(view: View?) {
                view?.let { v ->
                    if (v.tag == null) {
                        // click on add btn
                        searchItem?.let {
                            // Expanding the search item opens the city search, and the expand
                            // listener swaps the toolbar items.
                            it.expandActionView()
                            // hide faves list
                            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
                        }
                        return
                    }

                    val id = v.tag as String? ?: return
                    val city = FavesHelper.getFaves(this@MainActivity)[id]
                    city?.let {

                        if (editMode) {
                            // Check forbidden action in edit mode
                            if (CityHelper.isAppBaseId(this@MainActivity, id)) return

                            val title = getString(R.string.delete_fave_title, city)
                            val msg = getString(R.string.delete_fave_text, city)
                            val onOkClick = {
                                FavesHelper.removeItem(this@MainActivity, id)
                                reloadFaves()
                            }
                            // The favourite is removed only after confirmation, and then the lists
                            // are reloaded.
                            showConfirmDialog(this@MainActivity, title, msg, onOkClick, {})
                        } else {
                            // updateSkyline also sets selectedCityId, which the
                            // notifyDataSetChanged below uses to move the highlight to this cell.
                            updateSkyline(id)
                            // Expertised ids open the home type set by the legacy-home setting.
                            // Other ids open PrevisionsFragment with the stored name, and
                            // updateModeItems runs after showFragment as it must.
                            if (CityHelper.isExpertisedId(id)) {
                                if (SettingsHelper.isLegacyHome(this@MainActivity)) showFragment(PrevisionsFragment2.newInstance(id)) // new prev for city
                                else showFragment(ExpertHomeFragment.newInstance(id))
                            } else {
                                showFragment(PrevisionsFragment.newInstance(id, city)) // new prev for city
                            }
                            updateModeItems(false)
                            checkedNavItemId = R.id.nav_prevs
                            findViewById<NavigationView>(R.id.nav_view).setCheckedItem(checkedNavItemId)

                            // hide faves list
                            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)

                            // Refresh faves to show the selected city
                            notifyDataSetChanged()
                        }
                    }

                }

            }

            override fun onLongClick(view: View?): Boolean {
                val id = view?.tag as String? ?: return true
                FavesHelper.getFaves(this@MainActivity)[id]?.let {
                    val title = getString(R.string.delete_fave_title, it)
                    val msg = getString(R.string.delete_fave_text, it)
                    val onOkClick = {
                        FavesHelper.removeItem(this@MainActivity, id)
                        reloadFaves()
                    }
                    showConfirmDialog(this@MainActivity, title, msg, onOkClick, {})

                }
                return true
            }
        }
    }

    /**
     * Grid of sister apps built from three string arrays read at the same position: package names,
     * titles and codes. A code is also used as a favourite id.
     */
    inner class ExpertsAdapter(val appKeys: Array<String>,
                               val appTitles: Array<String>,
                               val appCodes: Array<String>) : AutoRefreshAdapter<RecyclerView.ViewHolder>() {

        init {
            // Fills the experts count in the header as soon as the adapter is built.
            onDataChanged()
        }

        override fun getItemCount() = appKeys.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                ExpertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as ExpertViewHolder
            val packageName = appKeys.getOrNull(position)
            val appName = appTitles.getOrNull(position)
            val appCode = appCodes.getOrNull(position)
            // The position is stored as an Int tag and read back by both click handlers.
            h.itemView.tag = position
            h.itemView.findViewById<TextView>(R.id.app_exp_name).text = "Météo\n$appName"
            h.itemView.findViewById<ImageView>(R.id.app_exp_icon).setImageResource(resources.getIdentifier("icon_$appCode", "drawable", this@MainActivity.packageName))
            packageName?.let {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that exception is how installation is detected.
                val installed = try {
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                // Installed apps are dimmed to half opacity and get the install mark. The others
                // are fully opaque and do not.
                if (installed) {
                    h.itemView.findViewById<ImageView>(R.id.app_exp_icon).alpha = 0.5f
                    h.itemView.findViewById<TextView>(R.id.app_exp_name).alpha = 0.5f
                    h.itemView.findViewById<ImageView>(R.id.app_exp_install).alpha = 0.5f
                    h.itemView.findViewById<ImageView>(R.id.app_exp_install).visibility = View.VISIBLE
                } else {
                    h.itemView.findViewById<ImageView>(R.id.app_exp_icon).alpha = 1.0f
                    h.itemView.findViewById<TextView>(R.id.app_exp_name).alpha = 1.0f
                    h.itemView.findViewById<ImageView>(R.id.app_exp_install).alpha = 1.0f
                    h.itemView.findViewById<ImageView>(R.id.app_exp_install).visibility = View.GONE
                }
            }
            appCode?.let {
                // The fave mark shows for codes that are already favourites. A null code leaves
                // the recycled view's mark as it was.
                h.itemView.findViewById<ImageView>(R.id.app_exp_fave).visibility =
                        if (FavesHelper.isFave(this@MainActivity, appCode)) View.VISIBLE else View.GONE
            }
        }

        override fun onDataChanged() {
            findViewById<NavigationView>(R.id.faves_view).getHeaderView(0).findViewById<TextView>(R.id.faves_experts_count).text = FavesHelper.getExpertFavesCount(this@MainActivity).toString()
        }

        inner class ExpertViewHolder(item: View) : RecyclerView.ViewHolder(item), View.OnClickListener, View.OnLongClickListener {

            init {
                item.setOnClickListener(this)
                item.setOnLongClickListener(this)
            }

            /**
             * Toggles the app code in favourites. Only an addition starts a new forecast fetch,
             * and both adapters refresh either way.
             */
            override fun onClick(view: View?) {
                val index = view?.tag as Int? ?: return
                val appCode = appCodes.getOrNull(index)
                appCode?.let {
                    if (FavesHelper.isFave(this@MainActivity, appCode)) {
                        FavesHelper.removeItem(this@MainActivity, appCode)
                    } else {
                        // With no title at this index, the capitalized code becomes the
                        // favourite's name.
                        FavesHelper.appendItem(this@MainActivity, appCode, appTitles.getOrNull(index) ?: appCode.capitalize())
                        // Load previsions of the new fave
                        loadFavesPrevisions()
                    }
                    notifyDataSetChanged()
                    favesAdapter?.reloadFaves()
                }
            }

            /**
             * Opens the app when installed, or its store page through a market URI when not.
             */
            override fun onLongClick(view: View?): Boolean {
                val index = view?.tag as Int? ?: return true
                appKeys.getOrNull(index)?.let {
                    val installed = try {
                        packageManager.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (installed) {
                        // open app
                        startActivity(packageManager.getLaunchIntentForPackage(it))
                    } else {
                        // open the store page of the app
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=$it")
                        startActivity(intent)
                    }

                }
                return true
            }
        }
    }
}
