/*
 * Holds the nine graph series of a weather response, each an APIGraphItem read from its snake_case
 * key, with precipitation stored as rains; only humidex may be missing or null.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Key names must match the options list in APIGraphsJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class APIGraphs(
    @Json(name = "tiny_temperatures") val tinyTemperatures: APIGraphItem,
    @Json(name = "temperatures") val temperatures: APIGraphItem,
    @Json(name = "pressure") val pressure: APIGraphItem,
    @Json(name = "humidity") val humidity: APIGraphItem,
    @Json(name = "wind_speed") val windSpeed: APIGraphItem,
    @Json(name = "max_wind_speed") val maxWindSpeed: APIGraphItem,
    @Json(name = "windchill") val windChill: APIGraphItem,
    @Json(name = "humidex") val humidex: APIGraphItem?,
    @Json(name = "precipitation") val rains: APIGraphItem
)
