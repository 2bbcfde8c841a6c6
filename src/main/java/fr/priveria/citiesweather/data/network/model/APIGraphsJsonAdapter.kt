/*
 * Converts APIGraphs to and from JSON with Moshi, one key at a time. fromJson walks the object
 * once and matches each key to its index in options. It parses each value with a shared
 * APIGraphItem delegate, then checks that every required series was seen before building the data
 * class. toJson writes the nine keys in one fixed order. Both directions use the two delegate
 * adapters built in the constructor from the given Moshi instance.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIGraphsJsonAdapter(moshi: Moshi) : JsonAdapter<APIGraphs>() {
    /**
     * The position of each key here is the index that selectName returns, so the when branches in
     * fromJson must keep the same order; adding a key means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tiny_temperatures", "temperatures", "pressure", "humidity", "wind_speed", "max_wind_speed", "windchill", "humidex", "precipitation")

    /**
     * This one delegate parses all eight required series.
     */
    private val graphItemAdapter: JsonAdapter<APIGraphItem> = moshi.adapter(APIGraphItem::class.java, emptySet(), "tinyTemperatures")
    /**
     * Whatever this delegate returns, null included, is stored without a check, since humidex is
     * the only optional series.
     */
    private val humidexAdapter: JsonAdapter<APIGraphItem?> = moshi.adapter(APIGraphItem::class.java, emptySet(), "humidex")

    override fun fromJson(reader: JsonReader): APIGraphs {
        reader.beginObject()
        // Each local starts null, so a null after the loop means the key never appeared; for
        // example, a body without "pressure" ends in missingProperty for pressure.
        var tinyTemperatures: APIGraphItem? = null
        var temperatures: APIGraphItem? = null
        var pressure: APIGraphItem? = null
        var humidity: APIGraphItem? = null
        var windSpeed: APIGraphItem? = null
        var maxWindSpeed: APIGraphItem? = null
        var windChill: APIGraphItem? = null
        var humidex: APIGraphItem? = null
        var rains: APIGraphItem? = null

        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // An explicit JSON null for a required series fails at once with
                    // unexpectedNull, unlike an absent key, which fails only after the loop; a
                    // repeated key overwrites the earlier value.
                    tinyTemperatures = graphItemAdapter.fromJson(reader)
                    if (tinyTemperatures == null) {
                        throw Util.unexpectedNull("tinyTemperatures", "tiny_temperatures", reader)
                    }
                    continue
                }
                1 -> temperatures = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temperatures", "temperatures", reader)
                2 -> pressure = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pressure", "pressure", reader)
                3 -> humidity = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidity", "humidity", reader)
                4 -> windSpeed = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windSpeed", "wind_speed", reader)
                5 -> maxWindSpeed = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxWindSpeed", "max_wind_speed", reader)
                6 -> windChill = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windChill", "windchill", reader)
                // A null or absent humidex both leave the field null in the result.
                7 -> humidex = humidexAdapter.fromJson(reader)
                8 -> {
                    rains = graphItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rains", "precipitation", reader)
                }

            }
        }
        reader.endObject()
        // Checks run in declaration order, so when several keys are missing only the first is
        // reported, tiny_temperatures before temperatures and so on.
        if (tinyTemperatures == null) {
            throw Util.missingProperty("tinyTemperatures", "tiny_temperatures", reader)
        }
        if (temperatures == null) {
            throw Util.missingProperty("temperatures", "temperatures", reader)
        }
        if (pressure == null) {
            throw Util.missingProperty("pressure", "pressure", reader)
        }
        if (humidity == null) {
            throw Util.missingProperty("humidity", "humidity", reader)
        }
        if (windSpeed == null) {
            throw Util.missingProperty("windSpeed", "wind_speed", reader)
        }
        if (maxWindSpeed == null) {
            throw Util.missingProperty("maxWindSpeed", "max_wind_speed", reader)
        }
        if (windChill == null) {
            throw Util.missingProperty("windChill", "windchill", reader)
        }
        if (rains == null) {
            throw Util.missingProperty("rains", "precipitation", reader)
        }
        return APIGraphs(tinyTemperatures, temperatures, pressure, humidity, windSpeed, maxWindSpeed, windChill, humidex, rains)
    }

    /**
     * A null value is refused rather than written as JSON null; callers that need null go through
     * nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value: APIGraphs?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The same key names that fromJson accepts are written here, so this output reads back
        // through this adapter.
        writer.name("tiny_temperatures")
        graphItemAdapter.toJson(writer, value.tinyTemperatures)

        writer.name("temperatures")
        graphItemAdapter.toJson(writer, value.temperatures)

        writer.name("pressure")
        graphItemAdapter.toJson(writer, value.pressure)

        writer.name("humidity")
        graphItemAdapter.toJson(writer, value.humidity)

        writer.name("wind_speed")
        graphItemAdapter.toJson(writer, value.windSpeed)

        writer.name("max_wind_speed")
        graphItemAdapter.toJson(writer, value.maxWindSpeed)

        writer.name("windchill")
        graphItemAdapter.toJson(writer, value.windChill)

        writer.name("humidex")
        humidexAdapter.toJson(writer, value.humidex)

        writer.name("precipitation")
        graphItemAdapter.toJson(writer, value.rains)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(APIGraphs)"
    }


}
