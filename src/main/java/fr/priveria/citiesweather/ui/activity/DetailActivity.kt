/*
 * Shows either a city's forecast list or one day's hourly detail, chosen from the intent extras,
 * with the city name as toolbar title. A menu item adds the city to the favourites; it is offered
 * only while the city is not a favourite and is rebuilt after adding.
 */
package fr.priveria.citiesweather.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.base.BaseMeteoActivity
import app.forecast.dashboard.ForecastDetailFragment
import app.forecast.dashboard.PrevisionsFragment
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.config.FavesHelper

/**
 * A searched city's forecasts, or one day's hourly detail when the intent carries that day as
 * "position"; the city can be added to the favourites.
 */
class DetailActivity : BaseMeteoActivity() {

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("targetCityName")
        }

        // The tag check keeps the fragment the FragmentManager restores after a rotation, instead
        // of stacking a new one over it.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            // Any Serializable under "position" selects the detail page and is passed on unchanged
            // as its "object" argument; otherwise missing city extras become empty strings for
            // newInstance.
            val day = intent.getSerializableExtra("position")
            val f: Fragment = if (day != null) {
                ForecastDetailFragment().apply {
                    arguments = Bundle().apply { putSerializable("object", day) }
                }
            } else {
                PrevisionsFragment.newInstance(intent.getStringExtra("targetCity") ?: "", intent.getStringExtra("targetCityName") ?: "")
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frag_container, f, FRAGMENT_TAG)
                    .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val cityId = intent.getStringExtra("targetCity")
        // Without a "targetCity" extra nothing is added; returning true still lets the menu be
        // shown.
        if (cityId != null && !FavesHelper.isFave(this, cityId)) {
            menu.add(Menu.NONE, ADD_FAVE_ID, Menu.NONE, R.string.detail_add_fave)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ADD_FAVE_ID) {
            FavesHelper.appendItem(this, intent.getStringExtra("targetCity") ?: "", intent.getStringExtra("targetCityName") ?: "")
            // invalidateOptionsMenu re-runs onCreateOptionsMenu, so the item is dropped once
            // isFave reports the city.
            invalidateOptionsMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so coming back from another screen counts the view again.
        trackScreen("Detail")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_detail
    }

    companion object {
        /**
         * Id of the single item this activity adds, matched in onOptionsItemSelected.
         */
        private const val ADD_FAVE_ID = 1
    }
}
