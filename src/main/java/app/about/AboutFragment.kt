/*
 * Shows the About screen: it fills eight text views with texts that StringHelper builds from the
 * hosting activity, makes links in those texts clickable, and wires five buttons to
 * AboutClickListener. Each button gets its own index: 0 for contact, 1 for share, 2 for the social
 * page, 3 for this app's store page and 4 for the publisher's apps. Every view is looked up by id
 * in the layout that getLayoutId returns.
 */
package app.about

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.fragment.BaseWeatherFragment
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.app.StringHelper

class AboutFragment : BaseWeatherFragment() {
    /**
     * Nothing is cached here, so there is nothing to clear.
     */
    override fun clearCache() {}

    override fun getLayoutId() = R.layout.fragment_about

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The texts are set only while the fragment has an activity, but the link handling below
        // is applied either way.
        activity?.let { activity ->
            view.findViewById<TextView>(R.id.webmaster).text = StringHelper.getWebmasterSiteText(activity)
            view.findViewById<TextView>(R.id.detail_site).text = StringHelper.getDetailSiteText(activity)
            view.findViewById<TextView>(R.id.site).text = StringHelper.getAboutSiteText(activity)
            view.findViewById<TextView>(R.id.contacter_gs).text = StringHelper.getContactSiteText(activity)
            view.findViewById<TextView>(R.id.remarques).text = StringHelper.getContactAppText(activity)
            view.findViewById<TextView>(R.id.developpement).text = StringHelper.getDevText(activity)
            view.findViewById<TextView>(R.id.graphisme).text = StringHelper.getDesignText(activity)
            view.findViewById<TextView>(R.id.sponsor).text = StringHelper.getSponsorText(activity)
        }
        listOf(view.findViewById<TextView>(R.id.webmaster),
            view.findViewById<TextView>(R.id.detail_site),
            view.findViewById<TextView>(R.id.site),
            view.findViewById<TextView>(R.id.contacter_gs),
            view.findViewById<TextView>(R.id.remarques),
            view.findViewById<TextView>(R.id.developpement),
            view.findViewById<TextView>(R.id.graphisme),
            view.findViewById<TextView>(R.id.sponsor)).forEach {
            // LinkMovementMethod lets a tap on a link span inside these texts be followed instead
            // of being ignored.
            it.apply {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        view.findViewById<Button>(R.id.btn_contact).setOnClickListener(AboutClickListener(0, this))
        // The share and social button labels are format strings filled with the app name.
        view.findViewById<Button>(R.id.btn_share).text = getString(R.string.share_all, getString(R.string.app_name))
        view.findViewById<Button>(R.id.btn_share).setOnClickListener(AboutClickListener(1, this))
        view.findViewById<Button>(R.id.btn_facebook).text = getString(R.string.share_fb, getString(R.string.app_name))
        view.findViewById<Button>(R.id.btn_facebook).setOnClickListener(AboutClickListener(2, this))
        view.findViewById<Button>(R.id.btn_app).setOnClickListener(AboutClickListener(3, this))
        view.findViewById<Button>(R.id.btn_all_apps).setOnClickListener(AboutClickListener(4, this))
    }

    override fun logVisible() {
        super.logVisible()
        // Reports the page as About after the base visibility handling.
        trackPage("About")
    }

}
