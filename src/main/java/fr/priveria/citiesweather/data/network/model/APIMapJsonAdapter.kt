/*
 * Reads and writes APIMap with Moshi, sending all four fields through one String adapter. fromJson
 * scans the object once and stores each known key by its index in options. It skips unknown keys,
 * then rejects the result if any field was never set. toJson writes the four keys in the same
 * fixed order.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIMapJsonAdapter(moshi: Moshi) : JsonAdapter<APIMap>() {
    /**
     * The index order here drives the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "france", "europe", "temp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

    override fun fromJson(reader: JsonReader): APIMap {
        reader.beginObject()
        var date: String? = null
        var france: String? = null
        var europe: String? = null
        var temp: String? = null

        while (reader.hasNext()) {
            // -1 marks a key that is not in options; its name and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A JSON null for any field fails at once with unexpectedNull, while an absent
                    // key fails only after endObject with missingProperty; a duplicate key keeps
                    // the last value.
                    date = stringAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                    continue
                }
                1 -> {
                    france = stringAdapter.fromJson(reader)
                    if (france == null) {
                        throw Util.unexpectedNull("france", "france", reader)
                    }
                    continue
                }
                2 -> {
                    europe = stringAdapter.fromJson(reader)
                    if (europe == null) {
                        throw Util.unexpectedNull("europe", "europe", reader)
                    }
                    continue
                }
                3 -> {
                    temp = stringAdapter.fromJson(reader)
                    if (temp == null) {
                        throw Util.unexpectedNull("temp", "temp", reader)
                    }
                    continue
                }
            }
        }
        reader.endObject()
        // Checks run date, france, europe, temp, so when both date and temp are missing the error
        // names date.
        if (date == null) {
            throw Util.missingProperty("date", "date", reader)
        }
        if (france == null) {
            throw Util.missingProperty("france", "france", reader)
        }
        if (europe == null) {
            throw Util.missingProperty("europe", "europe", reader)
        }
        if (temp == null) {
            throw Util.missingProperty("temp", "temp", reader)
        }
        return APIMap(date, france, europe, temp)
    }

    override fun toJson(writer: JsonWriter, value: APIMap?) {
        // Null input is refused; wrap the adapter with nullSafe to allow writing null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("france")
        stringAdapter.toJson(writer, value.france)
        writer.name("europe")
        stringAdapter.toJson(writer, value.europe)
        writer.name("temp")
        stringAdapter.toJson(writer, value.temp)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(APIMap)"
    }
}
