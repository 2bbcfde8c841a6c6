package app.dashboard.rx

import androidx.lifecycle.ViewModel

import app.data.api.WeatherApi

import io.reactivex.disposables.Disposable

internal class ForecastViewModel(val api: WeatherApi) : ViewModel() {
    private val disposables = mutableListOf<Disposable>()

    init {
        loadForecast()
    }
    fun loadForecast(city: String = "paris") {
        // Any earlier request is disposed first, so only the latest city's result is delivered.
        disposables.forEach { it.dispose() }
        disposables.clear()
        // The returned disposable is kept so onCleared can cancel it.
        val disposable = WeatherApi.subscribe(api.getForecastExpert(city), SuccessLogger, ErrorLogger, DisposableSink)
        disposables.add(disposable)
    }

    override fun onCleared() {
        // Disposing here stops results from arriving after the view model is cleared.
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
