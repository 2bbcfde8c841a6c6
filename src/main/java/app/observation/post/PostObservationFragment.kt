/*
 * Collects a weather observation from a form and posts it to a web service as form body
 * parameters. Views are looked up through findCachedView, which keeps them by id until
 * onDestroyView clears the cache. The three spinners and the picto list write the chosen values
 * into fragment fields, and those fields are read only when publish is clicked. Publish checks the
 * two location fields, swaps the button for a progress bar and sends the request with Ion.
 * PostCallback swaps the button and progress bar back when the request completes.
 */
package app.observation.post

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.TmpUtils

import app.ui.fragment.BaseWeatherFragment

import fr.priveria.citiesweather.helpers.app.PictoHelper

import org.json.JSONException
import org.json.JSONObject

import androidx.recyclerview.widget.DefaultItemAnimator
import com.koushikdutta.ion.Ion

class PostObservationFragment : BaseWeatherFragment(), AdapterView.OnItemSelectedListener {

    /**
     * Holds the adapter position of the tapped picto, with -1 meaning none is chosen. pictoValue
     * stays -1 until the chosen item is bound, and -1 is what gets sent as "picto" when nothing
     * was tapped.
     */
    var selectedPicto = -1
    /**
     * These three stay null until a spinner reports a selection. They then hold the item's text,
     * so the first item gives "-".
     */
    var temperature: String? = null
    var windDirection: String? = null
    var windSpeed: String? = null
    var pictoValue = -1

    var locationInputs: Array<EditText>? = null

    /**
     * Created on first use by findCachedView, and emptied when the view is destroyed.
     */
    var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.fragment_post_obs

    override fun logVisible() {
        super.logVisible()
        trackPage("Post-Observation")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view hierarchy being destroyed. Emptying the cache makes a
        // recreated view get fresh lookups.
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun refreshData() {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // One listener serves all three spinners, so it compares the parent by identity with each
        // cached spinner to pick the field to set.
        if (parent === findCachedView(R.id.spin_temp)) {
            temperature = (findCachedView(R.id.spin_temp) as Spinner).adapter.getItem(pos).toString()
        } else if (parent === findCachedView(R.id.spin_wind_dir)) {
            windDirection = (findCachedView(R.id.spin_wind_dir) as Spinner).adapter.getItem(pos).toString()
        } else if (parent === findCachedView(R.id.spin_wind_speed)) {
            windSpeed = (findCachedView(R.id.spin_wind_speed) as Spinner).adapter.getItem(pos).toString()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // With nothing selected, temperature becomes "N.C" and both wind fields become empty
        // strings.
        if (parent === findCachedView(R.id.spin_temp)) {
            temperature = "N.C"
        } else if (parent === findCachedView(R.id.spin_wind_dir)) {
            windDirection = ""
        } else if (parent === findCachedView(R.id.spin_wind_speed)) {
            windSpeed = ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // City and department are the required fields that the publish click checks.
        locationInputs = arrayOf<EditText>((findCachedView(R.id.et_location_city) as TextInputEditText), (findCachedView(R.id.et_location_dpt) as TextInputEditText))
        val pictos = findCachedView(R.id.recycler_pictos) as RecyclerView

        pictos.setHasFixedSize(true)
        (findCachedView(R.id.recycler_pictos) as RecyclerView).adapter = PictoAdapter(resources.getStringArray(R.array.post_pictos_json).asList(), R.layout.view_picto_post)
        (findCachedView(R.id.recycler_pictos) as RecyclerView).layoutManager = LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.recycler_pictos) as RecyclerView).itemAnimator = DefaultItemAnimator()

        val adapter = ArrayAdapter.createFromResource(context!!,
                R.array.wind_array, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        (findCachedView(R.id.spin_wind_dir) as Spinner).adapter = adapter
        (findCachedView(R.id.spin_wind_dir) as Spinner).onItemSelectedListener = this
        // Gives "-" followed by 0, 10 … 150, which is 17 items. For example, position 3 maps to it
        // = 2 and shows "20".
        val speedAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, (0..15).mapTo(mutableListOf("-")) { (it * 10).toString() })
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (findCachedView(R.id.spin_wind_speed) as Spinner).adapter = speedAdapter
        (findCachedView(R.id.spin_wind_speed) as Spinner).onItemSelectedListener = this
        // Temperatures listed from 40 down to -40
        val temperatureAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, (-40..40).mapTo(mutableListOf("-")) { (-it).toString() })
        // The list is "-" followed by 82 − 1 values. Position k ≥ 1 maps to it = k − 41 and shows
        // 41 − k. So position 1 is "40", position 41 is "0" and position 81 is "-40".
        temperatureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        (findCachedView(R.id.spin_temp) as Spinner).adapter = temperatureAdapter
        (findCachedView(R.id.spin_temp) as Spinner).onItemSelectedListener = this
        // On the "next" IME action it hides the keyboard and returns true to consume the action,
        // so focus does not move. Every other action returns false and keeps its default handling.
        val listener = TextView.OnEditorActionListener { view, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                TmpUtils.hideSoftKeyboard(lifecycleActivity, view)
                return@OnEditorActionListener true
            }

            false
        }

        (findCachedView(R.id.et_location_dpt) as EditText).setOnEditorActionListener(listener)
        (findCachedView(R.id.et_pressure) as EditText).setOnEditorActionListener(listener)
        (findCachedView(R.id.btn_publish) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var hasError = false
                // The loop does not stop at the first empty field, so every empty field gets its
                // error marker. A filled field has its earlier marker removed.
                for (editText in locationInputs!!) {
                    if (TextUtils.isEmpty(editText.text.toString())) {
                        editText.error = "Champ obligatoire"
                        hasError = true
                    } else {
                        editText.error = null
                    }

                }

                if (hasError) {
                    Toast.makeText(lifecycleActivity, "Veuillez vérifier les champs obligatoires", Toast.LENGTH_SHORT).show()
                    return
                }
                (findCachedView(R.id.btn_publish) as Button).visibility = View.INVISIBLE
                (findCachedView(R.id.post_progress) as ProgressBar).visibility = View.VISIBLE

                // Each value is read from the form or the fields at click time. The city code
                // comes from a string resource. PostCallback receives the response together with
                // its headers, so it can check the status code.
                val request = Ion.with(context)
                        .load(WebserviceUrlBuilder.getInstance(lifecycleActivity).postObsUrl)
                        .setBodyParameter("ville", resources.getString(R.string.code_ws))
                        .setBodyParameter("pseudo", (findCachedView(R.id.et_username) as TextInputEditText).text.toString())
                        .setBodyParameter("localisation", (findCachedView(R.id.et_location_city) as TextInputEditText).text.toString())
                        .setBodyParameter("departement", (findCachedView(R.id.et_location_dpt) as TextInputEditText).text.toString())
                        .setBodyParameter("picto", pictoValue.toString())
                        .setBodyParameter("temperature", temperature)
                        .setBodyParameter("observation2", (findCachedView(R.id.et_commentary) as TextInputEditText).text.toString())
                        .setBodyParameter("pression", (findCachedView(R.id.et_pressure) as TextInputEditText).text.toString())
                        .setBodyParameter("dirvent", windDirection)
                        .setBodyParameter("forcevent", windSpeed)
                        .asString()

                // Pass the request result with its response to PostCallback
                request.withResponse().setCallback(PostCallback<Any>(this@PostObservationFragment))

            }
        })


    }

    // Looks up views by id, caching the results
    fun findCachedView(res: Int): View? {
        // The map is created lazily because lookups can happen before onViewCreated has finished.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![res]
        // A missing entry and a stored null look the same here. A view that was not found is
        // therefore looked up again on every call.
        if (v == null) {
            // When the fragment has no view, the method returns null and caches nothing.
            val view = view ?: return null
            v = view.findViewById(res)
            viewCache!!.put(res, v)
        }

        return v
    }

    /**
     * Each item is a JSON string with "value", "picto" and "label". The list comes from the
     * post_pictos_json string array.
     */
    inner class PictoAdapter(val items: List<String>, val layoutId: Int) : RecyclerView.Adapter<PictoHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: PictoHolder, position: Int) {
            // The selected state is set from selectedPicto on every bind, so a rebind shows only
            // the chosen item as selected.
            val selected = position == selectedPicto
            holder.pictoView.isSelected = selected
            val item = items[position]
            try {
                val pictoObject = JSONObject(item)
                val value = pictoObject.optInt("value")
                val picto = pictoObject.optInt("picto")
                val label = pictoObject.optString("label")
                // pictoValue is updated only here, when the chosen position is bound. A tap
                // therefore has to trigger a rebind before its value can be posted.
                if (position == selectedPicto) {
                    pictoValue = value
                }
                val resourceId = PictoHelper.getResPicto(lifecycleActivity, picto)
                // When PictoHelper finds no drawable for the picto code, binding stops before the
                // label, image and tag are set.
                if (resourceId == 0) {
                    return
                }
                val labelView = holder.itemView.findViewById<TextView>(R.id.tv_label)

                labelView.text = label

                val pictoView = holder.itemView.findViewById<ImageView>(R.id.iv_picto)
                pictoView.setImageDrawable(resources.getDrawable(resourceId))

                // The raw JSON text of the item is kept as the view's tag.
                holder.itemView.tag = item
            } catch (e: JSONException) {
                // A malformed item is only logged, and that row is left unbound.
                e.printStackTrace()
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictoHolder {
            val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return PictoHolder(v)
        }
    }

    /**
     * The holder registers itself as the click listener of its root view, and that root view is
     * also pictoView.
     */
    inner class PictoHolder(val pictoView: View) : RecyclerView.ViewHolder(pictoView), View.OnClickListener {

        init {
            pictoView.setOnClickListener(this)
        }

        /**
         * It records the tapped position and then rebinds every item. The rebind sets each item's
         * selected state from selectedPicto and updates pictoValue for the chosen item.
         */
        override fun onClick(v: View) {
            selectedPicto = adapterPosition
            v.isSelected = !v.isSelected
            (findCachedView(R.id.recycler_pictos) as RecyclerView?)?.adapter?.notifyDataSetChanged()
        }
    }
}
