/*
 * Works out which city build this app is by comparing the string resource R.string.code_ws with
 * fixed city keys, and tells numeric city ids apart from the other ids with a regex. Each check
 * reads the resource again on every call, so the answers depend only on the build's resources and
 * no state is kept.
 */
package fr.priveria.citiesweather.helpers.app

import android.content.Context
import android.text.TextUtils
import com.ixsadex.android.grenoble.R
import java.util.Locale

object CityHelper {

    fun getAppBaseCityId(context: Context): String {
        return context.getString(R.string.code_ws)
    }

    /**
     * Matches a run of digits with an optional decimal part, e.g. "38185" or "12.5"; matches()
     * needs the whole id to fit, so "12a" fails.
     */
    private val numericRegEx = Regex("\\d+(?:\\.\\d+)?")
    fun isAppBaseId(context: Context, cityId: String): Boolean {
        return TextUtils.equals(cityId, context.getString(R.string.code_ws))
    }

    fun isChamrousseApp(context: Context): Boolean {
        return TextUtils.equals("chamrousse", context.getString(R.string.code_ws))
    }

    fun isEnglishApp(context: Context?): Boolean {
        return context != null && TextUtils.equals("londres", context.getString(R.string.code_ws));
    }

    fun isEnglishAppAndDevice(context: Context?): Boolean {
        return isEnglishApp(context) && (Locale.getDefault().language == Locale.UK.language);
    }

    fun isExpertisedId(cityId: String?): Boolean {
        // A null id counts as expertised, any id that is not purely numeric returns true, and
        // "38185" returns false.
        return cityId == null || !numericRegEx.matches(cityId);
    }

    fun isForeignApp(context: Context?): Boolean {
        return context != null && (TextUtils.equals("bruxelles", context.getString(R.string.code_ws))
                || TextUtils.equals("geneve", context.getString(R.string.code_ws))
                || TextUtils.equals("londres", context.getString(R.string.code_ws)));
    }

    fun isGenericApp(context: Context?): Boolean {
        // With a null context the safe call yields null, and TextUtils.equals then returns false.
        return TextUtils.equals("villes", context?.getString(R.string.code_ws));
    }
}
