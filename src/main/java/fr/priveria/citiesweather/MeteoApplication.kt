package fr.priveria.citiesweather

import android.app.Activity
import app.ads.AdsManager
import app.ads.addapptr.AddapptrProvider
import app.ads.config.AdWaterfallFactory
import app.consent.ConsentStatus
import app.data.repository.forecastModule
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.ixsadex.android.VolleyApplication
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.helpers.network.AccountHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.json.JSONObject

/**
 * Starts Koin, registers the ads provider, its placements and waterfalls, and hands out analytics
 * trackers.
 */
class MeteoApplication : VolleyApplication() {

    enum class TrackerId { APP_TRACKER, GLOBAL_TRACKER }

    private val trackers = HashMap<TrackerId, Tracker>()

    override fun onCreate() {
        super.onCreate()

        // Koin lives as long as the process; a new Application in the same process (tests) restarts it.
        stopKoin()
        startKoin {
            androidContext(this@MeteoApplication)
            modules(forecastModule)
        }

        // The ads gate counts launches
        SettingsHelper.updateLaunchCount(this)

        // Ads: the AddApptr provider, its placements and the waterfalls the screens ask for by alias
        AdsManager.appContext = applicationContext
        val adsProvider = AddapptrProvider(this)
        AdsManager.providers["addapptr"] = adsProvider
        // Each placement config is stored under the alias that the waterfalls below refer to.
        AdsManager.adConfigs["bannerAddapptr"] = adsProvider.parseConfig(JSONObject().put("type", "banner").put("placement", "Banner"))
        AdsManager.adConfigs["nativeAddapptr"] = adsProvider.parseConfig(JSONObject().put("type", "native").put("placement", "Native"))
        AdsManager.adConfigs["interstitialAddapptr"] = adsProvider.parseConfig(JSONObject().put("type", "interstitial").put("placement", "Fullscreen"))
        // The aliases listed are keys registered just above.
        AdsManager.adConfigs["waterfallBanner"] = AdWaterfallFactory("banner", "waterfallBanner", arrayListOf("bannerAddapptr"))
        AdsManager.adConfigs["waterfallBloc"] = AdWaterfallFactory("banner", "waterfallBloc", arrayListOf("nativeAddapptr", "bannerAddapptr"))
        // The interstitial alias comes from resources, so the screens look it up under the same
        // string.
        val interstitialAlias = getString(R.string.ads_conf_interstitial_alias)
        AdsManager.adConfigs[interstitialAlias] = AdWaterfallFactory("interstitial", interstitialAlias, arrayListOf("interstitialAddapptr"))
        // consent (AATKit start) before any placement is created
        adsProvider.applyConsent(this, ConsentStatus.UNKNOWN, ConsentStatus.UNKNOWN)
        // Both branches are set, so the ads mode always follows the stored premium flag.
        if (SettingsHelper.isPremium(this)) AdsManager.enterAdFreeMode() else AdsManager.exitAdFreeMode()

        // Silent re-login to refresh the premium validity
        AccountHelper.updateUser(this)
    }

    /**
     * Synchronized because getOrPut on a HashMap is not atomic, and two callers could create two
     * trackers for one id.
     */
    @Synchronized
    fun getTracker(id: TrackerId): Tracker? {
        // One tracker per id, created on first use and named after the enum constant.
        return trackers.getOrPut(id) { GoogleAnalytics.getInstance(this).newTracker(id.name) }
    }

    /**
     * No consent form is bundled: consent is applied to the ad providers at start-up, so this only
     * reports that it is done.
     */
    fun requestConsent(activity: Activity, force: Boolean, onDone: () -> Unit) {
        onDone()
    }
}
