package fr.priveria.citiesweather.helpers.config

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.ixsadex.android.grenoble.R
import app.ads.AdsManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SettingsHelper {
  
  private val LAUNCH_COUNT = "app_launch_count"

  private val SP_PWD = "pwd"
  private val SP_LOGIN = "login"
  private val SP_VALIDITY = "validity"


  /**
   * Is push notification enabled in settings
   *
   * @param   context The current context
   * @return  True if enabled, otherwise false
   */
  private fun isPushEnabled(context: Context): Boolean {
    return PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.key_preferences_notifications), true)
  }


  /**
   * Check if ads can be displayed
   *
   * @param   context The current context
   * @return  True if ads enabled, otherwise false
   */
  fun adsEnabled(context: Context?): Boolean {
    // Ads appear only after more than five recorded launches, for example from the sixth counted
    // launch onward, and never for premium users.
    return context != null
            && PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNT, 0) > 5
            && !isPremium(context)
  }


  /**
   * Push notification and remove them if no needed
   *
   * @param   context The app context
   * @return  The task attached to connected action
   */
  fun checkPushStatus(context: Context): com.google.android.gms.tasks.Task<Void> {
    // Push is treated as on when the setting was never stored; subscribing and unsubscribing are
    // symmetric so toggling is reversible.
    val task = if (isPushEnabled(context)) {
      FirebaseMessaging.getInstance().subscribeToTopic("all")
      FirebaseMessaging.getInstance().subscribeToTopic("android")
      // Only the task from the last call is returned; the topic calls above are not awaited.
      FirebaseMessaging.getInstance().subscribeToTopic(context.packageName)
    } else {
      FirebaseMessaging.getInstance().unsubscribeFromTopic("all")
      FirebaseMessaging.getInstance().unsubscribeFromTopic("android")
      FirebaseMessaging.getInstance().unsubscribeFromTopic(context.packageName)
    }
    return task
  }


  /**
   * Get the user login
   *
   * @param   context The app context
   * @return  The current userlogin
   */
  fun getLogin(context: Context): String {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(SettingsHelper.SP_LOGIN, "") ?: ""
  }


  /**
   * Get the user password
   *
   * @param   context The app context
   * @return  The current user password
   */
  fun getPassword(context: Context): String {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(SettingsHelper.SP_PWD, "") ?: ""
  }


  /**
   * Get the timestamp of user account validity
   *
   * @param   context The app context
   * @return  The timestamp of user account validity
   */
  fun getValidity(context: Context): Long {
    return PreferenceManager.getDefaultSharedPreferences(context)
            .getLong(SettingsHelper.SP_VALIDITY, 0)
  }


  /**
   * Get user subscription validity date
   *
   * @param   context The app context
   * @return  The formatted validity date
   */
  fun getValidityDate(context: Context): String {
    // A missing validity reads as 0, which formats as the epoch date in the local time zone.
    return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            .format(Date(getValidity(context)))
  }


  /**
   * Is user connected
   *
   * @param   context The app context
   * @return  True if yes, otherwise false
   */
  fun isConnected(context: Context): Boolean {
    // Being connected depends only on a stored login, not on whether the subscription is still
    // valid.
    return !TextUtils.isEmpty(getLogin(context))
  }


  /**
   * Is user subscription already expired
   *
   * @param   context The app context
   * @return  True if expired, otherwise false
   */
  fun isExpired(context: Context): Boolean {
    // The boundary instant counts as expired, so isExpired and isPremium never both hold.
    return isConnected(context) && getValidity(context) <= System.currentTimeMillis()
  }


  /**
   * Is legacy home enabled in settings
   *
   * @param context The current context
   * @return        True if enabled, otherwise false
   */
  fun isLegacyHome(context: Context?): Boolean {
    return if (context == null) false else PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.key_preferences_legacy_home), false)
  }


  /**
   * Is location enabled in settings
   *
   * @param context The current context
   * @return        True if enabled, otherwise false
   */
  fun isLocationEnabled(context: Context): Boolean {
    return PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.key_preferences_location), true)
  }


  /**
   * Check if user has valid subscription
   *
   * @param   context The app context
   * @return  True if yes, otherwise false
   */
  fun isPremium(context: Context): Boolean {
    // A missing validity reads as 0, so a connected user without a stored date is never premium.
    return isConnected(context) && getValidity(context) > System.currentTimeMillis()
  }


  /**
   * Logout current user
   *
   * @param   context The app context
   */
  fun logout(context: Context) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    preferences.edit().also {
      it.remove(SP_LOGIN)
      it.remove(SP_PWD)
      it.remove(SP_VALIDITY)
      it.apply()
    }
    // Ad-free mode is left after the credentials are cleared, so ads follow the logged-out state.
    AdsManager.exitAdFreeMode()
  }


  /**
   * Save the location setting
   */
  fun setLocationEnabled(context: Context, enabled: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.key_preferences_location), enabled)
            .apply()
  }


  /**
   * Save the push setting and update push config
   */
  fun setPushEnabled(context: Context, enabled: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.key_preferences_notifications), enabled)
            .apply()

    // The setting must be stored first because checkPushStatus reads it back from preferences.
    checkPushStatus(context)
  }


  /**
   * Update the app execution count
   */
  fun updateLaunchCount(context: Context) {
    PreferenceManager.getDefaultSharedPreferences(context).also {
      val currentCount = it.getInt(LAUNCH_COUNT, 0)
      // The read and the increment are separate steps, so concurrent callers can lose a count.
      it.edit().putInt(LAUNCH_COUNT, currentCount + 1).apply()
    }
  }


  /**
   * Update user data in shared preferences
   */
  fun updateUserData(context: Context, login: String, password: String, validity: Long) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    preferences.edit().also {
      it.putString(SP_LOGIN, login)
      it.putString(SP_PWD, password)
      it.putLong(SP_VALIDITY, validity)
      it.apply()
    }

    // Ad-free mode is only entered when the stored validity is still in the future; an expired
    // account leaves the ad mode as it was.
    if(isPremium(context)) {
      AdsManager.enterAdFreeMode()
    }

  }
}
