package app.realtime

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.data.repository.ForecastRepo
import com.ixsadex.android.datas.bean.tempsReel.EtapeSimple
import com.ixsadex.android.grenoble.R
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.getKoin

class RealTimeFragment2 : RealTimeFragment() {

    override fun getPageName(): String = "RealTimeFrance"

    private var disposable: Disposable? = null

    override fun loadData() {
        // The pager is detached while the list is rebuilt; PagerSetupRunnable sets a new adapter.
        (getCachedView(R.id.realtime_pager) as ViewPager?)?.adapter = null
        etapes.clear()
        val urlsSimpleKeys = resources.getStringArray(R.array.realtime_dashboard_key)

        // create full array
        val urlsImages = resources.getStringArray(R.array.realtime_anim_urls)
        val titresImages = resources.getStringArray(R.array.realtime_anim_titles)
        val urlsImagesKeys = resources.getStringArray(R.array.realtime_anim_dashboard_key)
        // The image keys come first so that index i lines up with urlsImages[i]; the loop reads
        // only the first urlsImages.size entries, the urlsSimpleKeys go to the API pages below.
        val dashboardKeys = urlsImagesKeys + urlsSimpleKeys
        val ctx = context
        if (ctx != null) {
            for (i in urlsImages.indices) {
                // getIdentifier returns 0 when no string resource has that name, so such an entry
                // carries id 0.
                val dashboardKey = ctx.resources.getIdentifier(dashboardKeys[i], "string", ctx.packageName)
                etapes.add(EtapeSimple(titresImages[i], "", urlsImages[i], dashboardKey))
            }
        }

        // Dashboard key of the k-th API page, from realtime_dashboard_key (0 when absent)
        val key = { k: Int -> ctx?.run { resources.getIdentifier(urlsSimpleKeys.getOrElse(k) { "" }, "string", packageName) } ?: 0 }
        // Add data from API call
        disposable?.dispose()
        disposable = getKoin().get<ForecastRepo>().requestBulletin("paris").subscribe({
            etapes.add(EtapeSimple("Températures actuelles", "", it.observations.temp, key(0)))
            etapes.add(EtapeSimple("Températures minimales", "", it.observations.tempMin, key(1)))
            etapes.add(EtapeSimple("Températures maximales", "", it.observations.tempMax, key(2)))
            etapes.add(EtapeSimple("Températures", "fonction de l'humidité", it.observations.humidex, key(3)))
            etapes.add(EtapeSimple("Températures", "fonction du vent", it.observations.windchill, key(4)))
            etapes.add(EtapeSimple("Vent", "(direction & vitesse)", it.observations.wind, key(5)))
            etapes.add(EtapeSimple("Rafales", "", it.observations.gust, key(6)))
            etapes.add(EtapeSimple("Pression", "(24h)", it.observations.pression, key(7)))
            etapes.add(EtapeSimple("Préssion", "(écart 24h)", it.observations.pressionGap, key(8)))
            etapes.add(EtapeSimple("Humidité", "", it.observations.humidity, key(9)))

            // The subscribe callback may run off the main thread, so pager setup is posted to the
            // main looper after all ten entries are added.
            Handler (Looper.getMainLooper()).post(PagerSetupRunnable(this))

        }, {
            // Without the API pages, the animation pages are still shown
            Handler(Looper.getMainLooper()).post(PagerSetupRunnable(this))
        }, { })
    }

    // region Cache vars
    private var viewCache: HashMap<Int, View>? = null

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        clearCache()
    }

    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        if (viewCache?.get(viewId) == null ) {
            // If the fragment has no view or the id is not found, nothing is cached and the
            // previous (null) lookup is returned, so a later call retries.
            viewCache?.put(viewId, view?.findViewById(viewId) ?: return viewCache?.get(viewId))
        }
        return viewCache?.get(viewId)
    }
    // endregion

    companion object {
        var selectedDashboardKey = 0

        fun create(dashboardKey: Int): RealTimeFragment2 {
            // The key lives in the companion, so it is shared by every instance and the last
            // create call wins.
            selectedDashboardKey = dashboardKey
            return RealTimeFragment2()
        }
    }
}
