/*
 * Looks up per-city settings by city code, loading every city from a raw JSON resource the first
 * time a code is missing and caching them in a map. Callers get the instance through
 * with(context), whose weakly held application context getConfig needs for loading; once that
 * context is cleared, getConfig returns only cached entries.
 */
package fr.priveria.citiesweather.helpers.config

import android.content.Context
import com.google.gson.Gson
import java.lang.ref.WeakReference

class ConfigHelper {
    // Cities configs indexed by city code
    private val configs = lazy { HashMap<String, CityConfig>() }

    fun getConfig(code: String) : CityConfig? {
        var config = configs.value[code]
        if(config == null) {
            contextRef?.get()?.let {
                val configString = RawHelper().readConfig(it)
                val loadedConfigs = Gson().fromJson<Configs>(configString, Configs::class.java)
                // If two cities share a code, associateBy keeps the later one.
                configs.value.putAll(loadedConfigs.cities.associateBy { city -> city.code })
                config = configs.value[code]
            }
        }
        return config
    }

    data class Configs(val version: String, val cities: List<CityConfig>)
    data class CityConfig(val code: String, val rains: String?)

    companion object {
        private var contextRef : WeakReference<Context>? = null
        private lateinit var configHelper : ConfigHelper

        fun with(context: Context) : ConfigHelper {
            if(contextRef?.get() == null) {
                contextRef = WeakReference(context.applicationContext)
                configHelper = ConfigHelper()
            }
            return configHelper
        }
    }
}
