/*
 * Refreshes the stored account data by sending a request built from the saved login and password
 * through the application's request queue. When the parsed user is valid, its login, password and
 * date value are written back through SettingsHelper. updateUser replaces the single shared
 * request field, and cancelUpdateUser cancels whichever request was assigned last.
 */
package fr.priveria.citiesweather.helpers.network

import android.content.Context
import app.base.BaseMeteoActivity
import com.android.volley.Response
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.bean.User
import com.ixsadex.android.datas.parser.UserParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import fr.priveria.citiesweather.MeteoApplication
import fr.priveria.citiesweather.helpers.config.SettingsHelper

object AccountHelper : DataHelper() {

    /**
     * Stays unassigned until the first updateUser call with a MeteoApplication, so readers must
     * check isInitialized first.
     */
    private lateinit var rqUser: XMLGenericRequest<User>

    private val TAG = "TAG-${AccountHelper::class.java.simpleName}"

    fun cancelUpdateUser(activity: BaseMeteoActivity) {
        // Reading an unassigned lateinit property would throw, so the check turns a cancel before
        // any update into a no-op.
        if(::rqUser.isInitialized) rqUser.cancel()
    }

    fun updateUser(context: Context) {
        // Only MeteoApplication provides addRequest, so any other Context makes this call do
        // nothing.
        if (context is MeteoApplication) {
            val login = SettingsHelper.getLogin(context)
            val password = SettingsHelper.getPassword(context)
            rqUser = XMLGenericRequest(WebserviceUrlBuilder.getInstance(context).getPremiumUrl(login, password, ""), UserParser(), object : XMLGenericRequest.CustomListener<User> {
                override fun onResponse(user: User?) {
                    // A null or invalid user is dropped, and the previously stored settings stay
                    // unchanged.
                    if (user != null && user.isValid) {
                        SettingsHelper.updateUserData(context, login, password, user.dateAsLong)
                    }
                }

                override fun onResponseUpdate(user: User?) {
                    onResponse(user)
                }
            }, Response.ErrorListener { error -> }
            )

            context.addRequest(rqUser)
        }
    }
}
