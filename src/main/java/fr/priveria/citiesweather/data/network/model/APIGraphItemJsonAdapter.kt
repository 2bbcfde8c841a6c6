/*
 * Converts APIGraphItem to and from a JSON object for Moshi, using one String adapter for all
 * three properties. fromJson matches each key by its index in options, fills a nullable local, and
 * after endObject requires all three. toJson writes url, invariableUrl and title in that order.
 */
package fr.priveria.citiesweather.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adaptateur Moshi pour APIGraphItem.
 */
class APIGraphItemJsonAdapter(moshi: Moshi) : JsonAdapter<APIGraphItem>() {

    /**
     * Indexes 0 to 2 here select the when branches below, so changing this order requires changing
     * those branches too.
     */
    private val options = JsonReader.Options.of("url", "invariableUrl", "title")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): APIGraphItem {
        var url: String? = null
        var invariableUrl: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value throws at once, e.g. "url": null.
                0 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> invariableUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("invariableUrl", "invariableUrl", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    // An unknown key such as "extra": 1 is skipped, name then value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appears throws missingProperty here. For example, an object with only
        // url and title fails on invariableUrl.
        return APIGraphItem(
            url ?: throw Util.missingProperty("url", "url", reader),
            invariableUrl ?: throw Util.missingProperty("invariableUrl", "invariableUrl", reader),
            title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: APIGraphItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url"); stringAdapter.toJson(writer, value.url)
        writer.name("invariableUrl"); stringAdapter.toJson(writer, value.invariableUrl)
        writer.name("title"); stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(APIGraphItem)"
}
