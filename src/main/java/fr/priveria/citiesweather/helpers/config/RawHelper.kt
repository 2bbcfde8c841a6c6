/*
 * Reads the city configuration raw resource into a string, or null when opening or reading it
 * throws.
 */
package fr.priveria.citiesweather.helpers.config

import android.content.Context
import com.ixsadex.android.grenoble.R

class RawHelper {

    private fun readFromRaw(context : Context, resId: Int) : String? {
        try {
            context.resources.openRawResource(resId).use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                // Decodes the bytes as UTF-8, the Kotlin default for String(ByteArray).
                return String(bytes)
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun readConfig(context: Context) : String? {
        return readFromRaw(context, R.raw.config_cities)
    }
}
