/*
 * Fills one page of the forecast pager from its fragment arguments, choosing between a detailed
 * single-day layout and a trends layout by the type of the value stored under the "object" key.
 * getLayoutId and onViewCreated test that same argument, so the layout and the binding branch
 * match: a PrevisionJour binds the day views, and a List binds up to two PrevisionEnsuite entries.
 * Any other value selects the trends layout but binds nothing. Resource booleans switch optional
 * blocks on or off, and an English app-and-device setting hides the name-day and the commentary.
 */
package weather.forecast.pager

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixsadex.android.datas.bean.PrevisionEnsuite
import com.ixsadex.android.datas.bean.PrevisionJour
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import com.ixsadex.android.widget.CustomTextView

import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.app.PictoHelper

import weather.forecast.BaseForecastFragment

import kotlin.math.abs

class ForecastPageFragment : BaseForecastFragment() {

    /**
     * Picks the layout from the argument's runtime type. Any value that is not a PrevisionJour,
     * including a null or missing argument, gets the trends layout, so the trends ids used later
     * must exist in it.
     */
    override fun getLayoutId(): Int {
        return if (arguments?.getSerializable("object") is PrevisionJour)
            R.layout.item_pager_previsions_day
        else
            R.layout.item_pager_previsions_tendances
    }

    override fun trackPageView() {
        super.trackPageView()

        // Bundle.getInt returns 0 when "position" is absent, so a page without one is tracked as
        // "Previsions/0".
        trackScreen("Previsions/" + arguments?.getInt("position"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val argument = arguments
        val object_ = argument?.getSerializable("object")

        if (object_ is PrevisionJour) {
            val dateMAJ = requireView().findViewById<TextView>(R.id.dateMAJ)
            // The update time comes from the separate "dateMAJ" string argument, not from the
            // forecast object.
            dateMAJ.text = getString(R.string.update,
                    DateUtils.getTimeOnly(argument?.getString("dateMAJ")))

            val ephem = requireView().findViewById<TextView>(R.id.ephem)
            ephem.text = "${object_.leverSoleil} - ${object_.coucherSoleil}"

            // The name-day view is looked up again below and its text is still set, so only its
            // visibility depends on this check.
            if(CityHelper.isEnglishAppAndDevice(lifecycleActivity)) {
                // Disable Fetes for en
                val fete = requireView().findViewById<TextView>(R.id.fete)
                fete.visibility = View.GONE
            }

            val fete = requireView().findViewById<TextView>(R.id.fete)
            fete.text = object_.fete

            // The formatted date is split on single spaces, and the first three pieces fill the
            // day name, day number and month. With fewer pieces, getOrNull yields null for the
            // missing ones and those views show no text.
            val date = DateUtils.getDate(object_.getDateIso())
            val split = date.split(" ")
            val dateDay = requireView().findViewById<TextView>(R.id.date_day)
            dateDay.text = split.getOrNull(0)
            val dateDayNumber = requireView().findViewById<TextView>(R.id.date_day_number)
            dateDayNumber.text = split.getOrNull(1)
            val dateMonth  = requireView().findViewById<TextView>(R.id.date_month)
            dateMonth.text = split.getOrNull(2)

            if(CityHelper.isEnglishAppAndDevice(lifecycleActivity)) {
                // Disable comments for en
                val commentary = requireView().findViewById<TextView>(R.id.commentary)
                // INVISIBLE rather than GONE, so the commentary keeps its space in the layout.
                commentary.visibility = View.INVISIBLE
            } else {
                var commentaire = object_.commentaire

                if (resources.getBoolean(R.bool.display_iso)) {
                    // The iso line is appended with no separator, so it follows the last character
                    // of the comment text directly, for example "...Iso 0°C : 1800m".
                    commentaire = "${commentaire}Iso 0°C : ${object_.iso}m"
                }

                val commentary = requireView().findViewById<TextView>(R.id.commentary)
                // The flagged fromHtml overload exists only from API 24; older devices use the
                // one-argument form. LinkMovementMethod then makes the parsed links tappable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    commentary.text = Html.fromHtml(commentaire, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    commentary.text = Html.fromHtml(commentaire)
                }
                commentary.movementMethod = LinkMovementMethod.getInstance()
            }


            val pictoMatin = requireView().findViewById<ImageView>(R.id.pictoMatin)
            pictoMatin.setImageResource(PictoHelper.getResPicto(context, object_.pictoMatin))

            val pictoApresMidi = requireView().findViewById<ImageView>(R.id.pictoApresMidi)
            pictoApresMidi.setImageResource(PictoHelper.getResPicto(context, object_.pictoApresMidi))


            // Evening and night pictures are shown only when both codes are positive. If either is
            // 0 or less, both pictures and both captions are hidden together, leaving only morning
            // and afternoon.
            if (object_.pictoSoiree > 0 && object_.pictoNuit > 0) {

                val pictoSoiree = requireView().findViewById<ImageView>(R.id.pictoSoiree)
                pictoSoiree.setImageResource(PictoHelper.getResPicto(context, object_.pictoSoiree))

                val pictoNuit = requireView().findViewById<ImageView>(R.id.pictoNuit)
                pictoNuit.setImageResource(PictoHelper.getResPicto(context, object_.pictoNuit))

            } else {

                val pictoSoiree = requireView().findViewById<ImageView>(R.id.pictoSoiree)
                pictoSoiree.visibility = View.GONE

                val pictoNuit = requireView().findViewById<ImageView>(R.id.pictoNuit)
                pictoNuit.visibility = View.GONE

                val captionSoiree = requireView().findViewById<TextView>(R.id.captionSoiree)
                captionSoiree.visibility = View.GONE

                val captionNuit = requireView().findViewById<TextView>(R.id.captionNuit)
                captionNuit.visibility = View.GONE
            }

            val tempMatin = requireView().findViewById<TextView>(R.id.tempMatin)
            tempMatin.text = "${object_.tempMaxMatin}°"

            val tempAprem = requireView().findViewById<TextView>(R.id.tempAprem)
            tempAprem.text = "${object_.tempMaxApresMidi}°"

            // Everything from here to the end of the day branch runs only while the fragment has a
            // context. Without one, the colors, pollution, current temperature, rain and wind
            // views keep their layout defaults.
            context?.let { context ->
                tempMatin.setTextColor(context.getColor(PictoHelper.getTextColorTemperature(object_.tempMaxMatin)))
                tempAprem.setTextColor(context.getColor(PictoHelper.getTextColorTemperature(object_.tempMaxApresMidi)))

                PictoHelper.setBackgroundCompat(tempMatin, PictoHelper.getRoundRectColorTemperature(context, object_.tempMaxMatin))
                PictoHelper.setBackgroundCompat(tempAprem, PictoHelper.getRoundRectColorTemperature(context, object_.tempMaxApresMidi))

                // When display_ecart is set, the seasonal gap is shown with its text taken from
                // ecartSaisonnier. Its colors come from the integer field intEcartSaisonnier, so
                // the two fields are read separately.
                if (resources.getBoolean(R.bool.display_ecart)) {

                    val ecartContainer = requireView().findViewById<LinearLayout>(R.id.ecart_container)
                    ecartContainer.visibility = View.VISIBLE

                    val ecartArrow = requireView().findViewById<ImageView>(R.id.ecart_arrow)
                    ecartArrow.visibility = View.VISIBLE

                    val tempEcart = requireView().findViewById<TextView>(R.id.tempEcart)
                    tempEcart.text = "${object_.ecartSaisonnier}°"

                    tempEcart.setTextColor(context.getColor(PictoHelper.getTextColorEcartTemperature(object_.intEcartSaisonnier)))
                    PictoHelper.setBackgroundCompat(tempEcart, PictoHelper.getRoundRectColorEcartTemperature(context, object_.intEcartSaisonnier))

                } else {
                    val ecartContainer = requireView().findViewById<LinearLayout>(R.id.ecart_container)
                    ecartContainer.visibility = View.GONE

                    val ecartArrow = requireView().findViewById<ImageView>(R.id.ecart_arrow)
                    ecartArrow.visibility = View.GONE
                }

                // The pollution badge appears only for today's page and only for a pollution value
                // above 0, shown as "n/10", for example "4/10". Every other day hides the block.
                val displayCurrentPollute = DateUtils.isToday(object_.getDateIso()) && object_.pollution > 0
                if (displayCurrentPollute) {

                    val currentPoluteLayout = requireView().findViewById<RelativeLayout>(R.id.current_pollute_layout)
                    PictoHelper.setBackgroundCompat(currentPoluteLayout, PictoHelper.getPastillePollution(context, object_.pollution))

                    val color = context.getColor( PictoHelper.getTextColorPollution(object_.pollution))

                    val currentPoluteLabel = requireView().findViewById<TextView>(R.id.current_pollute_label)
                    currentPoluteLabel.setTextColor(color)

                    val currentPoluteValue = requireView().findViewById<TextView>(R.id.current_pollute_value)
                    currentPoluteValue.setTextColor(color)

                    val currentPoluteInfo = requireView().findViewById<TextView>(R.id.current_pollute_info)
                    currentPoluteInfo.setTextColor(color)

                    currentPoluteInfo.text = getString(PictoHelper.getTextPollution(object_.pollution))

                    currentPoluteValue.text = "${object_.pollution}/10"

                    currentPoluteLayout.visibility = View.VISIBLE
                } else {
                    val currentPolluteLayout = requireView().findViewById<RelativeLayout>(R.id.current_pollute_layout)
                    currentPolluteLayout.visibility = View.GONE
                }

                // The live temperature shows only on today's page with a non-empty tempInstant.
                // Showing it also hides the confirm badge, so the two never appear together here.
                if (DateUtils.isToday(object_.getDateIso()) && !TextUtils.isEmpty(object_.tempInstant)) {

                    val tempInstant = object_.tempInstant
                    // Rounded to one decimal first, so 12.96 shows as 13 and ".0°"
                    val tempValue = tempInstant.toFloatOrNull()?.let { Math.round(it * 10) / 10f }
                    // toInt truncates toward zero, so the integer part keeps the sign for values
                    // at or below -1. For example, "-3.45" rounds to -3.4 (Math.round(-34.5f) is
                    // -34), temp is -3, and the decimal shown is ".4°". If parsing fails, temp
                    // stays 0, and that 0 also drives the colors below.
                    val temp = tempValue?.toInt() ?: 0
                    try {
                        // A string that cannot be parsed is routed to the catch block, which
                        // prints the raw text followed by "°".
                        if (tempValue == null) throw NumberFormatException(tempInstant)
                        // Between -1 and 0 the integer is 0: the sign is added, -0.5 shows as "-0"
                        // and ".5°".
                        val sign = if (tempValue < 0 && temp == 0) "-" else ""

                        // String.format uses the default locale, so the decimal may come out as
                        // "0,4" or "0.4". Both replacements below reduce either form to ".4".
                        val displayDecimalValue = String.format("%.1f", abs(tempValue - temp))

                        if (resources.getBoolean(R.bool.display_decimal)) {

                            val currentTempValue = requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                            currentTempValue.text = "$sign$temp"

                            val tempValueDev = requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                            tempValueDev.text = "${displayDecimalValue
                                    .replace("0,", ".")
                                    .replace("0.", ".")
                            }°"

                            // Show temperature decimal
                            tempValueDev.visibility = View.VISIBLE

                        } else {
                            val currentTempValue = requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                            // Without decimals, the whole temperature and its degree sign go into
                            // the main view. For example, -3.4 shows as "-3°", and the sign is
                            // added here only by the number itself.
                            currentTempValue.text = "$temp°"

                            // Hide temperature decimal
                            val currentTempValueDev = requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                            currentTempValueDev.visibility = View.GONE
                        }

                    } catch (e: NumberFormatException) {
                        val currentTempValue = requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                        currentTempValue.text = "${object_.tempInstant}°"
                    }


                    // The text color and the badge background are both chosen from the truncated
                    // integer, not from the decimal value.
                    val textColor = context.getColor(PictoHelper.getTextColorTemperature(temp))

                    val currentTempValue = requireView().findViewById<CustomTextView>(R.id.current_temp_value)
                    currentTempValue.setTextColor(textColor)
                    val currentTempValueDev = requireView().findViewById<CustomTextView>(R.id.current_temp_value_dev)
                    currentTempValueDev.setTextColor(textColor)
                    val currentTempLabel = requireView().findViewById<TextView>(R.id.current_temp_label)
                    currentTempLabel.setTextColor(textColor)

                    val currentTempLayout = requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                    PictoHelper.setBackgroundCompat(currentTempLayout, PictoHelper.getPastilleColor(context, temp))

                    currentTempLayout.visibility = View.VISIBLE

                    val confirmLayout = requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                    confirmLayout.visibility = View.GONE
                } else {
                    val currentTempLayout = requireView().findViewById<FrameLayout>(R.id.current_temp_layout)
                    currentTempLayout.visibility = View.GONE

                    // An isAConfirmer forecast takes precedence over isIncertain, and the two
                    // cases pass different style arguments to getRoundRectConfirm. When neither
                    // flag is set, the confirm layout keeps its layout-defined visibility.
                    if (object_.isAConfirmer) {

                        val confirmLayout = requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                        confirmLayout.visibility = View.VISIBLE

                        val confirmLabel = requireView().findViewById<TextView>(R.id.confirm_label)
                        confirmLabel.text = getString(R.string.confirmer)

                        PictoHelper.setBackgroundCompat(confirmLayout, PictoHelper.getRoundRectConfirm(context, 1))
                    } else if (object_.isIncertain) {

                        val confirmLayout = requireView().findViewById<FrameLayout>(R.id.confirm_layout)
                        confirmLayout.visibility = View.VISIBLE

                        val confirmLabel = requireView().findViewById<TextView>(R.id.confirm_label)
                        confirmLabel.text = getString(R.string.incertain)

                        PictoHelper.setBackgroundCompat(confirmLayout, PictoHelper.getRoundRectConfirm(context, 2))
                    }
                }

                // The rain risk is formatted through p_pluie_risque, and a "%" is appended after
                // it. For example, a risk of 40 gives that string ending in "40%".
                var pluieValue = "${getString(R.string.p_pluie_risque, object_.risquePluie)}%"

                // The cumulative rainfall goes on a second line only when display_cumuls is set
                // and the risk is above 0, so a zero-risk day shows the percentage alone.
                if (resources.getBoolean(R.bool.display_cumuls) && object_.risquePluie > 0) {
                    pluieValue = "$pluieValue\n${getString(R.string.p_pluie_cumuls, object_.cumulPluies)}"
                }

                val pluieValuable = requireView().findViewById<TextView>(R.id.pluieValue)
                pluieValuable.text = pluieValue

                val pluiePicto = requireView().findViewById<ImageView>(R.id.pluiePicto)
                pluiePicto.setImageResource(PictoHelper.getResPictoPluie(context, object_.risquePluie))

                // Gusts appear only from 50 upward: 49 hides the label and 50 shows it. The
                // background color comes from the gust value.
                if (object_.rafales >= 50) {
                    val rafales = requireView().findViewById<TextView>(R.id.rafales)
                    rafales.visibility = View.VISIBLE

                    rafales.text = getString(R.string.p_rafales, object_.rafales)

                    rafales.setBackgroundColor(context.getColor(PictoHelper.getBackgroundColorVent(object_.rafales)))
                } else {
                    val rafales = requireView().findViewById<TextView>(R.id.rafales)
                    rafales.visibility = View.GONE
                }

                // Direction and force labels are stacked on two lines. Both labels, and the wind
                // picture below, are chosen from the same two fields.
                val ventValue = "${getString(PictoHelper.getLibelleDirectionVent(object_.ventDirection))}\n${getString(PictoHelper.getLibelleForceVent(object_.ventForce))}"

                val ventValuable = requireView().findViewById<TextView>(R.id.ventValue)
                ventValuable.text = ventValue

                val ventPicto = requireView().findViewById<ImageView>(R.id.ventPicto)
                ventPicto.setImageResource(PictoHelper.getResPictoVent(context, object_.ventDirection, object_.ventForce))
            }
        } else if (object_ is List<*>){
            val dateMAJ = requireView().findViewById<TextView>(R.id.dateMAJTendances)
            dateMAJ.text = getString(R.string.update, DateUtils.getTimeOnly(argument?.getString("dateMAJ")))

            val previsionsList = object_

            (previsionsList.getOrNull(0) as PrevisionEnsuite?)?.let {
                val commentaire = it.commentaire

                val commentaryTendances = view.findViewById<TextView>(R.id.commentaryTendances)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    commentaryTendances.text = Html.fromHtml(commentaire, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    commentaryTendances.text = Html.fromHtml(commentaire)
                }
                commentaryTendances.movementMethod = LinkMovementMethod.getInstance()

                val pictoMatin = view.findViewById<ImageView>(R.id.pictoMatin1)
                pictoMatin.setImageResource(PictoHelper.getResPicto(context, it.picto))
            }

            (previsionsList.getOrNull(1) as PrevisionEnsuite?)?.let {
                val pictoMatin = view.findViewById<ImageView>(R.id.pictoMatin2)
                pictoMatin.setImageResource(PictoHelper.getResPicto(context, it.picto))
            }
        }
    }

    /**
     * Nothing is released or reset when the page is left. All views are bound once in
     * onViewCreated.
     */
    override fun onLeave() {
    }
}
