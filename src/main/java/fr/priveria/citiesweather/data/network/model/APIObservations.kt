/*
 * Current observation readings, all kept as raw strings and all required; pression_gap, temp_maxi
 * and temp_mini map to renamed properties, and the rest to keys of the same name.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIObservations(
    val humidex: String,
    val pression: String,
    @Json(name = "pression_gap")
    val pressionGap: String,
    val gust: String,
    @Json(name = "temp_maxi")
    val tempMax: String,
    @Json(name = "temp_mini")
    val tempMin: String,
    val temperature24: String,
    val temp: String,
    val windchill: String,
    val wind: String,
    val humidity: String
)
