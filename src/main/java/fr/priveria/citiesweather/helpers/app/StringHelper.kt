package fr.priveria.citiesweather.helpers.app

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.DateUtils

object StringHelper {

    fun getAboutSiteText(context: Context): Spanned {
        // siteName, the short site address, fills two format slots.
        val appName = context.getString(R.string.app_name)
        val siteName = context.getString(R.string.app_websiteShort)
        // contacter_site receives three arguments: the app name, then the site name twice.
        return toHtml(context.getString(R.string.contacter_site, appName, siteName, siteName))
    }

    fun getContactAppText(context: Context): Spanned {
        val email = context.getString(R.string.contact_email)
        val stringEmail = context.getString(R.string.contact_email_string)
        // The format receives the contact email and its display string as two separate arguments.
        return toHtml(context.getString(R.string.contacter_appli, email, stringEmail))
    }

    fun getContactSiteText(context: Context): Spanned {
        val siteName = context.getString(R.string.app_websiteShort)
        return toHtml(context.getString(R.string.contacter_gs, siteName))
    }

    fun getDesignText(context: Context): Spanned {
        return toHtml(context.getString(R.string.graph_info))
    }

    fun getDetailSiteText(context: Context): Spanned {
        val cityName = context.getString(R.string.city_name)
        return toHtml(context.getString(R.string.detail_site, cityName))
    }

    fun getDevText(context: Context): Spanned {
        return toHtml(context.getString(R.string.developpement_info))
    }

    fun getSponsorText(context: Context): Spanned {
        return toHtml(context.getString(R.string.sponsor_info))
    }

    fun getUrlActus(context: Context): String {
        // url_intl receives the getUrlSite result as its only format argument.
        return context.getString(R.string.url_intl, getUrlSite(context))
    }

    fun getUrlAlmanach(context: Context): String {
        // The text from DateUtils.getDateFormatAlmanach fills a second format slot after the site
        // URL.
        return context.getString(R.string.url_almanach, getUrlSite(context), DateUtils.getDateFormatAlmanach())
    }

    fun getUrlChronicles(context: Context): String {
        return context.getString(R.string.url_chronicles, getUrlSite(context))
    }

    fun getUrlSite(context: Context): String {
        return "http://www." + context.getString(R.string.app_websiteShort)
    }

    fun getWebmasterSiteText(context: Context): Spanned {
        val siteName = context.getString(R.string.app_websiteShort)
        return toHtml(context.getString(R.string.webmaster, siteName))
    }

    fun toHtml(source: String?): Spanned {
        val buildHtml: Spanned

        // Null and empty input both return an empty SpannedString without calling Html.
        if (TextUtils.isEmpty(source)) {
            buildHtml = SpannedString("")
        } else {
            // API 24 (N) and later use the overload that takes flags; older versions use the
            // single-argument form, which is deprecated from N onward.
            buildHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(source)
            }
        }
        return buildHtml
    }
}
