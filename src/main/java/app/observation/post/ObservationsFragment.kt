/*
 * Shows a list of weather observations fetched as XML from a web service, and opens a posting
 * screen from a floating button. When the view is created, the list gets a linear layout, spacing
 * and an inner adapter. Then loadData builds a request, stores it in a field and passes it to
 * addRequest, and the response listener replaces the shared companion list and tells the adapter
 * to redraw. The adapter reads that companion list on every count and bind, so every instance of
 * this fragment shares one list. onPause cancels the stored request, and onStart and onStop add
 * and remove a scroll listener that does nothing on the refresh layout.
 */
package app.observation.post

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.refresh.RefreshFragment
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Observation
import com.ixsadex.android.datas.parser.ObservationsParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils
import common.decoration.SpacingDecoration
import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.helpers.app.PictoHelper
import kotlinx.android.synthetic.main.fragment_observations.*
import kotlinx.android.synthetic.main.item_observation.view.*
import java.util.Calendar

class ObservationsFragment : RefreshFragment() {

    override fun logVisible() {
        super.logVisible()
        trackPage("Observations")
    }

    companion object {
        /**
         * Starts empty so the adapter counts zero before the first response; being in the
         * companion, it outlives the fragment, so a recreated screen shows the last loaded list
         * until new data arrives.
         */
        var observations: List<Observation>? = ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_observations
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacingDecoration(context))
        recyclerView?.adapter = ObservationsAdapter()
        loadData()
        fab?.setOnClickListener {
            (activity as? MainActivity)?.showFragment(PostObservationFragment())
        }
    }

    /**
     * Holds the latest request so onPause can cancel it; each loadData call replaces it.
     */
    var observationsRequest: XMLGenericRequest<List<Observation>>? = null

    /**
     * Kept so onStop removes the same object that onStart registered.
     */
    var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    inner class ObservationsAdapter : RecyclerView.Adapter<ObservationViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ObservationViewHolder {
            return ObservationViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_observation, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // loadData only assigns non-null responses, so this stays non-null as long as nothing
            // else writes a null.
            return observations!!.size
        }

        override fun onBindViewHolder(holder: ObservationViewHolder, position: Int) {
            val itemView = holder.itemView
            // A position past the list gives null, and the row's views are then left as they were.
            with(observations?.getOrNull(position)) {
                this?.apply {
                    //header date
                    if (!TextUtils.isEmpty(date)) {
                        val calendar = Calendar.getInstance()
                        val dateFromString = DateUtils.getDay(date)
                        calendar.time = dateFromString
                        itemView.dateItem.text = DateUtils.getDateDay(date)
                        // The day number comes from the parsed date, so a date on the 7th shows
                        // "7"; with an empty date both date views keep their previous text.
                        itemView.dateNumberItem.text = calendar[Calendar.DAY_OF_MONTH].toString()
                    }

                    //temp
                    itemView.temp.text = "$temperature°"
                    try {
                        // "12" parses and picks a text colour and a background pastille for 12;
                        // "12.5" or an empty value throws and falls into the catch below.
                        val temp = Integer.parseInt(temperature)
                        itemView.temp.setTextColor(ContextCompat.getColor(itemView.context, PictoHelper.getTextColorTemperature(temp)))
                        PictoHelper.setBackgroundCompat(
                            itemView.temp,
                            PictoHelper.getPastilleColor(
                                itemView.context, temp
                            )
                        )
                    } catch (e: NumberFormatException) {
                        //Not a number: the row's plain look, whatever the recycled row had
                        itemView.temp.setTextColor(0xFF212121.toInt())
                        itemView.temp.background = null
                    }

                    //picto
                    itemView.picto.setImageResource(PictoHelper.getResPicto(activity, picto))

                    //wind info
                    if (TextUtils.isEmpty(dirvent) && TextUtils.isEmpty(forcevent)) {
                        itemView.ventInfo.visibility = View.GONE
                    } else {
                        // Direction "NO" with force "20" gives "Vent : NO 20 km/h"; direction
                        // alone gives "Vent : NO " with a trailing space.
                        var infoVent = "Vent : "
                        if (!TextUtils.isEmpty(dirvent)) {
                            infoVent = "$infoVent$dirvent "
                        }
                        if (!TextUtils.isEmpty(forcevent)) {
                            infoVent = "$infoVent$forcevent km/h"
                        }
                        itemView.ventInfo.text = infoVent
                        itemView.ventInfo.visibility = View.VISIBLE
                    }
                    //observation pression
                    if (!TextUtils.isEmpty(pression)) {
                        itemView.pressionInfo.text = "Pression : $pression hPa"
                        itemView.pressionInfo.visibility = View.VISIBLE
                    } else {
                        itemView.pressionInfo.visibility = View.GONE
                    }
                    //observation sky
                    if (TextUtils.isEmpty(observation) && TextUtils.isEmpty(
                            observation2
                        )) {
                        itemView.observationInfo.visibility = View.GONE
                    } else {
                        // Both parts are joined by a newline, so when only one is empty the text
                        // has an empty line.
                        itemView.observationInfo.text = "$observation\n$observation2"
                        itemView.observationInfo.visibility = View.VISIBLE
                    }
                    //info
                    itemView.locationInfo.text = "$localisation ($departement)" + " à " +
                            DateUtils.getTimeOnly(date) + " par " + pseudo
                }
            }
        }
    }

    //********************************
    // holder
    //********************************
    open class ObservationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Clicks do nothing, and this holder is not set as a click listener on its view here.
         */
        override fun onClick(view: View?) {
        }
    }

    override fun loadData() {
        // The code_ws string resource is appended directly to the observations base URL with no
        // separator.
        val url =
            WebserviceUrlBuilder.getInstance(activity).observationsUrl + getString(R.string.code_ws)
        val parser = ObservationsParser()
        val listener: XMLGenericRequest.CustomListener<List<Observation>> =
            object : XMLGenericRequest.CustomListener<List<Observation>> {
                override fun onResponse(response: List<Observation>?) {

                    // A null response leaves the list and rows untouched, but the spinner still
                    // stops.
                    response?.apply {
                        observations = this
                        recyclerView?.adapter?.notifyDataSetChanged()
                    }

                    hideRefreshing()
                }

                override fun onResponseUpdate(response: List<Observation>?) {
                    // An update goes through the same path as a first response and replaces the
                    // whole list.
                    onResponse(response)
                }
            }
        val observationsRequest =
            XMLGenericRequest<List<Observation>>(url, parser, listener, SilentErrorListener())
        // The local val shadows the field, so "this." is needed to store the request for onPause.
        observationsRequest.also {
            this.observationsRequest = it
        }
        addRequest(observationsRequest)
    }

    /**
     * The list keeps its previous content; the spinner stops, and a pull shows the error.
     */
    private inner class SilentErrorListener : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            // The message may be null, which shows as "Error : null".
            showError("Error : ${error?.message}")
            hideRefreshing()
        }
    }

    private object EmptyScrollListener : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {

        }
    }

    override fun onPause() {
        super.onPause()
        // Volley does not deliver a cancelled request's response, so the list keeps whatever it
        // had before the pause.
        observationsRequest?.cancel()
    }

    override fun onStart() {
        super.onStart()
        refreshLayout?.apply {
            // EmptyScrollListener is a single object, so every onStart registers the same
            // instance; apply returns it so the field receives it.
            scrollListener = EmptyScrollListener.apply {
                viewTreeObserver.addOnScrollChangedListener(this)
            }
        }
    }

    override fun onStop() {
        // Runs before super.onStop; if refreshLayout was null at onStart, the field may still hold
        // nothing or an earlier registration.
        refreshLayout?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        super.onStop()
    }
}
