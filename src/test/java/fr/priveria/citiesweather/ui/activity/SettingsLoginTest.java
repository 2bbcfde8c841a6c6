/*
 * Tests the settings screen and the premium login against the weather server. Each test builds the
 * activities with Robolectric. It hands results from LoginActivity back to SettingsActivity, and
 * from SettingsActivity back to MainActivity, by hand through the shadows. The settings field is
 * set by openSettings() or by the legacy home test, and the preference helpers need it set first.
 * The server's subscriber list is filled through WeatherServer.subscribe before a login. One test
 * stops the server to force a network failure and starts it again in a finally block.
 */
package fr.priveria.citiesweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import app.ads.AdsManager;
import app.forecast.dashboard.PrevisionsFragment2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.config.SettingsHelper;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.WeatherServer;

/** Settings, and the premium account (premium.php): login, its errors, logout, ad-free mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest extends ServerTestCase {

    /**
     * This account's subscription has ended on the server; with "montagne38" it logs in as
     * expired, and with any other password it is refused.
     */
    private static final String EXPIRED = "ancien.abonne@example.org";

    private SettingsActivity settings;

    private SettingsActivity openSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        return settings;
    }

    private Preference preference(String key) {
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // The cast holds only while the settings' preference fragment fills frag_container.
        return ((PreferenceFragmentCompat) fragment).findPreference(key);
    }

    private String account() {
        // String.valueOf turns a null summary into "null", so a missing summary fails the
        // comparison instead of throwing.
        return String.valueOf(preference("settings_account").getSummary());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The account entry opens the login screen, which signs in with these; then back to the settings. */
    private LoginActivity logIn(String email, String password) throws InterruptedException {
        preference("settings_account").performClick();
        // The login screen is started for a result, so its intent is taken from the result queue
        // and built by hand.
        Intent toLogin = shadowOf(settings).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Success finishes the login screen, and a refusal or error shows the form again, so
        // either ends the wait.
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        if (login.isFinishing()) {
            // Only a finished login sends a result; it is passed back to the settings so the
            // account summary is rebuilt from the new state.
            shadowOf(settings).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
            settle();
        }
        return login;
    }

    @Test
    public void runningAccountLogsInWithoutAdsThenLogsOut() throws Exception {
        LocalDate end = LocalDate.now().plusMonths(6);
        // The "+" in the email and the "&" in the password must survive the form encoding of the
        // request to match this subscription.
        WeatherServer.subscribe("abonne+neige@example.org", "soleil&38", end);
        openSettings();
        assertEquals("Se connecter", account());

        LoginActivity login = logIn("abonne+neige@example.org", "soleil&38");
        assertEquals(102, shadowOf(login).getResultCode());
        assertTrue(SettingsHelper.INSTANCE.isPremium(settings));
        assertTrue(AdsManager.INSTANCE.getAdFree());
        String endDay = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        assertEquals("Connecté : abonne+neige@example.org\nAbonnement valable jusqu'au " + endDay, account());

        preference("settings_account").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Se connecter", account());
        assertFalse(SettingsHelper.INSTANCE.isConnected(settings));
        assertFalse(AdsManager.INSTANCE.getAdFree());
    }

    @Test
    public void endedSubscriptionShowsExpiredAndKeepsTheAds() throws Exception {
        openSettings();
        logIn(EXPIRED, "montagne38");
        // Only the prefix is checked, as the expiry date comes from the server's record.
        assertTrue(account().startsWith("Connecté : " + EXPIRED + "\nAbonnement expiré le "));
        assertFalse(SettingsHelper.INSTANCE.isPremium(settings));
        assertFalse(AdsManager.INSTANCE.getAdFree());
    }

    @Test
    public void wrongPasswordOrNoServiceIsRefusedWithItsMessage() throws Exception {
        openSettings();
        LoginActivity login = logIn(EXPIRED, "mauvais1");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.account_ko), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the next login fails in the network. The finally block restarts
        // the server even when an assertion fails, so later tests still have it.
        WeatherServer.stop();
        try {
            type(login, R.id.password, "autre12");
            login.findViewById(R.id.email_sign_in_button).performClick();
            // The error toast comes after the failed request, so it is awaited first.
            waitFor(() -> login.getString(R.string.error_loading).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(login.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
        } finally {
            WeatherServer.start();
        }
        // Neither the refused nor the failed attempt leaves a connected account.
        assertFalse(SettingsHelper.INSTANCE.isConnected(login));
    }

    @Test
    public void emptyEmailAndShortPasswordAreCaughtOnTheirFields() {
        // No server is needed: an empty email and a four-character password are rejected on their
        // fields, and the form stays shown, as it does when no request has started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password, "abcd");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_field_required), ((TextInputLayout) login.findViewById(R.id.email_container)).getError());
        assertEquals(login.getString(R.string.error_invalid_password), ((TextInputLayout) login.findViewById(R.id.password_container)).getError());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        // "create account" opens the premium page
        login.findViewById(R.id.create_account_button).performClick();
        assertEquals(login.getString(R.string.url_premium), shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void legacyHomeSwitchSwapsTheHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Opening the settings from the drawer starts them for a result, so the switch's result
        // code can be handed back to the main screen.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        settle();
        preference(settings.getString(R.string.key_preferences_legacy_home)).performClick();
        // Toggling the legacy home sets result code 101, which the main screen receives.
        assertEquals(101, shadowOf(settings).getResultCode());
        assertTrue(SettingsHelper.INSTANCE.isLegacyHome(settings));

        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        waitFor(() -> main.getCurrentFragment() instanceof PrevisionsFragment2);
        assertTrue(main.getCurrentFragment() instanceof PrevisionsFragment2);
    }

    @Test
    public void notificationsSwitchChangesTheSubscribedTopics() {
        openSettings();
        Preference notifications = preference(settings.getString(R.string.key_preferences_notifications));
        // Starting from notifications on, the first click unsubscribes the "all" and package-name
        // topics, and the second subscribes them again.
        notifications.performClick();
        assertFalse(FirebaseMessaging.getInstance().topics.contains("all"));
        assertFalse(FirebaseMessaging.getInstance().topics.contains(settings.getPackageName()));
        notifications.performClick();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains(settings.getPackageName()));
    }
}
