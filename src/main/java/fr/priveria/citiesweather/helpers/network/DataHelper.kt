/*
 * Base class for the helper singletons. It keeps a list of listeners, which notifyDataChanged
 * calls with the helper itself, and it reads or writes strings by key in the app's default shared
 * preferences. Subclasses save their results and then notify, so listeners fetch fresh values
 * through the getters.
 */
package fr.priveria.citiesweather.helpers.network

import android.content.Context
import androidx.preference.PreferenceManager

open class DataHelper {

    /**
     * Duplicates are allowed: a listener added twice is called twice, and removeListener drops
     * only its first occurrence.
     */
    private val changeListeners: ArrayList<DataChangedListener> = ArrayList()

    fun addListener(listener: DataChangedListener) {
        changeListeners.add(listener)
    }

    fun notifyDataChanged() {
        for (changeListener in changeListeners) {
            changeListener.onDataChanged(this)
        }
    }

    fun removeListener(listener: DataChangedListener) {
        changeListeners.remove(listener)
    }

    fun retrieveUrl(context: Context?, key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(context?.applicationContext)?.getString(key, null)
    }

    fun saveUrl(context: Context, url: String, key: String) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // retrieveUrl right after this sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().putString(key, url).apply()
    }

    // =================================================================================================================================
    //  Include : interface
    // =================================================================================================================================
    interface DataChangedListener {
        fun onDataChanged(helper: DataHelper)
    }
}
