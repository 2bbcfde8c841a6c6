/*
 * Hosts SettingsFragment in frag_container under a toolbar titled with the menu_settings string.
 * It builds a fresh SettingsFragment whenever a result with request code 101 and result code 102
 * comes back, and onResume records a "Settings" screen view each time.
 */
package fr.priveria.citiesweather.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import app.base.BaseMeteoActivity
import app.meteo.city.ui.fragment.settings.SettingsFragment
import com.ixsadex.android.grenoble.R

class SettingsActivity : BaseMeteoActivity() {

    /**
     * Each call commits a brand-new SettingsFragment with no tag, so any state held by the
     * previous instance is dropped.
     */
    fun showSettingsFragment() {
        supportFragmentManager.beginTransaction().apply {
            val f: Fragment = SettingsFragment()
            replace(R.id.frag_container, f, null)
            commit()
        }
    }

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("targetCityName")
            title = getString(R.string.menu_settings)
        }

        showSettingsFragment()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == 102) {
            // The new fragment replaces the one in the container.
            showSettingsFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Settings")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_settings
    }
}
