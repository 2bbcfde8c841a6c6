/*
 * Serves both login-screen buttons by index: 0 starts a login attempt, and 1 opens the url_premium
 * page in a Custom Tab tinted with colorPrimary and records a "Register" screen. The target is
 * stored untyped and cast to LoginActivity on each click, so any other target fails with a
 * ClassCastException.
 */
package fr.priveria.citiesweather.ui.activity

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.ixsadex.android.grenoble.R

class LoginButtonListener(id: Int, private val target: Any) : View.OnClickListener {

    private val which: Int = id

    override fun onClick(v: View?) {
        when (which) {

            0 -> LoginActivity.attemptLogin(target as LoginActivity)

            1 -> {
                val customTabsIntent = CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(target as LoginActivity, R.color.colorPrimary))
                        .build()
                customTabsIntent.launchUrl(target as LoginActivity, Uri.parse((target as LoginActivity).getString(R.string.url_premium)))

                (target as LoginActivity).trackScreen("Register")
            }

            else -> throw NullPointerException()
        }

    }
}
