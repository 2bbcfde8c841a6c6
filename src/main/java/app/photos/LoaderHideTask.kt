package app.photos

import android.view.View
import android.widget.GridView
import android.widget.ProgressBar
import com.ixsadex.android.grenoble.R

/**
 * Holds a strong reference to the fragment until the posted delay has run.
 */
class LoaderHideTask(photosFragment: PhotosFragment) : Runnable {
    val fragment  = photosFragment

    /**
     * requireView throws if the view is already destroyed when this runs after the delay.
     */
    override fun run() {
        val loader = fragment.requireView().findViewById(R.id.photos_loader) as ProgressBar
        loader.visibility = View.GONE

        val gridView = fragment.requireView().findViewById(R.id.grid_view) as GridView
        gridView.visibility = View.VISIBLE
    }
}
