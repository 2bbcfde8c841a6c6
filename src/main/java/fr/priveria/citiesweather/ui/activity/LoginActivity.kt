/*
 * Validates the email and password typed into the login form. Each bad field gets an inline error
 * and the last failing field takes focus; if both pass, the form is swapped for a progress spinner
 * and an XML login request is queued. The request's outcome goes to LoginResponseListener, which
 * gets the entered credentials, or to LoginErrorListener. setupViews wires the password field's
 * editor action and two buttons; the buttons go through LoginButtonListener, which reaches the
 * private attemptLogin through the companion object.
 */
package fr.priveria.citiesweather.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.base.BaseMeteoActivity
import app.base.LoginErrorListener
import app.base.LoginResponseListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.datas.parser.UserParser
import com.ixsadex.android.datas.volley.XMLGenericRequest
import com.ixsadex.android.grenoble.R

/**
 * A login screen that offers login via email/password.
 */
class LoginActivity : BaseMeteoActivity() {

    /**
     * Lance les requetes d'authentification
     * le resultat est gere dans [LoginResponseListener]
     */
    private fun attemptLogin() {

        //On supprime les erreurs précedentes
        findViewById<TextInputLayout>(R.id.email_container).error = null
        // Earlier errors are cleared first so a field fixed since the last attempt no longer shows
        // its old message.
        findViewById<TextInputLayout>(R.id.password_container).error = null

        // Store values at the time of the login attempt.
        val email = findViewById<AutoCompleteTextView>(R.id.email).text.toString()
        val password = findViewById<TextInputEditText>(R.id.password).text.toString()

        var cancel = false
        // cancel and focusView collect the result of both checks; the password check runs last, so
        // if both fields fail the focus lands on the password field.
        var focusView: View? = null

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            findViewById<TextInputLayout>(R.id.email_container).error = getString(R.string.error_field_required)
            focusView = findViewById(R.id.email)
            cancel = true
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            findViewById<TextInputLayout>(R.id.password_container).error = getString(R.string.error_field_required)
            focusView = findViewById(R.id.password)
            cancel = true
        } else if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            // A non-empty password that fails the length rule, for example "abcd" with 4
            // characters, gets the invalid-password message instead of the required-field one.
            findViewById<TextInputLayout>(R.id.password_container).error = getString(R.string.error_invalid_password)
            focusView = findViewById(R.id.password)
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Show a progress spinner, and kick off a request to
            // perform the user login attempt.
            showProgress(true)
            val url = WebserviceUrlBuilder.getInstance(this).getPremiumUrl(email, password, "")
            // The response is parsed by UserParser and handed to LoginResponseListener together
            // with the credentials, while failures go to LoginErrorListener; this method never
            // hides the spinner itself.
            addRequest(XMLGenericRequest(url, UserParser(),
                    LoginResponseListener(this, email, password),
                    LoginErrorListener(this)))

        }
    }

    /**
     * Only the length is checked: more than 4 characters passes, so "abcde" is accepted and "abcd"
     * rejected.
     */
    private fun isPasswordValid(password: String): Boolean {
        return password.length > 4
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    fun showProgress(show: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        // Visibility is set both before the fade starts and again when it ends; showing progress
        // fades the form to alpha 0 and hiding it fades back to 1, while the progress bar below
        // does the reverse.
        findViewById<ScrollView>(R.id.login_form).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<ScrollView>(R.id.login_form).animate().setDuration(shortAnimTime.toLong()).alpha(
                if (show) 0F else 1F).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ScrollView>(R.id.login_form).visibility = if (show) View.GONE else View.VISIBLE
            }
        })

        findViewById<ProgressBar>(R.id.login_progress).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<ProgressBar>(R.id.login_progress).animate().setDuration(shortAnimTime.toLong()).alpha(
                if (show) 1F else 0F).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ProgressBar>(R.id.login_progress).visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("targetCityName")
            title = "Connexion"
        }

        findViewById<TextInputEditText>(R.id.password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, id: Int, keyEvent: KeyEvent?): Boolean {
                // The action fires on the layout's R.id.login IME action or on IME_NULL, which a
                // hardware Enter key sends; returning true consumes the event, and any other
                // action falls through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin()
                    return true
                }
                return false
            }
        })

        // Index 0 starts a login attempt and index 1 opens the account page in a Custom Tab, as
        // handled in LoginButtonListener.
        findViewById<Button>(R.id.email_sign_in_button).setOnClickListener(LoginButtonListener(0, this))
        findViewById<Button>(R.id.create_account_button).setOnClickListener(LoginButtonListener(1, this))
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Login")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    companion object {

        /**
         * attemptLogin is private, so this entry point lets LoginButtonListener trigger it from
         * outside the class.
         */
        fun attemptLogin(activity: LoginActivity) {
            activity.attemptLogin()
        }
    }
}
