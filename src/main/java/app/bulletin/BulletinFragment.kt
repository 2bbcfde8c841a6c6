/*
 * Shows the stored weather bulletin as styled HTML in a web view and asks BulletinHelper for a
 * fresh copy whenever the view is created or the user pulls to refresh. While started, the
 * fragment is registered with BulletinHelper, and each onDataChanged re-renders through
 * showBulletin. Re-rendering is skipped while the stored ISO date matches lastDate. A scroll
 * listener lets the swipe gesture start only when the web view is at its top, and a banner ad is
 * loaded when settings allow it.
 */
package app.bulletin

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.refresh.RefreshFragment
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.StringHelper
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.BulletinHelper
import fr.priveria.citiesweather.helpers.network.DataHelper
import kotlinx.android.synthetic.main.fragment_bulletin.*
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner

class BulletinFragment : RefreshFragment(), DataHelper.DataChangedListener {

    /**
     * ISO date of the bulletin currently rendered in this view; null means nothing has been
     * rendered yet, which onDataChanged reads as "no bulletin available".
     */
    private var lastDate: String? = null
    /**
     * Kept in a field so onStop removes the very instance that onStart added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun getLayoutId() = R.layout.fragment_bulletin

    override fun logVisible() {
        super.logVisible()
        trackPage("Bulletin")
    }

    override fun loadData() {
        // The spinner is turned on before the request; showBulletin clears it once an answer
        // arrives.
        refreshLayout?.isRefreshing = true
        // With no context the request is skipped and the spinner keeps running until
        // hideRefreshing runs from onPause or onStop.
        context?.applicationContext?.let { BulletinHelper.updateBulletin(it) }
    }

    /**
     * Only called between onStart and onStop, while this fragment is registered with
     * BulletinHelper.
     */
    override fun onDataChanged(helper: DataHelper) {
        showBulletin()
        // The answer came, yet no bulletin is stored: the error message instead of the loader
        if (lastDate == null) {
            bulletin_loader?.visibility = View.GONE
            bulletin_error?.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a ptr_layout in the view nothing is registered, and the swipe stays enabled at
        // every scroll position.
        refreshLayout?.let {
            scrollListener = ScrollListener(it, this)
            it.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
        BulletinHelper.addListener(this)
    }

    override fun onStop() {
        //Remove the scroll listener
        refreshLayout?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        // Unregistered in onStop as registered in onStart, so a fragment paused and resumed keeps
        // its data callbacks.
        BulletinHelper.removeListener(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Hide background
        bulletin_webview.setBackgroundColor(Color.TRANSPARENT)
        // A new view shows the stored bulletin whatever the date the last view showed
        lastDate = null
        // The stored bulletin is shown at once, then a fresh one is requested; its answer comes
        // back through onDataChanged.
        showBulletin()
        loadData()

        // When ads are off the banner is hidden, so it takes no room in the layout.
        if (SettingsHelper.adsEnabled(context)) {
            bulletin_ad_view.setBannerListener(GenericAdBanner.DefaultBannerHandler())
            bulletin_ad_view.setAdCallback(object : GenericAd.AdListener {
                override fun onLoadFailure(message: String?) {
                    bulletin_ad_view?.visibility = View.GONE
                }

                override fun onLoaded(view: View?) {
                    bulletin_ad_view?.visibility = View.VISIBLE
                }
            })
            bulletin_ad_view.loadAd("waterfallBloc", this)
        } else {
            bulletin_ad_view?.visibility = View.GONE
        }
    }

    private fun showBulletin() {
        context?.run {
            val dateISO = BulletinHelper.getDateISOBulletin(this)
            if (dateISO != lastDate) { //Valore has changed
                // The bulletin body is wrapped in a page with white, slightly smaller text, and
                // every image is stretched to the view width with its aspect ratio kept.
                val html = "<html>" +
                        "  <head>" +
                        "    <style type=\"text/css\">body{color: #fff; font-size: 0.9em} img { width: 100% !important; height: auto !important; }</style>" +
                        "  </head>" +
                        "  <body>" + BulletinHelper.getDataBulletin(this) +
                        "  </body>" +
                        "</html>"
                // The base URL lets relative links and images inside the bulletin resolve.
                bulletin_webview.loadDataWithBaseURL("http://www.forecast-portal.example/", html, "text/html", "utf-8", "about:blank")
                dateMAJ.text = StringHelper.toHtml(getString(R.string.update, BulletinHelper.getFormattedDateBulletin(this)))

                //Update the visibility
                bulletin_webview.visibility = View.VISIBLE

                //Hide loader if needed
                bulletin_loader.visibility = View.GONE

                //Hide the error message
                bulletin_error.visibility = View.GONE

                //Save the new date
                lastDate = dateISO
            }

            // Runs even when the date is unchanged, so a refresh that returns the same bulletin
            // still stops the spinner.
            hideRefreshing()
        }
    }

    /**
     * Example: at scrollY 0 the swipe is enabled; scrolled down 250 px it is disabled, so a
     * downward drag scrolls the text back up instead of starting a refresh.
     */
    private class ScrollListener(private val layout: SwipeRefreshLayout,
                                 private val fragment: BulletinFragment) : ViewTreeObserver.OnScrollChangedListener {

        override fun onScrollChanged() {
            layout.isEnabled = fragment.bulletin_webview.scrollY == 0
        }
    }
}
