/*
 * Reads and writes APIObservations as a JSON object with eleven keys, several of which differ from
 * the Kotlin property names, such as pression_gap, temp_maxi and temp_mini, and every value is
 * handled as a string. fromJson reads the object once, matching each key by its index in the
 * options table. It keeps each value in a local that stays null until its key is seen, and builds
 * the instance only after the closing brace, so it reports a missing key at that point. One String
 * adapter taken from the supplied Moshi reads and writes every value.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

@kotlin.Suppress("UNCHECKED_CAST")
class APIObservationsJsonAdapter(moshi: Moshi) : JsonAdapter<APIObservations>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * when branches in fromJson; for example "temp_maxi" is index 4 and fills tempMax.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "humidex", "pression", "pression_gap", "gust", "temp_maxi", "temp_mini", "temperature24", "temp", "windchill", "wind", "humidity")

    /**
     * All eleven fields are read and written through this single adapter, so every value goes
     * through as a string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "humidex")

    override fun toString(): String = "GeneratedJsonAdapter(APIObservations)"

    override fun fromJson(reader: JsonReader): APIObservations {
        // Each local starts as null, so a null after the loop means that key never appeared in the
        // object.
        var humidex: String? = null
        var pression: String? = null
        var pressionGap: String? = null
        var gust: String? = null
        var tempMax: String? = null
        var tempMin: String? = null
        var temperature24: String? = null
        var temp: String? = null
        var windchill: String? = null
        var wind: String? = null
        var humidity: String? = null
        reader.beginObject()
        // A repeated key simply overwrites the earlier local, so its last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected at once rather than treated as an absent key.
                0 -> humidex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidex", "humidex", reader)
                1 -> pression = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pression", "pression", reader)
                2 -> pressionGap = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pressionGap", "pression_gap", reader)
                3 -> gust = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gust", "gust", reader)
                4 -> tempMax = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempMax", "temp_maxi", reader)
                5 -> tempMin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempMin", "temp_mini", reader)
                6 -> temperature24 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temperature24", "temperature24", reader)
                7 -> temp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temp", "temp", reader)
                8 -> windchill = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windchill", "windchill", reader)
                9 -> wind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wind", "wind", reader)
                10 -> humidity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidity", "humidity", reader)
            }
        }
        // The object is closed before the instance is built, so a truncated object fails here
        // first.
        reader.endObject()
        // Any key that never appeared throws missingProperty, which names both the Kotlin property
        // and the JSON key, for example tempMin and temp_mini.
        return APIObservations(
            humidex = humidex ?: throw Util.missingProperty("humidex", "humidex", reader),
            pression = pression ?: throw Util.missingProperty("pression", "pression", reader),
            pressionGap = pressionGap ?: throw Util.missingProperty("pressionGap", "pression_gap", reader),
            gust = gust ?: throw Util.missingProperty("gust", "gust", reader),
            tempMax = tempMax ?: throw Util.missingProperty("tempMax", "temp_maxi", reader),
            tempMin = tempMin ?: throw Util.missingProperty("tempMin", "temp_mini", reader),
            temperature24 = temperature24 ?: throw Util.missingProperty("temperature24", "temperature24", reader),
            temp = temp ?: throw Util.missingProperty("temp", "temp", reader),
            windchill = windchill ?: throw Util.missingProperty("windchill", "windchill", reader),
            wind = wind ?: throw Util.missingProperty("wind", "wind", reader),
            humidity = humidity ?: throw Util.missingProperty("humidity", "humidity", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIObservations?) {
        // Null input throws a NullPointerException instead of producing a JSON null.
        val value = Objects.requireNonNull<APIObservations>(value_, "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written under their JSON names in a fixed order, so fromJson can read the
        // output back.
        writer.name("humidex"); stringAdapter.toJson(writer, value.humidex)
        writer.name("pression"); stringAdapter.toJson(writer, value.pression)
        writer.name("pression_gap"); stringAdapter.toJson(writer, value.pressionGap)
        writer.name("gust"); stringAdapter.toJson(writer, value.gust)
        writer.name("temp_maxi"); stringAdapter.toJson(writer, value.tempMax)
        writer.name("temp_mini"); stringAdapter.toJson(writer, value.tempMin)
        writer.name("temperature24"); stringAdapter.toJson(writer, value.temperature24)
        writer.name("temp"); stringAdapter.toJson(writer, value.temp)
        writer.name("windchill"); stringAdapter.toJson(writer, value.windchill)
        writer.name("wind"); stringAdapter.toJson(writer, value.wind)
        writer.name("humidity"); stringAdapter.toJson(writer, value.humidity)
        writer.endObject()
    }
}
