/*
 * Handles the login reply. A valid User stores the credentials and date, then closes LoginActivity
 * with result 102; anything else shows an error toast. The progress indicator is hidden in both
 * cases.
 */
package app.base

import android.widget.Toast
import com.ixsadex.android.datas.bean.User
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.ui.activity.LoginActivity

/**
 * Description : A listener that is triggered on Volley success for user authentication
 */
internal class LoginResponseListener (
	private val activity : LoginActivity,
	private val email: String,
	private val password: String
) : XMLGenericRequest.CustomListener<User> {

	override fun onResponse(response: User?) {
		activity.showProgress(false)
		// A null response counts as invalid, since the safe call yields null, which is not true.
		if (response?.isValid == true) {
			SettingsHelper.updateUserData(activity, email, password, response.dateAsLong)
			activity.setResult(102)
			activity.finish()
		}
		else {
			// Notify failure
			Toast.makeText(activity,activity.getString(R.string.account_ko), Toast.LENGTH_LONG).show()
		}
	}

	override fun onResponseUpdate(user: User?) {
		onResponse(user)
	}

}
