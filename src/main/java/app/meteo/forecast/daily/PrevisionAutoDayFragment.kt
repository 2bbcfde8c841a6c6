/*
 * Fills one page of a day-by-day automatic forecast pager from a serialized day object in the
 * fragment arguments, then lists that day's hourly entries in a horizontal list. All view filling
 * happens once, in onViewCreated, which reads the "object" and "dateMAJ" arguments; "position" is
 * used only for screen tracking. The page layout has four day-part slots, but only the morning and
 * afternoon slots are used, carrying the minimum and maximum temperatures. The inner adapter holds
 * the hourly list and binds one row per entry.
 */
package app.meteo.forecast.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meteo.forecast.BaseForecastFragment
import com.ixsadex.android.datas.bean.PrevisionAutoHoraire
import com.ixsadex.android.datas.bean.PrevisionAutoJour
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import com.ixsadex.android.widget.CustomTextView
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.helpers.app.PictoHelper
import kotlinx.android.synthetic.main.prevision_horaire_item.view.*

class PrevisionAutoDayFragment : BaseForecastFragment() {


    // The screen name ends with the "position" argument, so missing arguments give a name ending
    // in "null".
    override fun trackScreenView() {
        super.trackScreenView()
        logScreenName("PrevisionsAuto/${arguments?.getInt("position")}")
    }

    override fun getLayoutId(): Int {
        return R.layout.item_pager_previsions_day
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments are missing or "object" is not a PrevisionAutoJour, nothing is filled and
        // the layout stays as inflated.
        arguments?.let { bundle ->
            val obj = bundle.getSerializable("object")
            if (obj is PrevisionAutoJour) {
                view.findViewById<TextView>(R.id.dateMAJ).text =
                    getString(R.string.update, DateUtils.getTimeOnly(bundle.getString("dateMAJ")))
                view.findViewById<TextView>(R.id.ephem).text = "${obj.leverSoleil} - ${obj.coucherSoleil}"

                // For an English app and device the saint's-day field is only hidden; its text is
                // still set just below.
                if (CityHelper.isEnglishAppAndDevice(lifecycleActivity)) {
                    view.findViewById<TextView>(R.id.fete).visibility = View.GONE
                }

                view.findViewById<TextView>(R.id.fete).text = obj.fete

                // The formatted date is split on spaces into day name, day number and month;
                // getOrNull leaves a field without text when there are fewer words, so a two-word
                // result leaves date_month empty.
                DateUtils.getDate(obj.dateIso).split(" ")
                    .let {
                        view.findViewById<TextView>(R.id.date_day).text = it.getOrNull(0)
                        view.findViewById<TextView>(R.id.date_day_number).text = it.getOrNull(1)
                        view.findViewById<TextView>(R.id.date_month).text = it.getOrNull(2)
                    }
                // The hourly list is shown here, but it is made invisible further down when the
                // day has no hourly entries.
                view.findViewById<TextView>(R.id.commentary).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.horaires_recycler).visibility = View.VISIBLE
                // Only two day-part pictos are used: pictoAM goes to the morning slot and pictoPM
                // to the afternoon slot, while the evening and night pictos and captions are
                // hidden.
                view.findViewById<ImageView>(R.id.pictoMatin).setImageResource(PictoHelper.getResPicto(context, obj.pictoAM))
                view.findViewById<ImageView>(R.id.pictoApresMidi).setImageResource(PictoHelper.getResPicto(context, obj.pictoPM))
                view.findViewById<ImageView>(R.id.pictoSoiree).visibility = View.GONE
                view.findViewById<ImageView>(R.id.pictoNuit).visibility = View.GONE
                view.findViewById<TextView>(R.id.captionSoiree).visibility = View.GONE
                view.findViewById<TextView>(R.id.captionNuit).visibility = View.GONE

                // Despite the slot names, the morning field carries the day's minimum and the
                // afternoon field carries the maximum.
                view.findViewById<TextView>(R.id.tempMatin).text = "${obj.tempMin}°"
                view.findViewById<TextView>(R.id.tempAprem).text = "${obj.tempMax}°"

              // Colours, the badge, rain, gusts, wind and the hourly list all need the activity,
              // so none of them is set while lifecycleActivity is null.
              lifecycleActivity?.let { act ->
                  view.findViewById<TextView>(R.id.tempMatin).setTextColor(act.getColor(PictoHelper.getTextColorTemperature(obj.tempMin)))
                  view.findViewById<TextView>(R.id.tempAprem).setTextColor(act.getColor(PictoHelper.getTextColorTemperature(obj.tempMax)))
                  PictoHelper.setBackgroundCompat(view.findViewById<TextView>(R.id.tempMatin),(PictoHelper.getRoundRectColorTemperature(act, obj.tempMin)))
                  PictoHelper.setBackgroundCompat(view.findViewById<TextView>(R.id.tempAprem),(PictoHelper.getRoundRectColorTemperature(act, obj.tempMax)))
                  view.findViewById<LinearLayout>(R.id.ecart_container).visibility = View.GONE
                  view.findViewById<ImageView>(R.id.ecart_arrow).visibility = View.GONE

                  // Only today's page gets the current-temperature badge; every other day hides it
                  // and the confirm layout, so a reused page layout never keeps a stale badge.
                  // The current temperature is taken from the first hourly entry; an empty list
                  // or a non-numeric value gives no badge.
                  val curTemp = obj.previsionsAutoHoraires?.firstOrNull()?.let {
                      // The value is parsed as a float, then truncated toward zero, so "12.7"
                      // gives 12 and "-0.5" gives 0.
                      it.temp?.toFloatOrNull()?.toInt()
                  }
                  if (DateUtils.isToday(obj.dateIso) && curTemp != null) {

                      view.findViewById<CustomTextView>(R.id.current_temp_value).text = "$curTemp°"
                      val color = act.getColor(PictoHelper.getTextColorTemperature(curTemp))
                      view.findViewById<CustomTextView>(R.id.current_temp_value).setTextColor(color)
                      view.findViewById<CustomTextView>(R.id.current_temp_value_dev).setTextColor(color)
                    view.findViewById<TextView>(R.id.current_temp_label).setTextColor(color)
                    PictoHelper.setBackgroundCompat(view.findViewById<FrameLayout>(R.id.current_temp_layout), PictoHelper.getPastilleColor(act, curTemp))
                    view.findViewById<FrameLayout>(R.id.current_temp_layout).visibility = View.VISIBLE
                    view.findViewById<FrameLayout>(R.id.confirm_layout).visibility = View.GONE

                } else {
                    view.findViewById<FrameLayout>(R.id.current_temp_layout).visibility = View.GONE
                    view.findViewById<FrameLayout>(R.id.confirm_layout).visibility = View.GONE

                }

                try {
                    val prec = (obj).prec.toDouble()
                    // Decimals are only shown when the amount is not a whole number
                    if (prec - prec.toInt() > 0) {
                        view.findViewById<TextView>(R.id.pluieValue).text = "$prec mm"
                    } else {
                        // A whole amount such as 3.0 gives 3.0 - 3 = 0 and is shown as "3 mm",
                        // while 2.5 gives 0.5 and takes the branch above as "2.5 mm".
                        view.findViewById<TextView>(R.id.pluieValue).text = "${prec.toInt()} mm"
                    }
                    // The rain picto is chosen from the parsed amount; in the catch branch, traces
                    // use the picto for 0.0.
                    view.findViewById<ImageView>(R.id.pluiePicto).setImageResource(PictoHelper.getResPictoPluieAuto(act, prec))
                } catch (e: NumberFormatException) {
                    // A non-numeric precipitation value is shown as traces
                    view.findViewById<TextView>(R.id.pluieValue).text = "traces"
                    view.findViewById<ImageView>(R.id.pluiePicto).setImageResource(PictoHelper.getResPictoPluieAuto(act, 0.0))
                }
                // The gust badge appears from 50 upward, so 50 shows it and 49 hides it; its
                // background colour also depends on the gust value.
                if (obj.rafales >= 50) {
                    view.findViewById<TextView>(R.id.rafales).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.rafales).text = getString(R.string.p_rafales, obj.rafales.toString())
                    view.findViewById<TextView>(R.id.rafales).setBackgroundColor(act.getColor(PictoHelper.getBackgroundColorVent(obj.rafales)))
                } else {
                    view.findViewById<TextView>(R.id.rafales).visibility = View.GONE
                }

                // The wind text spans two lines: the force in km/h, then the direction label.
                view.findViewById<TextView>(R.id.ventValue).text = obj.ventForce.toString() + " km/h\n" + obj.ventDirectionLib
                view.findViewById<ImageView>(R.id.ventPicto).setImageResource(PictoHelper.getResPictoVentAuto(act, obj.ventPicto, obj.ventForce))


                if (obj.previsionsAutoHoraires != null) {
                    // The list gets a horizontal layout manager and an adapter only when hourly
                    // entries exist.
                    view.findViewById<RecyclerView>(R.id.horaires_recycler).setHasFixedSize(true)
                    view.findViewById<RecyclerView>(R.id.horaires_recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    view.findViewById<RecyclerView>(R.id.horaires_recycler).adapter =  HoraireAdapter(obj.previsionsAutoHoraires)

                } else {
                    // INVISIBLE keeps the list's space in the layout. The badge was already hidden
                    // above, because curTemp is null without hourly entries.
                    view.findViewById<RecyclerView>(R.id.horaires_recycler).visibility = View.INVISIBLE
                    view.findViewById<FrameLayout>(R.id.current_temp_layout).visibility = View.GONE
                }
              }
            }
        }
    }


    // Does nothing; the page is filled in onViewCreated.
    override fun onPrepare() {}

    // An inner class so that binding can reach the fragment's lifecycleActivity to resolve pictos.
    internal inner class HoraireAdapter(private val horaires: List<PrevisionAutoHoraire>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.prevision_horaire_item, parent, false)
            return HoraireViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only HoraireViewHolder instances.
            val vh = holder as HoraireViewHolder
            // A position past the end of the list leaves the row unbound, so a recycled row would
            // keep its earlier content.
            val horaire = horaires.getOrNull(position)
            horaire?.let {
                // lay_horaire and its children are resolved through the synthetic view extensions
                // imported for prevision_horaire_item.
                vh.itemView.lay_horaire.temp.text = "${horaire.temp}°"
                vh.itemView.lay_horaire.time.text = "${horaire.heureOnly}h"
                vh.itemView.lay_horaire.picto.setImageResource(PictoHelper.getResPicto(this@PrevisionAutoDayFragment.lifecycleActivity, horaire.picto))
                // Unlike the day badge, the hourly temperature goes to the colour helpers as its
                // raw value, without the float-to-int conversion.
                vh.itemView.lay_horaire.temp.setTextColor(vh.itemView.context.getColor(PictoHelper.getTextColorTemperature(horaire.temp)))
                PictoHelper.setBackgroundCompat(vh.itemView.lay_horaire.temp, PictoHelper.getPastilleColor(vh.itemView.context, horaire.temp))
            }
        }

        override fun getItemCount(): Int {
            return horaires.size
        }

        /**
         * The holder adds nothing; rows are reached through itemView.
         */
        internal inner class HoraireViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
