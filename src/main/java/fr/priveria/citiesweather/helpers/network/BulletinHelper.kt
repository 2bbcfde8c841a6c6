/*
 * Fetches the "paris" bulletin through ForecastRepo and caches its parts in default shared
 * preferences under fixed keys: the temperature map, the first France map, the update date, the
 * HTML text and the full map list as JSON. The getters read these values back. updateBulletin
 * disposes any running subscription before starting a new one, and cancelUpdateBulletin disposes
 * them all. Listeners are notified after both success and failure, so they read whatever is
 * stored.
 */
package fr.priveria.citiesweather.helpers.network

import android.content.Context
import app.base.BaseMeteoActivity
import app.data.repository.ForecastRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixsadex.android.util.DateUtils
import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.data.network.model.APIMap
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BulletinHelper : DataHelper(), KoinComponent {

    private val TAG = "TAG-${StationHelper::class.java.simpleName}"

    private const val KEY_MAPS_FR = "PREFS_KEY_MAPS_FR"
    private const val KEY_MAPS_TEMP = "PREFS_KEY_MAPS_TEMP"
    private const val KEY_DATA_BULLETIN = "PREFS_KEY_DATA_BULLETIN"
    private const val KEY_DATE_ISO_BULLETIN = "PREFS_KEY_DATE_ISO_BULLETIN"
    private const val KEY_MAPS_BULLETIN = "PREFS_KEY_MAPS_BULLETIN"

    /**
     * Holds the live subscriptions so that a new update or a cancel can dispose them. The list is
     * cleared before each add, so it holds at most one subscription after an update.
     */
    private val disposables = ArrayList<Disposable>()

    fun cancelUpdateBulletin(activity: BaseMeteoActivity) {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }

    fun getMapCurTemp(context: Context): String? {
        return retrieveUrl(context, KEY_MAPS_TEMP)
    }

    fun getMapForecastFR(context: Context): String? {
        return retrieveUrl(context, KEY_MAPS_FR)
    }

    fun getDataBulletin(context: Context): String? {
        return retrieveUrl(context, KEY_DATA_BULLETIN)
    }

    fun getDateISOBulletin(context: Context): String? {
        return retrieveUrl(context, KEY_DATE_ISO_BULLETIN)
    }

    fun getFormattedDateBulletin(context: Context): String? {
        // When no date was saved, the null from retrieveUrl is passed straight to DateUtils.
        return DateUtils.getNewDateIsoWithSecs(retrieveUrl(context, KEY_DATE_ISO_BULLETIN))
    }

    fun getListMaps(context: Context?): List<APIMap> {
        val listType = object : TypeToken<List<APIMap>>() {}.type
        // With no stored list, "[]" parses to an empty list, so callers never get null from Gson
        // here.
        return Gson().fromJson(retrieveUrl(context, KEY_MAPS_BULLETIN) ?: "[]", listType)
    }

    fun updateBulletin(context: Context) {
        if (context is MeteoApplication) {

            disposables.forEach { it.dispose() }
            disposables.clear()

            // Resolved lazily from Koin on first access within this call.
            val rep: ForecastRepo by inject()

            val disposable = ForecastRepo.subscribe(
                rep.requestBulletin("paris"),
                { response ->
                    saveUrl(context, response.observations.temp, KEY_MAPS_TEMP)
                    // Only the first map's france value is kept. If the list is empty or france is
                    // null, the previously saved value stays.
                    response.bulletin.maps.getOrNull(0)?.france?.let {
                        saveUrl(context, it, KEY_MAPS_FR)
                    }

                    saveUrl(context, response.bulletin.updatedAt, KEY_DATE_ISO_BULLETIN)
                    saveUrl(context, response.bulletin.textHtml, KEY_DATA_BULLETIN)
                    // Stored as JSON so that getListMaps can rebuild it with the matching
                    // TypeToken.
                    saveUrl(context, Gson().toJson(response.bulletin.maps), KEY_MAPS_BULLETIN)

                    notifyDataChanged()
                },
                { error ->
                    // Listeners still hear of it: they show what is stored and stop waiting
                    notifyDataChanged()
                },
                {
                    // nothing to do on subscribe
                }
            )

            disposables.add(disposable)
        }
    }

}
