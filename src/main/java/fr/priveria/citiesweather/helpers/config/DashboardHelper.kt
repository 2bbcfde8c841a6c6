package fr.priveria.citiesweather.helpers.config

import android.content.Context
import android.preference.PreferenceManager
import com.ixsadex.android.grenoble.R
import org.json.JSONArray

/**
 * Helper about home page dashboard management
 */
object DashboardHelper {

    /**
     * This key must stay distinct from the favorites JSON key, since both live in the default
     * shared preferences.
     */
    private const val KEY_FAVORITES_JSON = "dashboard_settings_json" // Dashboard Shared P
    /**
     * In-memory cache of the dashboard order; empty means "not loaded yet", so every write clears
     * it to force a reload.
     */
    private val items = arrayListOf<String>()


    private fun save(context: Context, faves: List<String>) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_FAVORITES_JSON, JSONArray(faves).toString())
                .apply()
    }


    /**
     * Add an item to the existing dashboards
     */
    fun appendItem(context: Context, itemId: String) {
        // The cached list is copied before editing because getDashboardItems returns the live
        // cache.
        val newFaves = ArrayList(getDashboardItems(context))
        newFaves.add(itemId)
        save(context, newFaves)
        // The cache is cleared after saving so the next read picks up the new order from
        // preferences.
        items.clear()
    }


    /**
     * Get the current dash items
     *
     * @param   context The current context
     * @return  faves   A list of preference
     *                  [Radar, Pollen]
     */
    fun getDashboardItems(context: Context) : List<String> {
        synchronized(items) {
            // A stored empty array is treated like a missing value, so removing every item brings
            // back the default keys on the next read.
            if (items.isEmpty()) {
                val faves = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(KEY_FAVORITES_JSON, "[]")
                val jsonArray = JSONArray(faves)

                items.addAll((0 until jsonArray.length()).map { jsonArray.get(it).toString() })

                if (items.isEmpty()) {
                    items.addAll(context.resources.getStringArray(R.array.dashboard_init_keys))
                }
            }
            // The live cached list is returned; callers must copy it before changing it.
            return items
        }
    }


    /**
     * Is dashboard already element
     */
    fun isEnabled(context: Context, cityId: String) : Boolean {
        return getDashboardItems(context).contains(cityId)
    }


    /**
     * Move an item in the dashboard list
     *
     * @param context  The app context
     * @param from     The initial index
     * @param to       The final index
     */
    fun moveItem(context: Context, from: Int, to: Int) {
        val currentFaves = getDashboardItems(context).toMutableList()
        // An out-of-range source index leaves the dashboard unchanged.
        val currentItem = currentFaves.getOrNull(from) ?: return

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        currentFaves.removeAt(from)
        // An out-of-range target index throws IndexOutOfBoundsException here, before anything is
        // saved.
        currentFaves.add(to, currentItem)

        pref.edit().putString(KEY_FAVORITES_JSON, JSONArray(currentFaves).toString()).apply()
        items.clear()
        pref.getString(KEY_FAVORITES_JSON, "[]")
    }


    /**
     * Remove an item from the dashboard
     */
    fun removeItem(context: Context, itemId: String) {
        val newFaves = ArrayList(getDashboardItems(context))
        newFaves.remove(itemId)
        save(context, newFaves)
        items.clear()
    }
}
