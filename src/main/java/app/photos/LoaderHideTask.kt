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
     * Does nothing if the view is already destroyed when this runs after the delay.
     */
    override fun run() {
        val view = fragment.view ?: return
        val loader = view.findViewById(R.id.photos_loader) as ProgressBar
        loader.visibility = View.GONE

        val gridView = view.findViewById(R.id.grid_view) as GridView
        gridView.visibility = View.VISIBLE
    }
}
