/*
 * Lists the dashboard items as toggleable rows built from four index-matched resource arrays. Each
 * row's key picks its holder: a live web view, the stored bulletin as text, or an image loaded
 * with Glide. Image URLs come from helpers for some keys, or from the array entry with date
 * placeholders filled in. A tap flips the row's selected state and adds or removes its key through
 * DashboardHelper, and every bind restores that state from DashboardHelper.isEnabled.
 */
package app.dashboard

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.BaseWeatherFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.PictoHelper
import fr.priveria.citiesweather.helpers.app.StringHelper
import fr.priveria.citiesweather.helpers.config.DashboardHelper
import fr.priveria.citiesweather.helpers.network.BulletinHelper
import fr.priveria.citiesweather.helpers.network.PhotosHelper
import fr.priveria.citiesweather.helpers.network.StationHelper
import kotlinx.android.synthetic.main.dashboard_setting_item.view.*
import kotlinx.android.synthetic.main.dashboard_setting_item_webview.view.suivi_wv
import kotlinx.android.synthetic.main.fragment_dashboard.*
import java.util.Calendar
import java.util.Locale

class DashboardFragment : BaseWeatherFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_dashboard
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Define settings
        val keys = resources.getStringArray(R.array.dashboard_keys)
        val titles = resources.getStringArray(R.array.dashboard_titles)
        val descriptions = resources.getStringArray(R.array.dashboard_descriptions)
        val images = resources.getStringArray(R.array.dashboard_images)

        //Init RecycleView
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(lifecycleActivity)
        // The divider is added only when both the context and the drawable are available;
        // otherwise rows are drawn without separators.
        if (context != null) {
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.recycler_divider)
            if (drawable != null) {
                val decoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
                decoration.setDrawable(drawable)
                recycler.addItemDecoration(decoration)
            }
        }
        recycler.adapter = DashboardAdapter(keys, titles, descriptions, images)
    }

    inner class DashboardAdapter constructor(private val keys: Array<String>,
                                             private val titles: Array<String>,
                                             private val descriptions: Array<String>,
                                             private val images: Array<String?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return titles.size
        }

        /**
         * Types are found by comparing the key with string resources; with no context both
         * comparisons fail and the row falls back to an image row.
         */
        override fun getItemViewType(position: Int): Int {
            val key = keys[position]
            if (key == context?.getString(R.string.dashboard_key_suivi_pluies)) {
                return 1 //SuiviPluies
            }
            if (key == context?.getString(R.string.dashboard_key_bulletin)) {
                return 2 //Bulletin
            }
            return 0 //Default
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                1 -> return WebViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_setting_item_webview, parent, false))
                2 -> return BulletinHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_setting_item_bulletin, parent, false))
                else -> return ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_setting_item, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            //Reset the holder
            val key = keys.getOrNull(position) ?: return
            // The key is stored in the tag so SettingHolder.onClick knows which item to toggle.
            holder.itemView.tag = key
            holder.itemView.title.text = titles.getOrNull(position)
            //Load the description
            holder.itemView.description.text = descriptions.getOrNull(position)
            if (holder is WebViewHolder) {
                holder.itemView.suivi_wv?.let {
                    it.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.settings.javaScriptEnabled = true
                    it.webChromeClient = WebChromeClient()
                    it.webViewClient = WebViewClient()
                    // Example: 120 dp at density 2.0 is 240 px; on a 1080 px screen that gives
                    // percent 240*100/1080 = 22, and then initialScale 22*1080/550 = 43 in integer
                    // math.
                    val sizeInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, context?.resources?.displayMetrics)
                    val displayWidth = context?.resources?.displayMetrics?.widthPixels ?: 0
                    val percent = (sizeInDp * 100 / displayWidth).toInt()
                    val initialScale = percent * displayWidth / 550
                    it.setInitialScale(initialScale)
                    // The height is set to the screen width, so the web view fills a square the
                    // width of the display.
                    it.layoutParams.height = displayWidth
                    it.loadUrl(getString(R.string.url_suiviPluies))
                    // The row stays tappable although the web view covers it.
                    it.setOnTouchListener(ClickOnTouchListener(this, holder, position))
                }
            } else if (holder is ImageHolder) {
                // A null entry in the images array means the row shows no image at all, even for
                // keys whose URL comes from a helper.
                var image = images.getOrNull(position)
                if (image != null) {
                    image = when(key) {
                        getString(R.string.dashboard_key_webcam) -> context?.let { StationHelper.getUrlWebcam(it) }
                        getString(R.string.dashboard_key_temperatures) -> context?.let { StationHelper.getUrlTemperature(it) }
                        getString(R.string.dashboard_key_photos) -> context?.let { PhotosHelper.getUrlFirstPic(it) }
                        getString(R.string.dashboard_key_temperatures_france), getString(R.string.dashboard_key_previsions_france) -> {
                            //Fill dates
                            val today = Calendar.getInstance(Locale.getDefault())
                            val year = today.get(Calendar.YEAR)
                            var month = (today.get(Calendar.MONTH)) + 1
                            var day = today.get(Calendar.DAY_OF_MONTH)
                            val monthStr = if (month < 10) ("0" + month) else month.toString()
                            val dayStr = if (day < 10) ("0" + day) else day.toString()
                            // The longer placeholder goes first, as it contains the shorter one
                            images.getOrNull(position)?.replace("DATEISO-NOSPACE", year.toString() + monthStr + dayStr)
                                    ?.replace("DATEISO", year.toString() + "-" + monthStr + "-" + dayStr)
                        }
                        else -> images.getOrNull(position)
                    }

                    if (image != null) {

                        image = PictoHelper.getTimedUrl(image)
                        context?.run {
                            // The launcher icon shows until the image arrives; DATA caches the
                            // downloaded bytes on disk rather than the decoded bitmap.
                            Glide.with(this).load(image)
                                    .placeholder(R.mipmap.ic_launcher)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(holder.itemView.image)
                        }
                    }
                }
            } else if (holder is BulletinHolder) {
                context?.run {
                    // Shows the same stored bulletin as BulletinFragment, converted to styled text
                    // instead of rendered in a web view.
                    holder.itemView.findViewById<TextView>(R.id.bulletin).apply {
                        text = StringHelper.toHtml(BulletinHelper.getDataBulletin(this@run))
                    }
                }
            }

            // Holders are recycled, so the selected state is set on every bind; otherwise a reused
            // row would keep the previous row's state.
            lifecycleActivity?.run { holder.itemView.isSelected = DashboardHelper.isEnabled(this, key) }
        }
    }

    /**
     * Shared by all three row types, so a click behaves the same whatever the row shows.
     */
    open inner class SettingHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The state is flipped before it is read. Example: tapping an unselected row makes it
            // selected, and its key is then appended.
            view.isSelected = !view.isSelected
            val tag = view.tag
            // The tag is null on a row that was never bound, and such a click only changes the
            // highlight.
            if (tag != null && tag is String) {
                lifecycleActivity?.run {
                    if (view.isSelected) {
                        DashboardHelper.appendItem(this, tag)
                    } else {
                        DashboardHelper.removeItem(this, tag)
                    }
                }
            }
        }
    }

    /**
     * These subclasses add nothing; they exist so onBindViewHolder can tell the row types apart
     * with is checks.
     */
    private inner class ImageHolder constructor(itemView: View) : SettingHolder(itemView)

    private inner class WebViewHolder constructor(itemView: View) : SettingHolder(itemView)

    private inner class BulletinHolder constructor(itemView: View) : app.dashboard.DashboardFragment.SettingHolder(itemView)
}
