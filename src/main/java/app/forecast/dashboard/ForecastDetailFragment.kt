/*
 * Shows one day's hourly forecast as a vertical list. The day object is read from the fragment
 * arguments under the key "object", and a RecyclerView adapter binds each hourly entry's time,
 * weather picto, temperature badge, rain amount and wind to a list row. onViewCreated hides the
 * pager, shows the list container and then attaches the adapter. The adapter re-reads the
 * arguments on every call, so its item count and binding follow whatever the Bundle currently
 * holds.
 */
package app.forecast.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.BaseWeatherFragment
import common.decoration.SpacingDecoration
import com.ixsadex.android.datas.bean.PrevisionAutoJour
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.PictoHelper
import kotlinx.android.synthetic.main.fragment_previsions.*
import kotlinx.android.synthetic.main.prevision_horaire_list_item.view.*

class ForecastDetailFragment : BaseWeatherFragment() {

    // This is deserialized again on every access. It is null when there are no arguments or the
    // key holds another type, which leaves the list empty.
    val previsionJour: PrevisionAutoJour?
        get() = arguments?.getSerializable("object") as? PrevisionAutoJour

    override fun getLayoutId(): Int = R.layout.fragment_previsions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(lifecycleActivity)
        recyclerView.addItemDecoration(SpacingDecoration(context))

        // Only the hourly list is shown here. Because the pager is INVISIBLE rather than GONE, it
        // still takes up its layout space.
        previsions_pager.visibility = View.INVISIBLE

        recyclerViewContainer.visibility = View.VISIBLE

        recyclerView?.adapter = HoraireAdapter()
        trackPage("PrevisionsAutoDetail")
    }

    // This is an empty override, so there is nothing to stop for this screen.
    override fun stopHandler() {}

    inner class HoraireAdapter : RecyclerView.Adapter<BaseHoraireHolder>() {

        override fun getItemCount(): Int {
            // The count is zero when the day or its hourly list is null.
            return previsionJour?.previsionsAutoHoraires?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHoraireHolder {
            val inflater = LayoutInflater.from(parent.context)
            return HoraireHolder(inflater.inflate(R.layout.prevision_horaire_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: BaseHoraireHolder, position: Int) {
            // If there is no entry at this position, the recycled row keeps its previous contents
            // and tag.
            val horaire = previsionJour?.previsionsAutoHoraires?.getOrNull(position) ?: return

            if (holder is HoraireHolder) {
                holder.itemView.dateItem.text = horaire.getHeureOnly()

                holder.itemView.pictoMatin.setImageResource(
                        PictoHelper.getResPicto(lifecycleActivity, horaire.picto))
                holder.itemView.tempMatin.text = StringBuilder()
                        .append(horaire.temp).append('°').toString()

                // The text color, badge, rain and wind fields are set only when an activity is
                // attached. Without one, the row shows just the time, picto and temperature text.
                lifecycleActivity?.let { activity ->
                    holder.itemView.tempMatin.setTextColor(
                        activity.getColor(
                        PictoHelper.getTextColorTemperature(
                        horaire.temp))
                    )
                    PictoHelper.setBackgroundCompat(holder.itemView.tempMatin,
                        PictoHelper.getPastilleColor(activity,
                            horaire.temp))
                    
                    try
                    {
                        // prec is text that gets parsed here. For example, "2.5" shows "2.5 mm"
                        // and "3.0" shows "3 mm".
                        val pluie = horaire.prec.toDouble()
                        // Decimals are only shown when the amount is not a whole number
                        if (pluie-pluie.toInt()>0)
                            holder.itemView.valuePluie.text = "$pluie mm"
                        else
                            holder.itemView.valuePluie.text = "${pluie.toInt()} mm"
                        holder.itemView.pictoPluie.setImageResource(
                            PictoHelper.getResPictoPluieAuto(activity, pluie))
                    }
                    catch(e : NumberFormatException) {
                        // Any value that fails to parse is shown as "traces" with the zero-rain
                        // picto.
                        holder.itemView.valuePluie.text = "traces"
                        holder.itemView.pictoPluie.setImageResource(
                            PictoHelper.getResPictoPluieAuto(activity, 0.0))
                    }
                    holder.itemView.valueVent.text = StringBuilder()
                            .append(horaire.ventForce).append(" km/h").toString()
                    
                    holder.itemView.pictoVent.setImageResource(PictoHelper.getResPictoVentAuto(activity, horaire.ventPicto, horaire.ventForce))
                }
            }

            // The tag holds the bound hourly entry so code holding the view can reach its data.
            holder.itemView?.tag = horaire
        }
    }

    // The adapter binds row views only after checking for HoraireHolder, which is the only type
    // onCreateViewHolder creates.
    open class BaseHoraireHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HoraireHolder(itemView: View) : BaseHoraireHolder(itemView)

}
