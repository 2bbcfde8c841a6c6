/*
 * Converts APIBulletin to and from a JSON object for Moshi. fromJson reads each key once and uses
 * the key's index in options to fill a nullable local. It builds the bulletin only after
 * endObject. toJson writes the five properties back under the same keys in a fixed order. Both
 * directions share adapters created once in the constructor.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adaptateur Moshi pour APIBulletin.
 */
class APIBulletinJsonAdapter(moshi: Moshi) : JsonAdapter<APIBulletin>() {

    /**
     * The key order fixes the indexes that selectName returns, updatedAt 0 through maps 4, and
     * these match the when branches below.
     */
    private val options = JsonReader.Options.of("updatedAt", "textHtml", "title", "url", "maps")
    /**
     * One String adapter serves all four string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "updatedAt")
    private val mapsAdapter = moshi.adapter<List<APIMap>>(
        Types.newParameterizedType(List::class.java, APIMap::class.java),
        emptySet(),
        "maps"
    )

    override fun fromJson(reader: JsonReader): APIBulletin {
        var updatedAt: String? = null
        var textHtml: String? = null
        var title: String? = null
        var url: String? = null
        var maps: List<APIMap>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 without consuming the name, hence skipName then skipValue.
            // A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit null fails at once, e.g. "updatedAt": null throws here and names the
                // property.
                0 -> updatedAt = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                1 -> textHtml = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textHtml", "textHtml", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                4 -> maps = mapsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maps", "maps", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence is checked only after the whole object is read, so an object lacking "url"
        // throws missingProperty here.
        return APIBulletin(
            updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
            textHtml ?: throw Util.missingProperty("textHtml", "textHtml", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            url ?: throw Util.missingProperty("url", "url", reader),
            maps ?: throw Util.missingProperty("maps", "maps", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APIBulletin?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updatedAt"); stringAdapter.toJson(writer, value.updatedAt)
        writer.name("textHtml"); stringAdapter.toJson(writer, value.textHtml)
        writer.name("title"); stringAdapter.toJson(writer, value.title)
        writer.name("url"); stringAdapter.toJson(writer, value.url)
        writer.name("maps"); mapsAdapter.toJson(writer, value.maps)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed.
     */
    override fun toString() = "GeneratedJsonAdapter(APIBulletin)"
}
