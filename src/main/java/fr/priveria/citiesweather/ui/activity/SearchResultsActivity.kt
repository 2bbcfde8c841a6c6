/*
 * Looks up cities either by a typed query or by coordinates, sends an XML request parsed by
 * VillesParser and lists the returned cities in a RecyclerView. The loader stays visible and the
 * list hidden from the time a request is queued until the response or error listener runs. Tapping
 * a city opens DetailActivity directly, or, when the city carries a site id and name, first shows
 * a dialog whose two buttons use MarketLinkClickListener. New search intents delivered to the
 * running activity go through onNewIntent and rerun performSearch.
 */
package fr.priveria.citiesweather.ui.activity

import android.app.AlertDialog
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMeteoActivity
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Ville
import com.ixsadex.android.datas.bean.Villes
import com.ixsadex.android.datas.parser.VillesParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import java.util.Locale
import unnamed.MarketLinkClickListener

class SearchResultsActivity : BaseMeteoActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.search_main
    }

    /**
     * Only ACTION_SEARCH and the custom "latitude" action build a URL; for any other action url
     * stays null and no request is queued.
     */
    private fun performSearch(intent: Intent) {
        var url: String? = null
        if (Intent.ACTION_SEARCH == intent.action) {
            // The query is lowercased with the device locale, so "Lyon" is sent as "lyon".
            val query = (intent.getStringExtra("query") ?: "").lowercase(Locale.getDefault())
            url = WebserviceUrlBuilder.getInstance(this@SearchResultsActivity).getRechercheVilleUrl(query)

            supportActionBar?.title = "Recherche $query"

        } else if ("latitude" == intent.action) {
            // Missing latitude or longitude extras default to 0.0 and are still sent.
            val lat = intent.getDoubleExtra("latitude", 0.0)
            val lon = intent.getDoubleExtra("longitude", 0.0)
            url = WebserviceUrlBuilder.getInstance(this@SearchResultsActivity).getRechercheVilleUrl(lat, lon)
        }

        if (url != null) {
            val listener = ResultsResponseListener()
            val errorListener = ResultsErrorListener()
            val xmlRequest = XMLGenericRequest(url, VillesParser(), listener, errorListener)
            // Tagging the request with this activity lets Volley's cancelAll(tag) target the
            // requests from this screen.
            xmlRequest.tag = this

            findViewById<RecyclerView>(R.id.search_recycler).visibility = View.GONE
            findViewById<ProgressBar>(R.id.search_loader).visibility = View.VISIBLE

            addRequest(xmlRequest)
        }
    }

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        findViewById<ProgressBar>(R.id.search_loader).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.search_recycler).visibility = View.GONE
        findViewById<RecyclerView>(R.id.search_recycler).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        performSearch(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            // Pointing the SearchView at this activity's searchable info sends submitted queries
            // back here as ACTION_SEARCH intents.
            val searchView = searchItem.actionView as SearchView

            (getSystemService(Context.SEARCH_SERVICE) as SearchManager).apply {
                searchView.setSearchableInfo(getSearchableInfo(ComponentName(this@SearchResultsActivity,
                        SearchResultsActivity::class.java)))
            }
            searchView.isIconified = false
            // The widget is expanded and prefilled with the current query without submitting it,
            // then its focus is cleared so it does not take input on open.
            searchView.setQuery(intent.getStringExtra(SearchManager.QUERY), false)
            searchView.isFocusable = false
            searchView.clearFocus()
        }

        return true
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls, such as the query prefill in onCreateOptionsMenu,
        // see the new search rather than the launching one.
        setIntent(intent)
        intent?.apply { performSearch(this) }
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Search")
    }

    inner class ResultsAdapter(private val villes: List<Ville>) : RecyclerView.Adapter<ResultViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false)
            return ResultViewHolder(v)
        }

        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val ville = villes[position]
            // Each row reads like "Lyon (69001)", built from the city name and postal code.
            holder.itemView.findViewById<TextView>(R.id.menu_item_txtName).text = "${ville.nomVille} (${ville.codePostal})"
            // The bound Ville is kept in the row's tag so the click handler can read it back
            // without a position lookup.
            holder.itemView.tag = villes[position]
        }

        override fun getItemCount(): Int {
            return villes.size
        }
    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val ville = v.tag as Ville
            // Both idSite and nomSite must be non-null for the dialog to show; otherwise the tap
            // goes straight to the city detail.
            if (ville.idSite != null && ville.nomSite != null) {

                AlertDialog.Builder(this@SearchResultsActivity).apply {
                    setIcon(android.R.drawable.ic_dialog_info)
                    setTitle(R.string.search_ville_expert_title)
                    setMessage(getString(R.string.search_ville_expert_msg, ville.nomVille))
                    // The positive button uses MarketLinkClickListener index 1 and the negative
                    // one index 0, whose label is formatted with the app name.
                    setPositiveButton(R.string.search_ville_expert_ok,
                            MarketLinkClickListener(1, this@SearchResultsActivity, ville))
                    setNegativeButton(getString(R.string.search_ville_expert_cancel, getString(R.string.app_name)),
                            //Direction le site
                            MarketLinkClickListener(0, this@SearchResultsActivity, ville))
                    create().show()
                }

            } else {
                openCityDetail(this@SearchResultsActivity, ville)
            }
        }
    }

    companion object {

        /**
         * JvmStatic lets Java code call selectVille as a static method; it only delegates to
         * openCityDetail.
         */
        @JvmStatic
        fun selectVille(activity: SearchResultsActivity, ville: Ville) = openCityDetail(activity, ville)

        fun openCityDetail(activity: SearchResultsActivity, ville: Ville) {
            Intent(activity, DetailActivity::class.java).apply {
                putExtra("targetCity", ville.id)
                // "targetCityName" is the same extra that the other activities here read for their
                // toolbar title.
                putExtra("targetCityName", ville.nomVille)
                activity.startActivity(this)
            }
        }
    }

    private inner class ResultsResponseListener : XMLGenericRequest.CustomListener<Villes?> {

        override fun onResponse(resp: Villes?) {
            // A non-null response fills the list and the count; an empty list first shows "0
            // résultats", which the check below then replaces with "Aucun résultat".
            if (resp != null) {
                findViewById<TextView>(R.id.searchRes).text = "${resp.villes.size} résultats"
                findViewById<ProgressBar>(R.id.search_loader).visibility = View.GONE
                findViewById<RecyclerView>(R.id.search_recycler).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.search_recycler).setAdapter(ResultsAdapter(resp.villes))
            }
            if (resp == null || resp.villes.isEmpty()) {

                findViewById<TextView>(R.id.searchRes).text = "Aucun résultat"
            }
        }

        override fun onResponseUpdate(resp: Villes?) {

        }
    }

    private inner class ResultsErrorListener : Response.ErrorListener {

        override fun onErrorResponse(e: VolleyError?) {
            // On error only the loader is hidden and a toast is shown; the list stays hidden.
            findViewById<ProgressBar>(R.id.search_loader).visibility = View.GONE
            Toast.makeText(this@SearchResultsActivity,
                    getString(R.string.error_loading), Toast.LENGTH_SHORT).show()
        }
    }
}
