/*
 * Turns weather codes into Android resources: string ids for wind and air-quality labels, color
 * ids for temperature, deviation, pollution and gust bands, and drawable ids looked up by name at
 * runtime for weather, rain and wind pictos. Wind pictos take two steps. Private converters first
 * reduce the raw direction and force codes, and the results are then joined into a
 * "vent_<force>_<dir>" name that is resolved with getIdentifier. The pastille and rounded-rect
 * builders load a shape, call mutate() so the tint stays off other users of that drawable, and
 * tint it with one of the color mappers. The String overloads parse through toIntDefaultZero, so
 * text that cannot be parsed is treated as 0.
 */
package fr.priveria.citiesweather.helpers.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixsadex.android.grenoble.R
import java.util.Calendar

object PictoHelper {

    /**
     * Direction codes 1–8 map to the compass labels in getLibelleDirectionVent; 9 means variable
     * and is also the fallback when an auto direction string cannot be parsed.
     */
    val VENT_DIRECTION_NORD = 1
    val VENT_DIRECTION_NORD_EST = 2
    val VENT_DIRECTION_EST = 3
    val VENT_DIRECTION_SUD_EST = 4
    val VENT_DIRECTION_SUD = 5
    val VENT_DIRECTION_SUD_OUEST = 6
    val VENT_DIRECTION_OUEST = 7
    val VENT_DIRECTION_NORD_OUEST = 8
    val VENT_DIRECTION_VARIABLE = 9
    /**
     * Force codes 1–5 go from calm to violent; convertWindStrenght folds them into the 0–2 force
     * index used in vent drawable names.
     */
    val VENT_FORCE_CALME = 1
    val VENT_FORCE_FAIBLE = 2
    val VENT_FORCE_MODERE = 3
    val VENT_FORCE_FORT = 4
    val VENT_FORCE_VIOLENT = 5

    /**
     * Strips a tens offset to leave the direction digit: 13 → 3, 24 → 4, 37 → 7. Values up to 10
     * are returned unchanged, because only values above 10 lose 10.
     */
    private fun convertWindDirection(picto: Int): Int {
        var rtn = picto
        if (rtn < 20) {
            rtn -= (if (rtn > 10) 10 else 0)
        } else if (rtn < 30) {
            rtn -= 20
        } else {
            rtn -= 30
        }
        return rtn
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, and that case
     * returns VENT_DIRECTION_VARIABLE (9).
     */
    private fun convertWindDirectionAuto(picto: String?): Int {
        try {
            return convertWindDirection(Integer.parseInt(picto))
        } catch (ex: NumberFormatException) {
            return VENT_DIRECTION_VARIABLE
        }
    }

    /**
     * FAIBLE → 0, MODERE → 1, FORT or VIOLENT → 2; CALME and any unknown code keep the default 0.
     */
    private fun convertWindStrenght(strenght: Int): Int {
        var result = 0
        if (strenght == VENT_FORCE_FAIBLE) {
            result = 0
        } else if (strenght == VENT_FORCE_MODERE) {
            result = 1
        } else if (strenght == VENT_FORCE_FORT || strenght == VENT_FORCE_VIOLENT) {
            result = 2
        }
        return result
    }

    private fun convertWindStrenghtAuto(strenght: Int): Int {
        // Bands a numeric strength: below 14 → 0, 14 to 28 → 1, 29 and above → 2; e.g. 20 → 1, 35
        // → 2.
        return if (strenght < 100 && strenght < 29) (if (strenght >= 14) 1 else 0) else 2
    }

    /**
     * Builds the drawable name that getResPicto resolves, e.g. 7 → "picto_7".
     */
    fun formatPictoName(id: Int): String {
        return "picto_" + id.toString()
    }

    @StringRes
    fun getLibelleDirectionVent(directionVent: Int): Int {
        // Codes outside 1–9, including 0, fall through to R.string.unknown.
        return when (directionVent) {
            VENT_DIRECTION_NORD -> R.string.nord
            VENT_DIRECTION_NORD_EST -> R.string.nord_est
            VENT_DIRECTION_EST -> R.string.est
            VENT_DIRECTION_SUD_EST -> R.string.sud_est
            VENT_DIRECTION_SUD -> R.string.sud
            VENT_DIRECTION_SUD_OUEST -> R.string.sud_ouest
            VENT_DIRECTION_OUEST -> R.string.ouest
            VENT_DIRECTION_NORD_OUEST -> R.string.nord_ouest
            VENT_DIRECTION_VARIABLE -> R.string.variable
            else -> R.string.unknown
        }
    }

    @StringRes
    fun getLibelleForceVent(forceVent: Int): Int {
        return when (forceVent) {
            VENT_FORCE_CALME -> R.string.calme
            VENT_FORCE_FAIBLE -> R.string.faible
            VENT_FORCE_MODERE -> R.string.modere
            VENT_FORCE_FORT -> R.string.fort
            VENT_FORCE_VIOLENT -> R.string.violent
            else -> R.string.unknown
        }
    }

    @ColorRes
    fun getBackgroundColorTemperature(temp: Int): Int {
        // Three-degree bands are checked from coldest upward, so the first upper bound reached
        // wins: -40 → max_min_39, -4 → max_min_3 (because -4 is above -5), 10 → max_12, and 49 or
        // more reaches the final return.
        if (temp <= -39) return R.color.color_temp_max_min_39
        if (temp <= -36) return R.color.color_temp_max_min_36
        if (temp <= -33) return R.color.color_temp_max_min_33
        if (temp <= -30) return R.color.color_temp_max_min_30
        if (temp <= -27) return R.color.color_temp_max_min_27
        if (temp <= -24) return R.color.color_temp_max_min_24
        if (temp <= -21) return R.color.color_temp_max_min_21
        if (temp <= -18) return R.color.color_temp_max_min_18
        if (temp <= -15) return R.color.color_temp_max_min_15
        if (temp <= -12) return R.color.color_temp_max_min_12
        if (temp <= -9) return R.color.color_temp_max_min_9
        if (temp <= -5) return R.color.color_temp_max_min_6
        if (temp <= -2) return R.color.color_temp_max_min_3
        if (temp <= 0) return R.color.color_temp_max_0
        if (temp <= 3) return R.color.color_temp_max_3
        if (temp <= 6) return R.color.color_temp_max_6
        if (temp <= 9) return R.color.color_temp_max_9
        if (temp <= 12) return R.color.color_temp_max_12
        if (temp <= 15) return R.color.color_temp_max_15
        if (temp <= 18) return R.color.color_temp_max_18
        if (temp <= 21) return R.color.color_temp_max_21
        if (temp <= 24) return R.color.color_temp_max_24
        if (temp <= 27) return R.color.color_temp_max_27
        if (temp <= 30) return R.color.color_temp_max_30
        if (temp <= 33) return R.color.color_temp_max_33
        if (temp <= 36) return R.color.color_temp_max_36
        if (temp <= 39) return R.color.color_temp_max_39
        if (temp <= 42) return R.color.color_temp_max_42
        if (temp <= 45) return R.color.color_temp_max_45
        if (temp <= 48) return R.color.color_temp_max_48
        return R.color.color_temp_min_48
    }

    @ColorRes
    fun getBackgroundColorEcartTemperature(temp: Int): Int {
        // Splits a deviation into bands: below -4, -4 to -1, exactly 0 (white), 1 to 4, and 5 or
        // more; e.g. -2 → bg_ecart_min_1, 6 → bg_ecart_max_4.
        if (temp < -4) {
            return R.color.bg_ecart_min_4
        }
        if (temp in -4..-1) {
            return R.color.bg_ecart_min_1
        }

        if (temp == 0) {
            return R.color.white
        }

        if (temp in 1..4) {
            return R.color.bg_ecart_max_1
        }

        if (temp >= 5) {
            return R.color.bg_ecart_max_4
        }

        return 0
    }

    @ColorRes
    fun getBackgroundColorConfirm(mode: Int): Int {
        // Modes 1 and 2 each pick a color; any other mode yields -1.
        return when (mode) {
            1 -> R.color.bg_max_29
            2 -> R.color.bg_max_34
            else -> -1
        }
    }

    @ColorRes
    fun getTextColorEcartTemperature(temp: Int): Int {
        // Black text only for 0, which pairs with the white zero-deviation background; every
        // colored deviation band gets white text.
        return when (temp) {
            0 -> R.color.black
            else -> R.color.white
        }
    }

    @ColorRes
    fun getBackgroundColorPollution(value: Int): Int {
        // Values 1–9 each have their own color; 0, negatives and anything above 9 share
        // bg_pollution_10.
        return when (value) {
            1 -> R.color.bg_pollution_1
            2 -> R.color.bg_pollution_2
            3 -> R.color.bg_pollution_3
            4 -> R.color.bg_pollution_4
            5 -> R.color.bg_pollution_5
            6 -> R.color.bg_pollution_6
            7 -> R.color.bg_pollution_7
            8 -> R.color.bg_pollution_8
            9 -> R.color.bg_pollution_9
            else -> R.color.bg_pollution_10
        }
    }

    fun getBackgroundColorVent(rafales: Int): Int {
        // Gusts of 70 or more get the high color; all lower values, including 0, get the medium
        // one.
        return if (rafales >= 70) R.color.rafales_high
        else R.color.rafales_medium
    }

    @ColorRes
    fun getTextColorPollution(value: Int): Int {
        // Black text for the middle values 3 to 7 and white otherwise; e.g. 5 → black, 9 → white.
        return if (value in 3..7) R.color.black else R.color.white
    }

    @ColorRes
    fun getTextColorTemperature(temp: Int): Int {
        // Black only from -5 to 27 inclusive; -6 and below, or 28 and above, get white.
        if (temp <= -6) return R.color.white
        if (temp <= 27) return R.color.black
        return R.color.white
    }

    @StringRes
    fun getTextPollution(value: Int): Int {
        // Pairs values into labels: 1–2, 3–4, 6–7 and 8–9 share a label, 5 stands alone, and any
        // other value gets the worst label.
        return when (value) {
            1 -> R.string.label_pollution_really_good
            2 -> R.string.label_pollution_really_good
            3 -> R.string.label_pollution_good
            4 -> R.string.label_pollution_good
            5 -> R.string.label_pollution_average
            6 -> R.string.label_pollution_bad
            7 -> R.string.label_pollution_bad
            8 -> R.string.label_pollution_really_bad
            9 -> R.string.label_pollution_really_bad
            else -> R.string.label_pollution_really_really_bad
        }
    }

    fun getPastilleColor(context: Context, temp: Int): Drawable {
        // The !! throws a NullPointerException if bg_rounded cannot be loaded.
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorTemperature(temp)))
        return shape
    }

    fun getPastilleColor(context: Context, temp: String): Drawable {
        // "12" is drawn as 12, while "abc" is drawn as 0.
        return getPastilleColor(context, toIntDefaultZero(temp))
    }

    fun getPastilleEcartTemperature(context: Context, temp: Int): Drawable {
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorEcartTemperature(temp)))
        return shape
    }

    fun getPastillePollution(context: Context, value: Int): Drawable {
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorPollution(value)))
        return shape
    }

    fun getResBackground(context: Context, picto: Int): Int {
        // Branches are tried in order and the first match wins: 1, 2 and 23–34 → background_1, 16
        // → background_6, 21 → background_8, and any code outside 1–34 falls back to background_1.
        val background = when {
            (picto == 1 || picto == 2 || (23 <= picto && 34 >= picto)) -> "background_1"
            (picto == 3) -> "background_2"
            (picto == 4) -> "background_3"
            (picto == 14) -> "background_4"
            (5 <= picto && 7 >= picto || (15 <= picto && 18 >= picto)) -> "background_6"
            (picto == 11 || picto == 12 || picto == 22) -> "background_7"
            (picto == 8 || picto == 9 || picto == 13 || picto == 19 || picto == 20) -> "background_5"
            (picto == 10 || picto == 21) -> "background_8"
            else -> "background_1"
        }
        // getIdentifier returns 0 when no drawable has that name, so a missing background reaches
        // the caller as 0.
        return context.resources.getIdentifier(background, "drawable", context.packageName)
    }

    fun getResPicto(context: Context?, id: Int): Int {
        // A null context makes the chain null, and the elvis turns it into 0, the same value
        // getIdentifier returns for an unknown name.
        return context?.resources?.getIdentifier(formatPictoName(id), "drawable", context.packageName)
                ?: 0
    }

    /**
     * Give the icon associated with the rain probability
     *
     * @param context          context
     * @param risquePluie rain probability
     * @return drawable id
     */
    fun getResPictoPluie(context: Context, risquePluie: Int): Int {
        var res = "pluie_0"
        // 70 and above → pluie_2, 30 to 69 → pluie_1, below 30 → pluie_0.
        if (risquePluie >= 70) {
            res = "pluie_2"
        } else if (risquePluie >= 30) {
            res = "pluie_1"
        }
        return context.resources.getIdentifier(res, "drawable", context.packageName)
    }

    fun getResPictoPluieAuto(context: Context, risquePluie: Double): Int {
        var res = "pluie_0"
        // Lower thresholds on a Double: 5.0 or more → pluie_2, any positive value below 5.0 →
        // pluie_1, zero or negative → pluie_0.
        if (risquePluie >= 5.0) {
            res = "pluie_2"
        } else if (risquePluie > 0) {
            res = "pluie_1"
        }
        return context.resources.getIdentifier(res, "drawable", context.packageName)
    }

    /**
     * Give the icon associated with the wind orientation
     *
     * @param ventDirection wind orientation id
     * @param ventForce     wind strenght
     * @return drawable id
     */
    fun getResPictoVent(context: Context, ventDirection: Int, ventForce: Int): Int {
        val dir = convertWindDirection(ventDirection)
        val force = convertWindStrenght(ventForce)
        // E.g. direction 13 with force FORT (4) gives dir 3 and force 2, so the name is
        // "vent_2_3".
        return context.resources.getIdentifier("vent_$force" + "_$dir", "drawable", context.packageName)
    }

    fun getResPictoVentAuto(context: Context, ventDirection: String, ventForce: Int): Int {
        val dir = convertWindDirectionAuto(ventDirection)
        val force = convertWindStrenghtAuto(ventForce)
        // E.g. "24" with 20 gives dir 4 and force 1, so the name is "vent_1_4"; a non-numeric
        // direction gives dir 9.
        return context.resources.getIdentifier("vent_$force" + "_$dir", "drawable", context.packageName)
    }

    @Suppress("DEPRECATION")
    fun getRoundRectColorEcartTemperature(context: Context, temp: Int): Drawable {
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rect_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorEcartTemperature(temp)))
        return shape
    }

    @Suppress("DEPRECATION")
    fun getRoundRectColorTemperature(context: Context, temp: Int): Drawable {
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rect_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorTemperature(temp)))
        return shape
    }

    fun getRoundRectColorTemperature(context: Context, temp: String): Drawable {
        return getRoundRectColorTemperature(context, toIntDefaultZero(temp))
    }

    @Suppress("DEPRECATION")
    fun getRoundRectConfirm(context: Context, temp: Int): Drawable {
        // Tints the bg_rounded shape, not bg_rect_rounded.
        val shape = ContextCompat.getDrawable(context, R.drawable.bg_rounded)!!.mutate()
        DrawableCompat.setTint(shape, context.getColor(getBackgroundColorConfirm(temp)))
        return shape
    }

    fun getTextColorTemperature(temp: String): Int {
        return getTextColorTemperature(toIntDefaultZero(temp))
    }

    /**
     * Give the url, timed (ie every quarter) to get the mapped image
     *
     * @param urlSrc the main url
     * @return the formatted url
     */
    fun getTimedUrl(urlSrc: String): String {
        // Rounds the current local time down to the quarter hour and appends its epoch millis, so
        // the URL text changes at most every 15 minutes; e.g. 10:37:12 → 10:30:00.000. Minutes
        // 45–59 keep the default of 45.
        val c = Calendar.getInstance()
        val minute = c.get(Calendar.MINUTE)
        var currentMinute = 45
        if (minute in 0..14) {
            currentMinute = 0
        } else if (minute in 15..29) {
            currentMinute = 15
        } else if (minute in 30..44) {
            currentMinute = 30
        }
        c[Calendar.MINUTE] = currentMinute
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        // The timestamp follows '#', which makes it a URL fragment; standard HTTP clients do not
        // send fragments to the server, so only the string itself changes.
        return "$urlSrc#${c.timeInMillis}"
    }

    /**
     * Replace the deprecated setBackground
     *
     * @param view       target view
     * @param background new background
     */
    fun setBackgroundCompat(view: View?, background: Drawable) {
        // A null view is ignored.
        view?.background = background
    }

    /**
     * Any parse failure, such as "12.5" or "abc", leaves 0, so callers cannot tell it apart from a
     * real 0.
     */
    private fun toIntDefaultZero(baseValue: String): Int {
        var res = 0
        try {
            res = baseValue.toInt()
        } catch (ex: Exception) {
        }
        return res
    }
}
