package app.base

import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.ui.activity.LoginActivity

/**
 * A listener that is triggered on Volley failure for user authentication
 */
internal class LoginErrorListener (private val activity : LoginActivity) : Response.ErrorListener {

	override fun onErrorResponse(error: VolleyError?) {
		activity.showProgress(false)
		// Every Volley error gets the same message; the error itself is not inspected.
		Toast.makeText(activity, activity.getString(R.string.error_loading), Toast.LENGTH_LONG).show()
	}
}
