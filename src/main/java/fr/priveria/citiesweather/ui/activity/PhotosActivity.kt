/*
 * Shows a SlideshowFragment in frag_container and copies the launching intent's "position" extra,
 * default 0, into the fragment's "position" argument. The toolbar is titled with the
 * "targetCityName" extra.
 */
package fr.priveria.citiesweather.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BaseMeteoActivity
import app.photos.SlideshowFragment
import com.ixsadex.android.grenoble.R

class PhotosActivity : BaseMeteoActivity() {

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("targetCityName")
        }

        val f: Fragment?
        supportFragmentManager.beginTransaction().apply {
            f = SlideshowFragment()

            val args = Bundle()
            args.putInt("position", intent.getIntExtra("position", 0))
            f.arguments = args
            // replace drops any fragment already in the container, so a repeated setupViews call
            // still leaves a single slideshow.
            replace(R.id.frag_container, f, FRAGMENT_TAG)
            commit()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_detail
    }
}
