/*
 * Carries a decoded bulletin: four required strings plus a required list of maps.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIBulletin(
    val updatedAt: String,
    val textHtml: String,
    val title: String,
    val url: String,
    val maps: List<APIMap>
)
