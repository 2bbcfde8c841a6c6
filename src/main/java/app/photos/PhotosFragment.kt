/*
 * Shows the city's photos as a grid of square thumbnails in four columns, and opens PhotosActivity
 * at the tapped photo. loadData picks the generic or city-specific URL and queues an XML request.
 * On success, onResponse sorts the photos by date, sets a PhotoAdapter and shows the grid one
 * second later through LoaderHideTask; on failure, the loader is replaced by the error text.
 * onViewCreated sizes the grid before the first load, onPause cancels the pending request, and the
 * scroll listener that onStart adds and onStop removes ties pull-to-refresh to the grid's top.
 */
package app.photos

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.refresh.RefreshFragment
import com.android.volley.Response
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Photo
import com.ixsadex.android.datas.bean.Photos
import com.ixsadex.android.datas.parser.PhotosParser
import com.ixsadex.android.datas.volley.FadeInNetworkImageView
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.helpers.app.CityHelper
import fr.priveria.citiesweather.ui.activity.PhotosActivity

class PhotosFragment : RefreshFragment() {
    /**
     * Null until the first successful response; PhotoAdapter reads it with !!, which holds because
     * the adapter is only set after this is filled.
     */
    var photos: List<Photo>? = null
    /**
     * Side of each square thumbnail in pixels, computed in onViewCreated and used for every grid
     * cell.
     */
    private var thumbnailWidth: Int = 0

    /**
     * Kept so onStop removes the same listener instance that onStart added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * The latest request, kept so onPause can cancel it.
     */
    private var photosRequest: XMLGenericRequest<Photos>? = null

    override fun getLayoutId(): Int = R.layout.fragment_photos

    override fun logVisible() {
        super.logVisible()
        trackPage("Photos")
    }

    /**
     * Each call first hides the error text left by an earlier failure, then builds the URL and
     * queues a new request.
     */
    override fun loadData() {
        (requireView().findViewById(R.id.photos_error) as TextView).visibility = View.GONE

        val photosUrl: String
        // Generic builds use one shared photos URL; the others pass the city's code_ws string
        // resource.
        if (CityHelper.isGenericApp(context)) {
            photosUrl = WebserviceUrlBuilder.getInstance(lifecycleActivity).genericPhotosUrl
        } else {
            photosUrl = WebserviceUrlBuilder.getInstance(lifecycleActivity).getPhotosUrl(context?.getString(R.string.code_ws))
        }

        val request = XMLGenericRequest(photosUrl, PhotosParser(),
                object : XMLGenericRequest.CustomListener<Photos> {
                    override fun onResponse(response: Photos?) {
                        if (response != null) {
                            // Sorted with the same date order as SlideshowFragment, so the grid
                            // position passed on a tap points at the same photo there as long as
                            // the service returns the same list.
                            photos = response.photos.sortedWith(PhotoDateComparator<Any>())
                            val gridview = requireView().findViewById(R.id.grid_view) as GridView
                            gridview.adapter = PhotoAdapter()
                            // The grid is shown one second after the adapter is set.
                            Handler().postDelayed(LoaderHideTask(this@PhotosFragment), 1000)
                        }
                        // Also runs when the response is null, so the refresh indicator ends in
                        // both cases.
                        hideRefreshing()
                    }

                    override fun onResponseUpdate(response: Photos?) {

                    }

                }, Response.ErrorListener { error ->
            showError("Error : ${error.message}")
            hideRefreshing()

            // The loader is hidden at once here, with no delay, and the grid's visibility is left
            // as it was.
            val loader = requireView().findViewById(R.id.photos_loader) as ProgressBar
            loader.visibility = View.GONE

            val errorView = requireView().findViewById(R.id.photos_error) as TextView
            errorView.visibility = View.VISIBLE
        })
        photosRequest = request
        addRequest(request)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Removes the items already in the menu, so only menu_search's items remain.
        menu.clear()
        menuInflater.inflate(R.menu.menu_search, menu)
    }

    override fun onPause() {
        super.onPause()
        if (photosRequest != null) {
            photosRequest!!.cancel()
        }
    }

    override fun onStart() {
        super.onStart()
        // Pull-to-refresh is only enabled while the grid is scrolled to the top
        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            val layout = refreshLayout
            if (layout != null) {
                val gridView = requireView().findViewById(R.id.grid_view) as GridView
                // canScrollVertically(-1) is false only when the grid is at its top, and only then
                // is refresh enabled.
                layout.setEnabled(!gridView.canScrollVertically(-1));
            }
        }

        refreshLayout?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onStop() {
        // Removed here because onStart creates a new listener each time, so without this the
        // listeners would pile up across stop and start.
        refreshLayout?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Five density-independent pixels converted to screen pixels, for example 15 px at a
        // density of 3.
        val marginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f,
                resources.displayMetrics)

        // Four columns with a margin on each side of every column
        thumbnailWidth = (((context?.resources?.displayMetrics?.widthPixels ?: 0) - (marginPx * 5)) / 4).toInt()

        // For example, with a 1080 px wide screen and a 15 px margin, thumbnailWidth is (1080 -
        // 75) / 4 = 251 px. The left and right padding plus three horizontal spacings make up the
        // five margins, and NO_STRETCH keeps the columns at exactly that width.
        val gridview = requireView().findViewById(R.id.grid_view) as GridView
        gridview.numColumns = 4
        gridview.columnWidth = thumbnailWidth
        gridview.stretchMode = GridView.NO_STRETCH
        val marginPixels = marginPx.toInt()
        gridview.setPadding(marginPixels, marginPixels, marginPixels, marginPixels)
        gridview.horizontalSpacing = marginPixels
        gridview.verticalSpacing = marginPixels
        // Loads only after the grid is sized, since the adapter's cells read thumbnailWidth.
        loadData()

        // The nullable cast lets layouts without a fab skip the click handler.
        val fab = requireView().findViewById(R.id.fab) as ImageButton?
        fab?.setOnClickListener {
            val lifecycleActivity = lifecycleActivity
            // Only a MainActivity host can switch to the posting form; in any other host the tap
            // does nothing.
            if (lifecycleActivity is MainActivity) {
                lifecycleActivity.showFragment(PostPhotoFragment())
            }
        }
    }

    inner class PhotoAdapter : BaseAdapter() {

        /**
         * Called only once the adapter is attached, which happens after photos is set.
         */
        override fun getCount(): Int {
            return photos!!.size
        }

        override fun getItem(position: Int): Any {
            return photos!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Recycled cells are reused as FadeInNetworkImageView. Size, URL and click listener are
         * set again on every call, so a reused cell does not keep the previous photo or position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val imageView: FadeInNetworkImageView
            if (convertView == null) {
                imageView = FadeInNetworkImageView(lifecycleActivity)
            } else {
                imageView = convertView as FadeInNetworkImageView
            }
            val photo = photos!![position]

            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = AbsListView.LayoutParams(thumbnailWidth, thumbnailWidth)
            // The service's thumbnail path is appended to a fixed host and loaded through the
            // fragment's imageLoader.
            imageView.setImageUrl("http://www.photo-host.example/" + photo.urlThumb, imageLoader)

            imageView.setOnClickListener({
                val intent = Intent(lifecycleActivity, PhotosActivity::class.java)
                // The index in the date-sorted list, read back by SlideshowFragment as its
                // starting page.
                intent.putExtra("position", position)

                lifecycleActivity?.startActivity(intent)
            })

            return imageView
        }
    }

    companion object {
        const val NONE = 0
    }
}
