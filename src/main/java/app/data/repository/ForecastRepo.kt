package app.data.repository

import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.squareup.moshi.Moshi
import fr.priveria.citiesweather.data.network.model.APIForecastExpert
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Koin module giving the one expert-forecast repository (started by MeteoApplication).
 */
val forecastModule = module {
    // single: one ForecastRepo, and so one Retrofit client, for the whole Koin context.
    single { ForecastRepo() }
}

/**
 * Fetches the expert-forecast JSON (bulletin, maps, observations, rain forecast) of a city.
 * Requests run on the io scheduler; through [subscribe], results arrive on the main thread.
 */
class ForecastRepo {

    interface ForecastService {
        /**
         * Resolved against the base URL, which Retrofit requires to end with "/". The city is sent
         * as the "ville" query parameter.
         */
        @GET("forecastExpert.php")
        fun getForecastExpert(@Query("ville") city: String): Observable<APIForecastExpert>
    }

    // The model adapters (fr…data.network.model.*JsonAdapter) are found by Moshi through
    // @JsonClass(generateAdapter = true).
    private val service: ForecastService = Retrofit.Builder()
        .baseUrl(WebserviceUrlBuilder.WS_HOST + "/")
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(ForecastService::class.java)

    /**
     * Nothing is sent until subscribed. Each subscription makes a new request on the io scheduler.
     */
    fun requestBulletin(city: String): Observable<APIForecastExpert> {
        return service.getForecastExpert(city)
    }

    companion object {
        /**
         * onSubscribe gets the Disposable before any result, so the caller can cancel early.
         * Disposing stops both onSuccess and onError.
         */
        fun subscribe(
            source: Observable<APIForecastExpert>,
            onSuccess: (APIForecastExpert) -> Unit,
            onError: (Throwable) -> Unit,
            onSubscribe: (Disposable) -> Unit
        ): Disposable {
            // The helpers' listeners update views: results come back on the main thread
            return source.doOnSubscribe(onSubscribe).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        }
    }
}
