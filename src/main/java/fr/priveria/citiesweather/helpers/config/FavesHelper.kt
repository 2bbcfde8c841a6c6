package fr.priveria.citiesweather.helpers.config

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.CityHelper
import org.json.JSONArray
import java.util.LinkedList

/**
 * Faves helper to manage list of favorites items
 */
object FavesHelper {
    /**
     * Legacy keys are only read once, during the migration in getFaves.
     */
    private const val KEY_OLD_FAVORITES = "cities-order" // Old Favorites Shared P
    private const val KEY_OLD_FAVORITE_PREFIX = "city-" // Old Favorites prefix Shared P
    private const val KEY_HAS_MIGRATE = "faves_migration_done" // Already switch Old to New
    private const val KEY_FAVORITES_JSON = "faves-json" // Favorites Shared P
    private const val KEY_FAVORITE_PREFIX = "fave-" // New Favorites prefix Shared P
    /**
     * Used literally when splitting, since split with a String does not treat it as a regex.
     */
    private const val FAVES_SEPARATOR = "_%_"
    private val faveRegSeparator = FAVES_SEPARATOR.toRegex()

    /**
     * Insertion-ordered cache of id to name; its order is the displayed favorites order, and empty
     * means "not loaded yet".
     */
    private val items = linkedMapOf<String, String>()

    private fun save(context: Context, faves: Map<String, String>) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().also {
            val keys = faves.keys
            // Names are stored one key per id; removed ids keep their old name entry, but only ids
            // listed in the JSON array are read back.
            keys.forEach { key -> it.putString(KEY_FAVORITE_PREFIX + key, faves[key]) }
            it.putString(KEY_FAVORITES_JSON, JSONArray(keys).toString())
            it.apply()
        }
    }


    /**
     * Add an item to the existing favorites
     *
     * @param context   The current context
     * @param cityId    The faves items identifier
     * @param cityName  The faves items name
     */
    fun appendItem(context: Context, cityId: String, cityName: String) {
        // The cache is copied so put and save do not change the live map returned by getFaves.
        LinkedHashMap(getFaves(context)).also {
            it.put(cityId, cityName)
            save(context, it)
            items.clear()
        }
    }


    /**
     * Get number of expert favorites
     *
     * @param   context The current context
     * @return  Number of favorites
     */
    fun getExpertFavesCount(context: Context): Int {
        return getFaves(context).let { if(!it.isEmpty()) it.count { CityHelper.isExpertisedId(it.key) } else 0 }
    }


    /**
     * Get the current favorites items
     *
     * @param   context The current context
     * @return  faves   A list of preference
     *                  [Fraisses,Grenoble,Vedrines,Pau,Pontet]
     */
    fun getFaves(context: Context?): Map<String, String> {
        // A null context yields an empty map, so callers without a context see no favorites.
        if (context == null) return mapOf()
        synchronized(items) {
            if (items.isEmpty()) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                // The migration runs once: the flag is set even when no old favorites existed.
                if (!preferences.contains(KEY_HAS_MIGRATE)) {
                    val oldFaves = preferences.getString(KEY_OLD_FAVORITES, "") ?: ""
                    // Splitting an empty legacy string gives [""], so faves is never empty and the
                    // blank id simply finds no stored entry.
                    val faves = oldFaves.split(FAVES_SEPARATOR)

                    if (faves.isNotEmpty()) {
                        faves.forEach { faveId ->
                            val favePref = preferences.getString(KEY_OLD_FAVORITE_PREFIX + faveId, "") ?: ""
                            if (!TextUtils.isEmpty(favePref)) {
                                // Old values hold several fields joined by the separator; only the
                                // first is kept as the city name.
                                items.put(faveId, favePref.split(FAVES_SEPARATOR).first())
                            }
                        }
                    }
                    // Migrated items are written in the new format before the flag is set.
                    save(context, items)
                    preferences.edit().putBoolean(KEY_HAS_MIGRATE, true).apply()
                } else {
                    val faves = preferences.getString(KEY_FAVORITES_JSON, "[]")
                    val jsonArray = JSONArray(faves)
                    val initFav = LinkedList(((0 until jsonArray.length()).map { jsonArray.get(it).toString() }))

                    // In a non-generic build the local city is always placed first unless the user
                    // already has it in the saved order.
                    if(!CityHelper.isGenericApp(context) && !initFav.contains(context.getString(R.string.code_ws))) {
                        items.put(context.getString(R.string.code_ws), context.getString(R.string.city_name))
                    }

                    initFav.forEach { faveId ->
                        val favePref = preferences.getString(KEY_FAVORITE_PREFIX + faveId, "") ?: ""
                        // Ids without a stored name are skipped, so a partial save cannot add
                        // blank entries.
                        if (!TextUtils.isEmpty(favePref)) {
                            items.put(faveId, favePref)
                        }
                    }
                }
            }
            return items
        }
    }


    /**
     * Get number count of all favorites
     *
     * @param   context The current context
     * @return  Number of favorites
     */
    fun getFavesCount(context: Context): Int {
        return getFaves(context).size
    }


    /**
     * Is favorite already element
     */
    fun isFave(context: Context, cityId: String): Boolean {
        return getFaves(context).containsKey(cityId)
    }


    /**
     * Move an item in the favorites list
     *
     * @param context  The app context
     * @param from     The initial index
     * @param to       The final index
     */
    fun moveItem(context: Context, from: Int, to: Int) {
        val faves = getFaves(context)
        val currentFaves = faves.keys.toMutableList()
        // The names are saved with the new order: the local city's too, which a load may only have
        // injected.
        val currentItem = currentFaves.getOrNull(from) ?: return

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        currentFaves.removeAt(from)
        // An out-of-range target index throws here, before anything is saved.
        currentFaves.add(to, currentItem)

        save(context, currentFaves.associateWith { faves.getValue(it) })
        items.clear()

        pref.getString(KEY_FAVORITES_JSON, "[]")
    }


    /**
     * Remove an item from favorites
     */
    fun removeItem(context: Context, cityId: String) {
        LinkedHashMap(getFaves(context)).also {
            it.remove(cityId)
            save(context, it)
            items.clear()
        }
    }
}
