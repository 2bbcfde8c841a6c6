/*
 * Carries a decoded graph item: three required strings.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIGraphItem(
    val url: String,
    val invariableUrl: String,
    val title: String
)
