/*
 * Handles taps on the About screen's buttons, with one action picked by the index given at
 * construction: 0 emails the contact address, 1 shares a store link to this app, 2 opens the page
 * named by R.string.fb_page_name, and 3 and 4 open market: URIs for this app and for the
 * publisher's apps. Every branch casts owner to AboutFragment, so owner must be one; AboutFragment
 * creates one listener per button with indices 0 to 4.
 */
package app.about

import android.content.Intent
import android.net.Uri
import android.view.View
import app.mail.EmailHelper
import com.ixsadex.android.grenoble.R

/**
 * Any other index does nothing, since the when has no else branch.
 */
class AboutClickListener(private val index: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> (owner as AboutFragment).context?.let { context ->
                EmailHelper.sendEmail(context,
                    owner.getString(R.string.app_mail_contact), null)
            }
            1 -> (owner as AboutFragment).context?.let { context ->
                val sharingIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + context.packageName)
                    putExtra(Intent.EXTRA_SUBJECT, "Une super appli Météo !")
                }
                context.startActivity(sharingIntent)
            }
            2 -> {
                val facebookUrl = "https://www.facebook.com/" +
                        (owner as AboutFragment).getString(R.string.fb_page_name)
                // getPackageInfo throws when the Facebook app is not installed
                val fbIntent = try {
                    // Only whether this lookup throws matters, since its result is unused; a null
                    // activity skips the lookup without throwing, so the fb: URI is chosen.
                    owner.activity?.packageManager
                        ?.getPackageInfo("com.facebook.katana", 0)
                    Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$facebookUrl"))
                } catch (e: java.lang.Exception) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
                }
                owner.startActivity(fbIntent)
            }
            3 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=${(owner as AboutFragment).activity?.packageName}")
                owner.startActivity(intent)
            }
            4 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://search?q=pub:" + (owner as AboutFragment)
                    .getString(R.string.app_publisher))
                owner.startActivity(intent)
            }
        }

    }
}
