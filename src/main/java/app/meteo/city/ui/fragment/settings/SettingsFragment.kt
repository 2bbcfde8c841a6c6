/*
 * Builds the settings screen from the preferences XML and wires three entries: the notifications
 * switch passes its new value to SettingsHelper, the legacy home switch sets an activity result,
 * and the account entry either starts login or asks to confirm logout. The account entry's summary
 * is recomputed by updateAccount when the screen is created and again after a logout, so it
 * follows the connection and expiry state held by SettingsHelper.
 */
package app.meteo.city.ui.fragment.settings

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.helpers.config.SettingsHelper
import fr.priveria.citiesweather.ui.activity.LoginActivity
import weather.lib.common.core.android.util.showConfirmDialog

/**
 * Settings: notifications, legacy home, location, rain forecast, premium account login/logout.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // The cast needs the preference to deliver a Boolean, as a switch or checkbox does;
        // returning true lets the new value be stored.
        findPreference<Preference>(getString(R.string.key_preferences_notifications))?.setOnPreferenceChangeListener { _, newValue ->
            SettingsHelper.setPushEnabled(requireContext(), newValue as Boolean)
            true
        }
        // MainActivity swaps the home screen on result 101
        findPreference<Preference>(getString(R.string.key_preferences_legacy_home))?.setOnPreferenceChangeListener { _, _ ->
            requireActivity().setResult(101)
            true
        }
        // This key is a literal, unlike the others read from string resources; if no preference
        // has it, the safe call skips the listener without error.
        findPreference<Preference>("settings_account")?.setOnPreferenceClickListener {
            val context = requireContext()
            // The login screen is started from the activity, not the fragment, so its result
            // reaches the activity's onActivityResult.
            if (!SettingsHelper.isConnected(context)) {
                // SettingsActivity rebuilds this screen on request 101 / result 102
                requireActivity().startActivityForResult(Intent(context, LoginActivity::class.java), 101)
            } else {
                // Only the confirm action logs out and refreshes the summary; the second, empty
                // lambda leaves the account as it is.
                showConfirmDialog(context, getString(R.string.settings_logout_title),
                        getString(R.string.settings_logout_text, SettingsHelper.getLogin(context)),
                        {
                            SettingsHelper.logout(context)
                            updateAccount()
                        }, {})
            }
            true
        }
        updateAccount()
    }

    private fun updateAccount() {
        val context = requireContext()
        // Expiry is checked only once the account is connected, so a logged-out user sees the
        // login text whatever isExpired returns.
        findPreference<Preference>("settings_account")?.summary = when {
            !SettingsHelper.isConnected(context) -> getString(R.string.settings_account_login)
            SettingsHelper.isExpired(context) -> getString(R.string.settings_account_expired, SettingsHelper.getLogin(context), SettingsHelper.getValidityDate(context))
            else -> getString(R.string.settings_account_valid, SettingsHelper.getLogin(context), SettingsHelper.getValidityDate(context))
        }
    }
}
