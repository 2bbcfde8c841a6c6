/*
 * Shows the user's dashboard keys as a RecyclerView list plus a trailing settings row, choosing a
 * holder type per key. reloadItems reads the stored key order from DashboardHelper and builds
 * three parallel lists, keys, titles and images, that share positions. onBindViewHolder tags each
 * row with its key and fills it as bulletin text, a Glide image or a WebView page. Clicks on any
 * holder pass the tagged key to MainActivity, and moveItem writes a new order back to storage
 * before reloading the lists.
 */
package app.dashboard.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixsadex.android.grenoble.R

import fr.priveria.citiesweather.MainActivity
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.app.StringHelper
import fr.priveria.citiesweather.helpers.config.DashboardHelper
import fr.priveria.citiesweather.helpers.network.BulletinHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

internal class DashboardAdapter(val context: Context) : RecyclerView.Adapter<DashboardAdapter.ClickableHolder>() {

    /**
     * When true, getItemCount reports zero rows; hideItems sets it.
     */
    var hidden: Boolean = false

    /**
     * Parallel lists: index i of titles and images belongs to keys[i], and reloadItems rebuilds
     * all three together.
     */
    private val titles: MutableList<String> = mutableListOf()
    private val images: MutableList<String> = mutableListOf()
    private val keys: MutableList<String> = mutableListOf()

    init {
        reloadItems()
    }

    override fun getItemCount(): Int {

        // One extra row past the keys is the settings button, so 4 keys give 5 rows.
        return if (hidden) 0 else keys.size + 1
    } // force "settings" button

    /**
     * Types are 0 image row, 1 WebView, 2 settings and 3 bulletin; any position at or past
     * keys.size is settings.
     */
    override fun getItemViewType(position: Int): Int = when {
        position >= keys.size -> 2 // settings
        else -> when (keys[position]) {
            context.getString(R.string.dashboard_key_suivi_pluies) -> 1
            context.getString(R.string.dashboard_key_bulletin) -> 3
            else -> 0 // default
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableHolder = when (viewType) {
        1 -> WebViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item_webview, parent, false))
        2 -> SettingsHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item_settings, parent, false))
        3 -> BulletinHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item_bulletin, parent, false))
        else -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_item_empty, parent, false))
    }

    override fun onBindViewHolder(holder: ClickableHolder, position: Int) {
        // The settings position lies past the end of keys, so its key and title are null and the
        // row's tag is null.
        val key = keys.getOrElse(position) { null }

        val title = titles.getOrElse(position) { null }
        holder.itemView.tag = key
        holder.itemView.findViewById<TextView>(R.id.posText)?.text = title
        when (holder) {
            is DashboardAdapter.WebViewHolder -> {
                // The WebView is set up again and its page reloaded on every bind of this row.
                holder.itemView.findViewById<WebView>(R.id.suivi_wv)?.let { wv: WebView ->
                    wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    wv.setBackgroundColor(Color.TRANSPARENT)
                    wv.settings.javaScriptEnabled = true
                    wv.webChromeClient = WebChromeClient()
                    wv.webViewClient = WebViewClient()
                    // initial page scale follows the screen width
                    wv.setInitialScale(50 * (context.getResources()?.displayMetrics?.widthPixels ?: 0) / 550)
                    // The height equals the screen width in pixels.
                    wv.layoutParams.height = context.resources?.displayMetrics?.widthPixels ?: 0
                    wv.loadUrl((context.getString(R.string.url_suiviPluies)))
                    // Touches on the WebView are consumed and turned into a row click by
                    // TouchClickListener.
                    wv.setOnTouchListener(TouchClickListener(this, holder))
                }
            }

            is DashboardAdapter.BulletinHolder -> {
                val bulletinView = holder.itemView.findViewById<TextView>(R.id.bulletin)
                val bulletinText = BulletinHelper.getDataBulletin(context)
                bulletinView.text = StringHelper.toHtml(bulletinText)

            }
            is DashboardAdapter.EmptyHolder -> {
                // Some keys take their image URL from the helpers; any other key uses the images
                // entry at its position.
                val url: String? = when (key) {
                    context.getString(R.string.dashboard_key_webcam) -> StationHelper.getUrlWebcam(context)
                    context.getString(R.string.dashboard_key_temperatures) -> StationHelper.getUrlTemperature(context)
                    context.getString(R.string.dashboard_key_photos) -> PhotosHelper.getUrlFirstPic(context)

                    context.getString(R.string.dashboard_key_temperatures_france) -> BulletinHelper.getMapCurTemp(context)
                    context.getString(R.string.dashboard_key_previsions_france) -> BulletinHelper.getMapForecastFR(context)
                    else -> images.getOrElse(position) { null }
                }

                // A null url clears what the recycled view last held, back to the placeholder.
                val iv = holder.itemView.findViewById<ImageView>(R.id.posPluie)
                if (url != null) {
                    val timedUrl = PictoHelper.getTimedUrl(url)
                    Glide.with(context).load(timedUrl).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.DATA).into(iv)
                } else Glide.with(context).clear(iv)
            }
        }


    }

    /**
     * Nothing here sets hidden back to false, so reloadItems alone does not show the rows again.
     */
    fun hideItems() {
        hidden = true
        notifyDataSetChanged()
    }

    fun moveItem(from: Int, to: Int) {
        // The last row is settings: with 3 keys itemCount is 4, so a move from or to position 3 is
        // ignored; while hidden itemCount - 1 is -1 and every move is ignored.
        if (from >= itemCount - 1 || to >= itemCount - 1) return
        // Positions are those of the filtered keys, so they are mapped to the stored list's indices.
        DashboardHelper.getDashboardItems(context).let { DashboardHelper.moveItem(context, it.indexOf(keys[from]), it.indexOf(keys[to])) }
        // Keys are reloaded before notifyItemMoved so later binds read the new order.
        reloadItems()
        notifyItemMoved(from, to)
    }

    fun reloadItems() {
        // The suivi_pluies key is filtered out here, so it never becomes a row.
        val dashboardItems = DashboardHelper.getDashboardItems(context)
                .filter { it != context.getString(R.string.dashboard_key_suivi_pluies) }

        val allKeys = context.resources.getStringArray(R.array.dashboard_keys)
        val allTitles = context.resources.getStringArray(R.array.dashboard_titles)
        val allImages = context.resources.getStringArray(R.array.dashboard_images)

        keys.clear()
        keys.addAll(dashboardItems)

        // titles and images are found at the key's index in dashboard_keys
        titles.clear()
        // A stored key missing from dashboard_keys gives indexOf -1, and the array access then
        // throws.
        titles.addAll(keys.map { key -> allTitles[allKeys.indexOf(key)] })

        images.clear()
        images.addAll(keys.map { key -> allImages[allKeys.indexOf(key)] })

    }

    /**
     * Base holder: every row, settings included, is clickable and opens a dashboard fragment for
     * the row's tagged key.
     */
    internal open inner class ClickableHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only a MainActivity context opens the fragment; with other contexts the click does
            // nothing.
            if (context is MainActivity) {
                context.newDashboardFragment(v?.tag as String?, null)
            }
        }
    }

    /**
     * These subclasses carry no code; their type picks the branch in onBindViewHolder, and
     * SettingsHolder matches none.
     */
    internal inner class BulletinHolder(itemView: View) : DashboardAdapter.ClickableHolder(itemView)
    internal inner class EmptyHolder(itemView: View) : DashboardAdapter.ClickableHolder(itemView)
    internal inner class SettingsHolder(itemView: View) : DashboardAdapter.ClickableHolder(itemView)
    internal inner class WebViewHolder(itemView: View) : DashboardAdapter.ClickableHolder(itemView)
}
