/*
 * Converts APIForecastExpert to and from a JSON object for Moshi. The nested bulletin,
 * observations and rain objects go to adapters that Moshi supplies in the constructor. fromJson
 * fills one nullable local per key and checks the required ones after endObject. toJson writes all
 * four keys in a fixed order. Unlike the other properties, rainForecast may be null or absent
 * without error.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adaptateur Moshi pour APIForecastExpert.
 */
class APIForecastExpertJsonAdapter(moshi: Moshi) : JsonAdapter<APIForecastExpert>() {

    /**
     * Index 3 is the hyphenated wire key "rain-forecast", not the Kotlin property name.
     */
    private val options = JsonReader.Options.of("generationDate", "bulletin", "observations", "rain-forecast")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "generationDate")
    private val bulletinAdapter: JsonAdapter<APIBulletin> = moshi.adapter(APIBulletin::class.java, emptySet(), "bulletin")
    private val observationsAdapter: JsonAdapter<APIObservations> = moshi.adapter(APIObservations::class.java, emptySet(), "observations")
    /**
     * Declared nullable to match the optional rainForecast.
     */
    private val rainAdapter: JsonAdapter<APIRain?> = moshi.adapter(APIRain::class.java, emptySet(), "rainForecast")

        override fun fromJson(reader: JsonReader): APIForecastExpert {
        var generationDate: String? = null
        var bulletin: APIBulletin? = null
        var observations: APIObservations? = null
        var rainForecast: APIRain? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> generationDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("generationDate", "generationDate", reader)
                1 -> bulletin = bulletinAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bulletin", "bulletin", reader)
                2 -> observations = observationsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("observations", "observations", reader)
                // There is no null check here: "rain-forecast": null leaves rainForecast null
                // instead of throwing.
                3 -> rainForecast = rainAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, name first, since selectName left the name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only the three required properties can raise missingProperty. An object without
        // "rain-forecast" yields rainForecast = null.
        return APIForecastExpert(
            generationDate ?: throw Util.missingProperty("generationDate", "generationDate", reader),
            bulletin ?: throw Util.missingProperty("bulletin", "bulletin", reader),
            observations ?: throw Util.missingProperty("observations", "observations", reader),
            rainForecast
        )
    }

    override fun toJson(writer: JsonWriter, value: APIForecastExpert?) {
        // A null forecast itself is rejected; only its rainForecast may be null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("generationDate"); stringAdapter.toJson(writer, value.generationDate)
        writer.name("bulletin"); bulletinAdapter.toJson(writer, value.bulletin)
        writer.name("observations"); observationsAdapter.toJson(writer, value.observations)
        // The nullable rainForecast goes straight to rainAdapter under the hyphenated key, so the
        // written name matches what fromJson reads.
        writer.name("rain-forecast"); rainAdapter.toJson(writer, value.rainForecast)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(APIForecastExpert)"
}
