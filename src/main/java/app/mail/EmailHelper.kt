package app.mail

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the user's mail app on a new message.
 */
object EmailHelper {

    /**
     * Starts a mail composer addressed to [to]; [extra], when given, is the message body.
     */
    @JvmStatic
    fun sendEmail(context: Context, to: String, extra: String?) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto, that is, mail
        // apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
        if (extra != null) {
            intent.putExtra(Intent.EXTRA_TEXT, extra)
        }
        // Throws ActivityNotFoundException when no app handles mailto.
        context.startActivity(intent)
    }
}
