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
    private const val KEY_DASHBOARD_JSON = "dashboard_settings_json" // Dashboard Shared P
    /**
     * In-memory cache of the dashboard order; empty means "not loaded yet", so every write clears
     * it to force a reload.
     */
    private val items = arrayListOf<String>()


    private fun save(context: Context, itemIds: List<String>) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_DASHBOARD_JSON, JSONArray(itemIds).toString())
                .apply()
    }


    /**
     * Add an item to the existing dashboards
     */
    fun appendItem(context: Context, itemId: String) {
        // The cached list is copied before editing because getDashboardItems returns the live
        // cache.
        val newItems = ArrayList(getDashboardItems(context))
        newItems.add(itemId)
        save(context, newItems)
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
                val json = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(KEY_DASHBOARD_JSON, "[]")
                val jsonArray = JSONArray(json)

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
    fun isEnabled(context: Context, itemId: String) : Boolean {
        return getDashboardItems(context).contains(itemId)
    }


    /**
     * Move an item in the dashboard list
     *
     * @param context  The app context
     * @param from     The initial index
     * @param to       The final index
     */
    fun moveItem(context: Context, from: Int, to: Int) {
        val currentItems = getDashboardItems(context).toMutableList()
        // An out-of-range source index leaves the dashboard unchanged.
        val currentItem = currentItems.getOrNull(from) ?: return

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        currentItems.removeAt(from)
        // An out-of-range target index throws IndexOutOfBoundsException here, before anything is
        // saved.
        currentItems.add(to, currentItem)

        pref.edit().putString(KEY_DASHBOARD_JSON, JSONArray(currentItems).toString()).apply()
        items.clear()
        pref.getString(KEY_DASHBOARD_JSON, "[]")
    }


    /**
     * Remove an item from the dashboard
     */
    fun removeItem(context: Context, itemId: String) {
        val newItems = ArrayList(getDashboardItems(context))
        newItems.remove(itemId)
        save(context, newItems)
        items.clear()
    }
}
