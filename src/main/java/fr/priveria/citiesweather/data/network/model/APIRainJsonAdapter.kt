/*
 * Converts APIRain to and from a JSON object whose string keys france_image and local_image fill
 * the france and local properties. Reading collects both values and skips any other key. It builds
 * the object only after the closing brace, and it throws if either key is missing or null. Writing
 * emits both keys in that order.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

@kotlin.Suppress("UNCHECKED_CAST")
class APIRainJsonAdapter(moshi: Moshi) : JsonAdapter<APIRain>() {
    /**
     * Index 0 fills france and index 1 fills local in the when of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("france_image", "local_image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "france")

    override fun toString(): String = "GeneratedJsonAdapter(APIRain)"

    override fun fromJson(reader: JsonReader): APIRain {
        var france: String? = null
        var local: String? = null
        reader.beginObject()
        // If a key repeats, its later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> france = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("france", "france_image", reader)
                1 -> local = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("local", "local_image",
                    reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that null throws missingProperty,
        // which names the Kotlin property and the JSON key.
        return APIRain(france = france ?: throw Util.missingProperty("france", "france_image", reader),
            local = local ?: throw Util.missingProperty("local", "local_image", reader))
    }

    override fun toJson(writer: JsonWriter, value_: APIRain?) {
        // Null input throws a NullPointerException instead of writing a JSON null.
        val value = Objects.requireNonNull<APIRain>(value_,
            "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("france_image")
        stringAdapter.toJson(writer, value.france)
        writer.name("local_image")
        stringAdapter.toJson(writer, value.local)
        writer.endObject()
    }
}
