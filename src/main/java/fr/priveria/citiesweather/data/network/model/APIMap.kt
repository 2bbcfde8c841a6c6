/*
 * Four required strings, each read from a JSON key of the same name.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIMap(
    val date: String,
    val france: String,
    val europe: String,
    val temp: String
)
