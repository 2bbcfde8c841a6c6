package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * API Model
 */
@JsonClass(generateAdapter = true)
data class APIRain(
    @Json(name = "france_image") val france: String,
    @Json(name = "local_image") val local: String
)
