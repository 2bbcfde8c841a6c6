/*
 * Consumer that casts each value to APIForecastExpert; a value of another type throws
 * ClassCastException.
 */
package app.dashboard.rx

import fr.priveria.citiesweather.data.network.model.APIForecastExpert

import io.reactivex.functions.Consumer

internal object SuccessLogger : Consumer<Any> {
    override fun accept(o: Any) {
        val forecastExpert = o as APIForecastExpert
        "success $forecastExpert"
    }
}
