/*
 * Requests the bulletin for a given city code through ForecastRepo and stores its local rain
 * forecast under a key suffixed with that code, so each city keeps its own value.
 * getRainForecastMap reads the value back using the same code. Starting an update disposes the
 * previous subscription, and cancelUpdateData disposes the current one.
 */
package fr.priveria.citiesweather.helpers.network

import android.content.Context
import app.data.repository.ForecastRepo
import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ForecastHelper : DataHelper(), KoinComponent {

    private val TAG = "TAG-${StationHelper::class.java.simpleName}"

    private const val KEY_RAIN_FORECAST = "PREFS_KEY_RAIN_FORECAST"

    private val disposables = ArrayList<Disposable>()

    fun cancelUpdateData() {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }

    fun updateData(context: Context, cityCode: String) {

        disposables.forEach { it.dispose() }
        disposables.clear()

        val rep: ForecastRepo by inject()

        val disposable = ForecastRepo.subscribe(
            rep.requestBulletin(cityCode),
            { response ->
                if (response.rainForecast != null) {
                    // The key is the prefix plus the code, so code "X1" is stored under
                    // "PREFS_KEY_RAIN_FORECASTX1".
                    saveUrl(context, response.rainForecast.local, "${KEY_RAIN_FORECAST}${cityCode}")
                }

                // Listeners are told even when the response has no rain forecast, but not on
                // error.
                notifyDataChanged()
            },
            { error ->
            },
            {
                // nothing to do on subscribe
            }
        )

        disposables.add(disposable)
    }

    fun getRainForecastMap(context: Context, city: String): String? {
        return retrieveUrl(context, "${KEY_RAIN_FORECAST}${city}")
    }
}
