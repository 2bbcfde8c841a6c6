/*
 * Carries a decoded expert forecast; the JSON key "rain-forecast" maps to rainForecast, the only
 * optional property.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIForecastExpert(
    val generationDate: String,
    val bulletin: APIBulletin,
    val observations: APIObservations,
    @Json(name = "rain-forecast") val rainForecast: APIRain?
)
