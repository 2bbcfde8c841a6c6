/*
 * Offers two ways out of an empty city list. Pressing Enter in the city field opens the search
 * results screen with the typed text as the search query, and the location button asks
 * MainActivity for location permission. Both listeners are attached once the view exists, and they
 * do nothing if the fragment has no activity.
 */
package app.ui.fragment

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.ui.activity.SearchResultsActivity

class EmptyCitiesFragment : BaseWeatherFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.et_city).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-down half of Enter starts a search, so one press opens one screen;
                // returning true consumes it, while other keys return false so the field still
                // receives them.
                if ((event?.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    activity?.apply {
                        val city = requireView().findViewById<EditText>(R.id.et_city).text.toString()
                        val searchIntent = Intent(this, SearchResultsActivity::class.java)
                        searchIntent.action = Intent.ACTION_SEARCH
                        searchIntent.putExtra(SearchManager.QUERY, city)
                        startActivity(searchIntent)

                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<Button>(R.id.btn_geoloc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.apply {
                    if (this is MainActivity) {
                        requestLocationPermission()
                    }
                }
            }
        })


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty_cities
    }

    override fun clearCache() {

    }

}
