/*
 * Shows the same date-sorted photos as a horizontal slideshow, one photo with its caption per
 * page. onViewCreated sets a horizontal LinearLayoutManager with a PagerSnapHelper, adds a scroll
 * listener that tracks each page the scroll rests on, and then calls loadData. loadData queues the
 * photos request. The first successful response creates the SlideshowAdapter and jumps to the
 * position from the activity's intent, a later response only notifies the existing adapter, and in
 * both cases the list replaces the loader one second later. onPause cancels the pending request.
 */
package app.photos

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.refresh.RefreshFragment
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.Photo
import com.ixsadex.android.datas.bean.Photos
import com.ixsadex.android.datas.parser.PhotosParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.CityHelper
import androidx.recyclerview.widget.PagerSnapHelper

class SlideshowFragment : RefreshFragment() {
    /**
     * Null until a response arrives; the adapter counts null as zero items.
     */
    var slideshowPhotos: List<Photo>? = null
    /**
     * Kept so onPause can cancel it.
     */
    private var slideshowRequest: XMLGenericRequest<Photos>? = null

    override fun getLayoutId(): Int = R.layout.fragment_photos_slideshow

    /**
     * Used for the first load and again for later ones; firstList below tells the two apart.
     */
    override fun loadData() {
        (requireView().findViewById(R.id.photos_error) as TextView).visibility = View.GONE

        val photosUrl: String
        if (CityHelper.isGenericApp(context)) {
            photosUrl = WebserviceUrlBuilder.getInstance(lifecycleActivity).genericPhotosUrl
        } else {
            photosUrl = WebserviceUrlBuilder.getInstance(lifecycleActivity).getPhotosUrl(context?.getString(R.string.code_ws))
        }

        val request = XMLGenericRequest(photosUrl, PhotosParser(),
                object : XMLGenericRequest.CustomListener<Photos> {
                    override fun onResponse(response: Photos?) {
                        if (response != null) {
                            // Sorted with the same date order as PhotosFragment, so the position
                            // from the grid matches the photo shown here.
                            slideshowPhotos = response.photos.sortedWith(SlideshowDateComparator<Any>())
                            // True only while no adapter is set yet, which means this is the first
                            // successful response for the current view.
                            val firstList = view?.findViewById<RecyclerView>(R.id.recycler_slideshow)?.adapter == null
                            if (firstList) {
                                view?.findViewById<RecyclerView>(R.id.recycler_slideshow)?.adapter = SlideshowAdapter()
                            } else {
                                view?.findViewById<RecyclerView>(R.id.recycler_slideshow)?.adapter?.notifyDataSetChanged()
                            }
                            // view?. turns the update into a no-op if the view is gone when the
                            // second has passed.
                            Handler(Looper.getMainLooper()).postDelayed({
                                view?.findViewById<ProgressBar>(R.id.photos_loader)?.visibility = View.GONE
                                view?.findViewById<RecyclerView>(R.id.recycler_slideshow)?.visibility = View.VISIBLE
                            }, 1000)
                            // Posted so the scroll happens after the adapter has laid out its
                            // items. A missing extra falls back to the first photo. Only the first
                            // list opens there; a refresh keeps the photo shown.
                            if (firstList) Handler(Looper.getMainLooper()).post {
                                val position = lifecycleActivity?.intent?.getIntExtra("position", 0) ?: 0
                                view?.findViewById<RecyclerView>(R.id.recycler_slideshow)?.scrollToPosition(position)
                            }
                        }
                        // Also ends the refresh indicator when the response is null.
                        hideRefreshing()
                    }

                    override fun onResponseUpdate(response: Photos?) {

                    }

                }, Response.ErrorListener { error ->
            showError("Error : ${error.message}")
            hideRefreshing()
            // With ?., a missing view makes these updates do nothing instead of throwing.
            view?.findViewById<ProgressBar>(R.id.photos_loader)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.photos_error)?.visibility = View.VISIBLE
        })
        slideshowRequest = request
        addRequest(request)
    }

    override fun onPause() {
        super.onPause()
        if (slideshowRequest != null) {
            slideshowRequest!!.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById(R.id.recycler_slideshow) as RecyclerView).layoutManager = LinearLayoutManager(lifecycleActivity, LinearLayoutManager.HORIZONTAL, false)
        // Makes each fling settle on a single item, so the scroll comes to rest on page
        // boundaries.
        PagerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.recycler_slideshow) as RecyclerView)
        (requireView().findViewById(R.id.recycler_slideshow) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Total horizontal scroll of the list in pixels.
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                // A null context gives a width of 0, which is skipped as rem by zero would throw
                // ArithmeticException.
                val width = context?.resources?.displayMetrics?.widthPixels ?: 0
                // Track the page once the scroll rests exactly on a page boundary
                if (width != 0 && offsetX.rem(width) == 0) {
                    // For example, with screen-wide items and a width of 1080, an offset of 2160
                    // rests on a boundary and item 2 is tracked as "Photos/2", while an offset of
                    // 2000 tracks nothing.
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val page = layoutManager.findFirstVisibleItemPosition()
                        trackPage("Photos/$page")
                    }
                }
            }
        })
        // Runs after the layout manager is set, so the adapter created in onResponse already has
        // one.
        loadData()
    }


    /**
     * Custom class which extends [RecyclerView.Adapter] and
     * returns [RecyclerView.ViewHolder]. Each item shows one photo with its caption.
     */
    inner class SlideshowAdapter : RecyclerView.Adapter<SlideshowViewHolder>() {

        /**
         * Zero until photos arrive.
         */
        override fun getItemCount(): Int {
            return slideshowPhotos?.size ?: 0
        }

        /**
         * Binding is skipped when the fragment has no context or the position lies outside the
         * list; getOrNull avoids an exception there, and the holder keeps whatever it showed
         * before.
         */
        override fun onBindViewHolder(holder: SlideshowViewHolder, position: Int) {
            context?.let { ctxt ->
                slideshowPhotos?.let {
                    val item = it.getOrNull(position)
                    item?.let { photo ->
                        Glide.with(ctxt).load("http://www.photo-host.example/${photo.urlPhoto}").into(holder.itemView.findViewById<ImageView>(R.id.photo))
                        holder.itemView.findViewById<TextView>(R.id.caption).text = Html.fromHtml(photo.comment)
                    }
                }
            }

        }

        /**
         * Each page inflates view_photo, which must contain the photo and caption views that
         * onBindViewHolder fills.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideshowViewHolder {
            return SlideshowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_photo, parent, false))
        }

    }

    /**
     * Custom class which extends [RecyclerView.ViewHolder].
     */
    class SlideshowViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val NONE = 0
    }
}
