/*
 * Shows a weather station's charts as swipeable pages. loadData fetches the station's XML feed for
 * the target city and turns each non-null chart URL into a step in the shared etapes list. It then
 * installs a new RealTimePagerAdapter over that list and binds the tabs to the pager. The adapter
 * draws each step as an image loaded from its URL, except the rain-tracking page, which opens in a
 * JavaScript-enabled WebView. targetDashboardKey lives in the companion and is set by newInstance;
 * it chooses which page is selected once data arrives. loadData uses realtime_pager, so it needs
 * the view to exist, and onViewCreated starts the first load only after wiring page tracking and
 * the refresh toggle.
 */
package app.realtime

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import app.refresh.RefreshFragment

import androidx.core.os.bundleOf
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.GraphesStation
import com.ixsadex.android.datas.bean.tempsReel.EtapeDebitPluie
import com.ixsadex.android.datas.bean.tempsReel.EtapeDirectionVent
import com.ixsadex.android.datas.bean.tempsReel.EtapeEnsoleillement
import com.ixsadex.android.datas.bean.tempsReel.EtapeHauteurPluie
import com.ixsadex.android.datas.bean.tempsReel.EtapeHumidite
import com.ixsadex.android.datas.bean.tempsReel.EtapeMoyennePluie
import com.ixsadex.android.datas.bean.tempsReel.EtapePression
import com.ixsadex.android.datas.bean.tempsReel.EtapeRafalesVent
import com.ixsadex.android.datas.bean.tempsReel.EtapeSuiviPluies
import com.ixsadex.android.datas.bean.tempsReel.EtapeTemperature
import com.ixsadex.android.datas.bean.tempsReel.EtapeTemperatureAuVent
import com.ixsadex.android.datas.bean.tempsReel.EtapeTempsReel
import com.ixsadex.android.datas.bean.tempsReel.EtapeVitesseVent
import com.ixsadex.android.datas.bean.tempsReel.EtapeWebcam2
import com.ixsadex.android.datas.parser.GraphesStationParser
import com.ixsadex.android.datas.volley.FadeInNetworkImageView
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R

import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.helpers.app.PictoHelper

import kotlinx.android.synthetic.main.fragment_realtime.*

open class RealTimeFragment : RefreshFragment() {

    // Base name sent to trackPage; subclasses change it by overriding getPageName rather than this
    // field.
    private val pageName = "RealTimeLocal"

    // Ordered pages backing the pager: getCount, getPageTitle and instantiateItem all index into
    // this list. It is cleared and refilled on each successful response, so positions change
    // whenever the feed changes.
    internal val etapes = ArrayList<EtapeTempsReel>()

    // Position of the page last selected in the pager, starting at 0. It is appended to the
    // tracked page name by logVisible and onPageSelected.
    var currentPage: Int = 0

    // State here is shared by every instance of the fragment, not stored per instance.
    companion object {
        /**
         * Dashboard key of the page to open first; 0 means no preselection. It is compared against
         * each step's dashboardKey, which the steps below set from string resource ids such as
         * R.string.dashboard_key_webcam. A matching value must therefore be one of those ids.
         */
        var targetDashboardKey : Int = 0

        /**
         * Builds a fragment and records the target. The key is written to the companion, so a
         * later call overwrites it for every existing instance; the city goes into the arguments
         * bundle.
         */
        @JvmStatic
        fun newInstance(targetDashboardKey : Int = 0, targetCity: String? = null)
            = RealTimeFragment().apply {
            RealTimeFragment.targetDashboardKey = targetDashboardKey
            // A null city is still stored under "targetCity", as a null entry.
            val bundle = bundleOf(Pair("targetCity", targetCity))

            this.arguments = bundle
        }
    }

    // Adds a tracking event for the current page, e.g. "RealTimeLocal/3" when the fourth page is
    // shown.
    override fun logVisible() {
        super.logVisible()
        trackPage(getPageName() + "/" + currentPage)
    }

    // Hook for subclasses to report their pages under another name; both tracking calls in this
    // class go through it.
    open fun getPageName(): String {
        return pageName
    }

    // Returns null until the fragment's view exists and again after it is gone, so callers must
    // handle a missing view.
    open fun getCachedView(viewId: Int): View? = view?.findViewById(viewId)

    override fun getLayoutId(): Int {
        return R.layout.fragment_realtime
    }

    // Starts an asynchronous request whose response rebuilds etapes and the pager. The URL is the
    // station graphs endpoint with targetCity appended directly, so a null city appends "null"
    // through string concatenation.
    override fun loadData() {
        // Load Data
        val url = WebserviceUrlBuilder.getInstance(lifecycleActivity).getGraphesStationUrl() + targetCity

        // Turns the XML body into a GraphesStation, which supplies every chart URL used below.
        val parser = GraphesStationParser()

        // onResponse receives the parsed station, and the error listener reports failures through
        // showError.
        val requete = XMLGenericRequest(url, parser,
                object : XMLGenericRequest.CustomListener<GraphesStation?> {
                    // A null response, or no attached activity, leaves the pager untouched. In both
                    // cases the refresh indicator is still hidden.
                    override fun onResponse(response: GraphesStation?) {
                        response?.let { station ->
                            lifecycleActivity?.let { activity ->
                                etapes.clear()

                                // The two-argument form leaves newUrlGraphique to EtapeWebcam2,
                                // which is filtered on below like every other step. This step
                                // carries the webcam dashboard key.
                                val cameraWebcam = EtapeWebcam2(R.string.webcam, station.localisationWebcam, station.urlWebcam, R.string.dashboard_key_webcam)
                                // Its URL comes from the url_suiviPluies string resource rather
                                // than from the feed. instantiateItem compares page URLs to that
                                // same resource to decide when to use a WebView.
                                val etapeSuiviPluies = EtapeSuiviPluies(R.string.suivi_pluies, R.string.temps_reel, activity.getString(R.string.url_suiviPluies), R.string.dashboard_key_suivi_pluies)
                                // Each metric gets a real-time step and evolution steps over 24
                                // hours, a week, a month and a year, in that order. Among the
                                // temperature steps, only the 24-hour one carries a dashboard key.
                                val etapeTempTempsReel = EtapeTemperature(R.string.temperature, R.string.temps_reel, station.urlTemperatureRT)
                                val etapeTemp = EtapeTemperature(R.string.temperature, R.string.evolution_24h, station.urlTemperatureDay, R.string.dashboard_key_temperatures)
                                val etapeTempHeb = EtapeTemperature(R.string.temperature, R.string.evolution_1semaine, station.urlTemperatureWeek)
                                val etapeTempMois = EtapeTemperature(R.string.temperature, R.string.evolution_1mois, station.urlTemperatureMonth)
                                val etapeTempAn = EtapeTemperature(R.string.temperature, R.string.evolution_1an, station.urlTemperatureYear)
                                // Wind chill is offered only as a 24-hour evolution.
                                val etapeTempAuVent = EtapeTemperatureAuVent(R.string.temperatureAuVent, R.string.evolution_24h, station.urlTemperatureAuVent)
                                val etapePressionTxtTempsReel = EtapePression(R.string.pression, R.string.temps_reel, station.urlPressionRT)
                                val etapePression = EtapePression(R.string.pression, R.string.evolution_24h, station.urlPressionDay)
                                val etapePressionTxtHeb = EtapePression(R.string.pression, R.string.evolution_1semaine, station.urlPressionWeek)
                                val etapePressionTxtMois = EtapePression(R.string.pression, R.string.evolution_1mois, station.urlPressionMonth)
                                val etapePressionTxtAn = EtapePression(R.string.pression, R.string.evolution_1an, station.urlPressionYear)
                                val etapeDirectionVentTxtTempsReel = EtapeDirectionVent(R.string.direction_vent, R.string.temps_reel, station.urlDirectionVentRT)
                                val etapeDirectionVent = EtapeDirectionVent(R.string.direction_vent, R.string.evolution_24h, station.urlDirectionVentDay)
                                val etapeDirectionVentHeb = EtapeDirectionVent(R.string.direction_vent, R.string.evolution_1semaine, station.urlDirectionVentWeek)
                                val etapeDirectionVentMois = EtapeDirectionVent(R.string.direction_vent, R.string.evolution_1mois, station.urlDirectionVentMonth)
                                val etapeDirectionVentAn = EtapeDirectionVent(R.string.direction_vent, R.string.evolution_1an, station.urlDirectionVentYear)
                                val etapeVitesseVentTxtTempsReel = EtapeVitesseVent(R.string.vitesse_vent, R.string.temps_reel, station.urlForceVentRT)
                                val etapeVitesseVent = EtapeVitesseVent(R.string.vitesse_vent, R.string.evolution_24h, station.urlForceVentDay)
                                val etapeVitesseVentHeb = EtapeVitesseVent(R.string.vitesse_vent, R.string.evolution_1semaine, station.urlForceVentWeek)
                                val etapeVitesseVentMois = EtapeVitesseVent(R.string.vitesse_vent, R.string.evolution_1mois, station.urlForceVentMonth)
                                val etapeVitesseVentAn = EtapeVitesseVent(R.string.vitesse_vent, R.string.evolution_1an, station.urlForceVentYear)
                                val etapeRafaleVentTxtTempsReel = EtapeRafalesVent(R.string.rafale_vent, R.string.temps_reel, station.urlRafalesVentRT)
                                val etapeRafaleVent = EtapeRafalesVent(R.string.rafale_vent, R.string.evolution_24h, station.urlRafalesVentDay)
                                val etapeRafaleVentHeb = EtapeRafalesVent(R.string.rafale_vent, R.string.evolution_1semaine, station.urlRafalesVentWeek)
                                val etapeRafaleVentMois = EtapeRafalesVent(R.string.rafale_vent, R.string.evolution_1mois, station.urlRafalesVentMonth)
                                val etapeRafaleVentAn = EtapeRafalesVent(R.string.rafale_vent, R.string.evolution_1an, station.urlRafalesVentYear)
                                val etapeHumiditeTempsReel = EtapeHumidite(R.string.humidite, R.string.temps_reel, station.urlHumiditeRT)
                                val etapeHumidite = EtapeHumidite(R.string.humidite, R.string.evolution_24h, station.urlHumiditeDay)
                                val etapeHumiditeHeb = EtapeHumidite(R.string.humidite, R.string.evolution_1semaine, station.urlHumiditeWeek)
                                val etapeHumiditeMois = EtapeHumidite(R.string.humidite, R.string.evolution_1mois, station.urlHumiditeMonth)
                                val etapeHumiditeAn = EtapeHumidite(R.string.humidite, R.string.evolution_1an, station.urlHumiditeYear)
                                val etapePluieTxtTempsReel = EtapeHauteurPluie(R.string.hauteur_pluie, R.string.temps_reel, station.urlPluieHauteurRT)
                                val etapePluie = EtapeHauteurPluie(R.string.hauteur_pluie, R.string.evolution_24h, station.urlPluieHauteurDay)
                                val etapePluieHeb = EtapeHauteurPluie(R.string.hauteur_pluie, R.string.evolution_1semaine, station.urlPluieHauteurWeek)
                                val etapePluieMois = EtapeHauteurPluie(R.string.hauteur_pluie, R.string.evolution_1mois, station.urlPluieHauteurMonth)
                                val etapePluieAn = EtapeHauteurPluie(R.string.hauteur_pluie, R.string.evolution_1an, station.urlPluieHauteurYear)
                                // The rain flow steps and the rain average steps reuse the
                                // hauteur_pluie title. Tabs take only the title, so these tabs
                                // read the same as the rain-height tabs.
                                val etapePluieDebitTempsReel = EtapeDebitPluie(R.string.hauteur_pluie, R.string.temps_reel, station.urlPluieDebitRT)
                                val etapePluieDebit = EtapeDebitPluie(R.string.hauteur_pluie, R.string.evolution_24h, station.urlPluieDebitDay)
                                val etapePluieDebitHeb = EtapeDebitPluie(R.string.hauteur_pluie, R.string.evolution_1semaine, station.urlPluieDebitWeek)
                                val etapePluieDebitMois = EtapeDebitPluie(R.string.hauteur_pluie, R.string.evolution_1mois, station.urlPluieDebitMonth)
                                val etapePluieDebitAn = EtapeDebitPluie(R.string.hauteur_pluie, R.string.evolution_1an, station.urlPluieDebitYear)
                                val etapePluieMoyTxtTempsReel = EtapeMoyennePluie(R.string.hauteur_pluie, R.string.temps_reel, station.urlPluieMoyenneRT)
                                val etapePluieMoy = EtapeMoyennePluie(R.string.hauteur_pluie, R.string.evolution_24h, station.urlPluieMoyenneDay)
                                val etapePluieMoyHeb = EtapeMoyennePluie(R.string.hauteur_pluie, R.string.evolution_1semaine, station.urlPluieMoyenneWeek)
                                val etapePluieMoyMois = EtapeMoyennePluie(R.string.hauteur_pluie, R.string.evolution_1mois, station.urlPluieMoyenneMonth)
                                val etapePluieMoyAn = EtapeMoyennePluie(R.string.hauteur_pluie, R.string.evolution_1an, station.urlPluieMoyenneYear)
                                // Sunshine has a single 24-hour step.
                                val etapeEnsoleillement = EtapeEnsoleillement(R.string.ensoleillement, R.string.evolution_24h, station.urlEnsoleillement)

                                etapes.clear()

                                // The order of the adds below is the order of pages and tabs. A
                                // step is skipped when its URL is null, so the index of a given
                                // step depends on how many earlier URLs the feed provided.
                                etapes.apply {
                                    if (cameraWebcam.newUrlGraphique != null)
                                        add(cameraWebcam)
                                    if (etapeSuiviPluies.newUrlGraphique != null)
                                        add(etapeSuiviPluies)
                                    // TEMPERATURE :
                                    if (etapeTempTempsReel.newUrlGraphique != null)
                                        add(etapeTempTempsReel)
                                    if (etapeTemp.newUrlGraphique != null)
                                        add(etapeTemp)
                                    if (etapeTempHeb.newUrlGraphique != null)
                                        add(etapeTempHeb)
                                    if (etapeTempMois.newUrlGraphique != null)
                                        add(etapeTempMois)
                                    if (etapeTempAn.newUrlGraphique != null)
                                        add(etapeTempAn)
                                    if (etapeTempAuVent.newUrlGraphique != null)
                                        add(etapeTempAuVent)
                                    // PRESSION :
                                    if (etapePressionTxtTempsReel.newUrlGraphique != null)
                                        add(etapePressionTxtTempsReel)
                                    if (etapePression.newUrlGraphique != null)
                                        add(etapePression)
                                    if (etapePressionTxtHeb.newUrlGraphique != null)
                                        add(etapePressionTxtHeb)
                                    if (etapePressionTxtMois.newUrlGraphique != null)
                                        add(etapePressionTxtMois)
                                    if (etapePressionTxtAn.newUrlGraphique != null)
                                        add(etapePressionTxtAn)
                                    // DIRECTION :
                                    if (etapeDirectionVentTxtTempsReel.newUrlGraphique != null)
                                        add(etapeDirectionVentTxtTempsReel)
                                    if (etapeDirectionVent.newUrlGraphique != null)
                                        add(etapeDirectionVent)
                                    if (etapeDirectionVentHeb.newUrlGraphique != null)
                                        add(etapeDirectionVentHeb)
                                    if (etapeDirectionVentMois.newUrlGraphique != null)
                                        add(etapeDirectionVentMois)
                                    if (etapeDirectionVentAn.newUrlGraphique != null)
                                        add(etapeDirectionVentAn)
                                    // VITESSE :
                                    if (etapeVitesseVentTxtTempsReel.newUrlGraphique != null)
                                        add(etapeVitesseVentTxtTempsReel)
                                    if (etapeVitesseVent.newUrlGraphique != null)
                                        add(etapeVitesseVent)
                                    if (etapeVitesseVentHeb.newUrlGraphique != null)
                                        add(etapeVitesseVentHeb)
                                    if (etapeVitesseVentMois.newUrlGraphique != null)
                                        add(etapeVitesseVentMois)
                                    if (etapeVitesseVentAn.newUrlGraphique != null)
                                        add(etapeVitesseVentAn)
                                    // RAFALE :
                                    if (etapeRafaleVentTxtTempsReel.newUrlGraphique != null)
                                        add(etapeRafaleVentTxtTempsReel)
                                    if (etapeRafaleVent.newUrlGraphique != null)
                                        add(etapeRafaleVent)
                                    if (etapeRafaleVentHeb.newUrlGraphique != null)
                                        add(etapeRafaleVentHeb)
                                    if (etapeRafaleVentMois.newUrlGraphique != null)
                                        add(etapeRafaleVentMois)
                                    if (etapeRafaleVentAn.newUrlGraphique != null)
                                        add(etapeRafaleVentAn)
                                    // HUMIDITE :
                                    if (etapeHumiditeTempsReel.newUrlGraphique != null)
                                        add(etapeHumiditeTempsReel)
                                    if (etapeHumidite.newUrlGraphique != null)
                                        add(etapeHumidite)
                                    if (etapeHumiditeHeb.newUrlGraphique != null)
                                        add(etapeHumiditeHeb)
                                    if (etapeHumiditeMois.newUrlGraphique != null)
                                        add(etapeHumiditeMois)
                                    if (etapeHumiditeAn.newUrlGraphique != null)
                                        add(etapeHumiditeAn)
                                    // PLUIE :
                                    if (etapePluieTxtTempsReel.newUrlGraphique != null)
                                        add(etapePluieTxtTempsReel)
                                    if (etapePluie.newUrlGraphique != null)
                                        add(etapePluie)
                                    if (etapePluieHeb.newUrlGraphique != null)
                                        add(etapePluieHeb)
                                    if (etapePluieMois.newUrlGraphique != null)
                                        add(etapePluieMois)
                                    if (etapePluieAn.newUrlGraphique != null)
                                        add(etapePluieAn)
                                    if (etapePluieDebitTempsReel.newUrlGraphique != null)
                                        add(etapePluieDebitTempsReel)
                                    if (etapePluieDebit.newUrlGraphique != null)
                                        add(etapePluieDebit)
                                    if (etapePluieDebitHeb.newUrlGraphique != null)
                                        add(etapePluieDebitHeb)
                                    if (etapePluieDebitMois.newUrlGraphique != null)
                                        add(etapePluieDebitMois)
                                    if (etapePluieDebitAn.newUrlGraphique != null)
                                        add(etapePluieDebitAn)
                                    if (etapePluieMoyTxtTempsReel.newUrlGraphique != null)
                                        add(etapePluieMoyTxtTempsReel)
                                    if (etapePluieMoy.newUrlGraphique != null)
                                        add(etapePluieMoy)
                                    if (etapePluieMoyHeb.newUrlGraphique != null)
                                        add(etapePluieMoyHeb)
                                    if (etapePluieMoyMois.newUrlGraphique != null)
                                        add(etapePluieMoyMois)
                                    if (etapePluieMoyAn.newUrlGraphique != null)
                                        add(etapePluieMoyAn)
                                    // ENSOLEILLEMENT :
                                    if (etapeEnsoleillement.newUrlGraphique != null)
                                        add(etapeEnsoleillement)
                                }

                                val titres = ArrayList<String>()

                                for (etape in etapes) {
                                    if (etape.newUrlGraphique != null) {
                                        var titre = getString(etape.titre)

                                        if (etape.sousTitre > 0) {
                                            titre += " ${getString(etape.sousTitre)}"
                                        }

                                        titres.add(titre)
                                    }
                                }

                                // A fresh adapter is set on every response instead of notifying
                                // the old one, so every page is inflated again from the new list.
                                // Binding the tabs afterwards makes them follow the new page
                                // count.
                                realtime_pager.adapter = RealTimePagerAdapter()
                                tab_layout?.setupWithViewPager(realtime_pager)

                                // Selects the first step whose key matches. For example, if the
                                // webcam, rain-tracking and real-time temperature steps all have
                                // URLs, the 24-hour temperature step is at index 3. If no step
                                // matches, the pager keeps the page the adapter gives it.
                                if (targetDashboardKey != 0) {
                                    for (etape in etapes) {
                                        if (etape.dashboardKey == targetDashboardKey) {
                                            realtime_pager.currentItem = etapes.indexOf(etape)
                                            break
                                        }
                                    }
                                }
                            }

                            // The refresh indicator is hidden whether or not an activity was still
                            // attached.
                            hideRefreshing()
                        } ?: run {
                            hideRefreshing()
                        }
                    }

                    override fun onResponseUpdate(response: GraphesStation?) {
                        // Not needed
                    }
                },
                Response.ErrorListener {
                    // Failures show the request's message. hideRefreshing is not called on this
                    // path here.
                    showError("Error : " + it.message)
                })

        // The request runs only once it is queued through the base class.
        addRequest(requete)
    }

    // The listener is attached before the first load so that selecting a page is tracked from the
    // start.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        realtime_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() { /* Suivi de la page affichée */
            override fun onPageScrollStateChanged(state: Int) {
                refreshLayout?.let {
                    // Pull-to-refresh is enabled only while the pager is idle, so a vertical pull
                    // during a swipe does not start a reload.
                    it.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
                }
            }

            // Fires for both user swipes and the programmatic currentItem change in onResponse, so
            // selecting a dashboard target is also tracked.
            override fun onPageSelected(position: Int) {
                // page change
                currentPage = position
                trackPage(getPageName() + "/" + currentPage)
            }

        })

        // The first fetch runs every time the view is created, so returning to the fragment
        // reloads the data.
        loadData()
    }

    // Clears whatever the host or other fragments added and adds nothing, so no options are shown
    // while this fragment is displayed.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear() // Pas besoin de menu ici !!!!!!!!!!
    }

    // Overrides the base class without adding any behaviour.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Inner class, so it reads the fragment's etapes, context and strings directly. basicMapMode
    // chooses the image layout and the loader: Glide in basic mode, otherwise the application's
    // image loader.
    inner class RealTimePagerAdapter(val basicMapMode : Boolean = false) : PagerAdapter() {

        /**
         * The object handed back by instantiateItem is the inflated layout itself, so it can be
         * removed from the container directly.
         */
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        /**
         * The count follows etapes at the moment it is read.
         */
        override fun getCount(): Int {
            return etapes.size
        }

        /**
         * Returns null past the end of the list. The subtitle is not included, so the five
         * temperature tabs all show the same title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val etape = etapes.getOrNull(position)

            return if (etape != null) {
                // A title id of 0 falls back to the step's titreString.
                if (etape.titre == 0) etape.titreString else getString(etape.titre)
            } else
                null
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Assumes the position is within etapes; the pager asks only for positions below
            // getCount.
            val etape = etapes[position]

            val newUrlGraphique = etape.newUrlGraphique
            // Only the page whose URL equals the rain-tracking URL (the one the rain step is built
            // from) is shown in a WebView. Every other step is drawn as an image.
            val isSuiviPluies = newUrlGraphique == getString(R.string.url_suiviPluies)

            return if (!isSuiviPluies) {
                // Image pages load the URL as rewritten by PictoHelper.getTimedUrl, not the raw
                // feed URL.
                val mapUrl = PictoHelper.getTimedUrl(newUrlGraphique)

                // The view is attached to the container by hand, as PagerAdapter requires. It is
                // returned so that isViewFromObject and destroyItem can match it.
                val layout = LayoutInflater.from(context).inflate(if(basicMapMode) R.layout.fragment_map_basic else R.layout.fragment_map, container, false)
                container.addView(layout)

                if (basicMapMode) {
                    context?.run {
                        // Skipped when the fragment has no context. DiskCacheStrategy.DATA keeps
                        // the fetched source data on disk.
                        Glide.with(this).load(mapUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(layout.findViewById<ImageView>(R.id.mapImageBasic))
                    }
                } else {
                    val imageView: FadeInNetworkImageView = layout.findViewById(R.id.mapImage)
                    // If the application is not a MeteoApplication, a null loader is passed to
                    // setImageUrl.
                    imageView.setImageUrl(mapUrl, (lifecycleActivity?.application as? MeteoApplication)?.imageLoader)
                }

                layout
            } else {
                val layout = LayoutInflater.from(context).inflate(R.layout.fragment_realtime_webview, container, false)

                container.addView(layout)

                // Software rendering together with a transparent background lets the page draw
                // over the layout behind it.
                layout.findViewById<WebView>(R.id.rt_webview).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                layout.findViewById<WebView>(R.id.rt_webview).setBackgroundColor(Color.TRANSPARENT)
                layout.findViewById<WebView>(R.id.rt_webview).run {
                    val webSettings = settings
                    // JavaScript is on because the rain-tracking page is run inside the WebView;
                    // the SuppressLint above silences the matching lint warning.
                    webSettings.javaScriptEnabled = true
                    webChromeClient = WebChromeClient()
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // opening an external browser.
                    webViewClient = WebViewClient()
                    // The scale is a percentage tied to screen width. A 1080-pixel screen gives
                    // 1080 * 98 / 550 = 192 under integer division, so 192 percent. With no
                    // context the value is 0, which leaves the WebView's default scale.
                    setInitialScale((this@RealTimeFragment.context?.resources?.displayMetrics?.widthPixels ?: 0) * 98 / 550)
                    // Compatibility mode lets an HTTPS page load some HTTP subresources.
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    // The two flags are joined with '&', so they extend an existing query string
                    // on the rain-tracking URL.
                    loadUrl("$newUrlGraphique&app=true&disable-reference=true")
                }

                layout
            }
        }

        /**
         * Compares the view with the object returned by instantiateItem, which both branches make
         * the inflated layout.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

    }


}
