/*
 * Robolectric tests of the home forecast screens against the test server's Grenoble data. They
 * cover the expert home (ExpertHomeFragment), the legacy paged home (PrevisionsFragment2) and the
 * automatic forecasts of PrevisionsFragment. Each test starts MainActivity through startedHome or
 * legacyHome, uses the inherited waitFor to wait for asynchronous loads, and reads views by id.
 * The current screen is the fragment tagged "cur_frag". The tests check row and page counts,
 * header and row values after a pull, current temperature formatting, separate data for each city
 * fragment, switching between toolbar modes, drawer navigation, recovery from a 404, and the rain
 * map's URL with the location prompt.
 */
package app.forecast.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.navigation.NavigationView;
import com.ixsadex.android.VolleyApplication;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import java.util.Optional;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.WeatherServer;

/** The home screens with the city's forecast from previsions12j6.php (stubs/server/data: Grenoble). */
@RunWith(RobolectricTestRunner.class)
public class HomeForecastTest extends ServerTestCase {

    // Grenoble's rows in forecasts.csv: day offsets 0 to 11 (yesterday's is dropped), then trends
    private static final int DAYS = 12;

    /**
     * The shown screen is the fragment tagged "cur_frag"; this returns null while no fragment
     * carries that tag.
     */
    private static Fragment home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("cur_frag");
    }

    @Test
    public void expertHomeShowsTheDaysTheServerSent() throws Exception {
        MainActivity activity = startedHome();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 13 rows: 12 day rows plus one trends row, in both the vertical and the horizontal list.
        assertEquals(DAYS + 1, list.getAdapter().getItemCount());
        assertEquals(DAYS + 1, ((RecyclerView) activity.findViewById(R.id.recyclerViewH)).getAdapter().getItemCount());
        // today's header: saint of the day and current temperature of the city
        assertEquals("Odile", ((TextView) activity.findViewById(R.id.fete)).getText().toString());
        // Only the leading digit is checked, so any formatting after it does not matter.
        assertTrue(((TextView) activity.findViewById(R.id.current_temp_value)).getText().toString().startsWith("5"));
        // The first load must have ended with the spinner off.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.ptr_layout)).isRefreshing());

        // a pull binds the header, the day pages and the rows again: each value once
        SwipeRefreshLayout refresh = activity.findViewById(R.id.ptr_layout);
        // Setting the spinner on imitates the swipe before onRefresh is called directly; waitFor
        // returns once the reload's answer turns it off.
        refresh.setRefreshing(true);
        ((ExpertHomeFragment) home(activity)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        settle();
        // Exact equality checks that binding a second time replaces the texts instead of adding to
        // them.
        assertEquals("08:10 - 16:50", text(activity.findViewById(R.id.ephem)));
        View today = ((RecyclerView) activity.findViewById(R.id.recyclerViewH)).getChildAt(0);
        assertEquals("4°", text(today.findViewById(R.id.tempMatinH)));
        assertEquals("7°", text(today.findViewById(R.id.tempSoirH)));
        // The wind shows its direction and its strength on two lines.
        assertEquals("Sud-Est\nModéré", text(today.findViewById(R.id.ventValue)));
        assertEquals("4°", text(list.getChildAt(0).findViewById(R.id.tempMatin)));
        assertEquals("0%", text(list.getChildAt(0).findViewById(R.id.valuePluie)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theCurrentTemperatureShowsAsTheCitySendsIt() throws Exception {
        // a reading that is no number is shown as it came
        WeatherServer.readings.put("grenoble", Optional.of("n/a"));
        // A reading that cannot be parsed is shown as received with a degree sign appended, in the
        // expert home and then in the legacy home.
        assertEquals("n/a°", text(startedHome().findViewById(R.id.current_temp_value)));
        assertEquals("n/a°", text(legacyHome().findViewById(R.id.current_temp_value)));
        // just under zero, rounded to the tenth: a whole degree below zero (past the app's cache)
        WeatherServer.readings.put("grenoble", Optional.of("-0.96"));
        ((VolleyApplication) RuntimeEnvironment.getApplication()).getRequestQueue().getCache().clear();
        // Clearing the request cache forces the new reading to be fetched; -0.96 rounded to a
        // tenth is -1.0, shown as "-1" in the main view and ".0°" in the decimal view.
        MainActivity activity = legacyHome();
        assertEquals("-1", text(activity.findViewById(R.id.current_temp_value)));
        assertEquals(".0°", text(activity.findViewById(R.id.current_temp_value_dev)));
    }

    @Test
    public void eachCityScreenKeepsItsOwnForecastAndAPullEndsWithTheAnswer() throws Exception {
        MainActivity activity = startedHome();
        // Chamrousse's home loaded beside Grenoble's: Grenoble's rows bound again still show Grenoble
        Fragment chamrousse = ExpertHomeFragment.Companion.newInstance("chamrousse");
        // The fragment is added with a tag and no container, so its view is created but is not in
        // the activity's view tree, and activity.findViewById still finds Grenoble's list.
        activity.getSupportFragmentManager().beginTransaction().add(chamrousse, "chamrousse").commitNow();
        waitFor(() -> ((RecyclerView) chamrousse.requireView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView grenoble = activity.findViewById(R.id.recyclerView);
        // Every row is bound again from Grenoble's adapter; the 4° morning value proves
        // Chamrousse's load did not replace Grenoble's data.
        grenoble.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("4°", text(grenoble.getChildAt(0).findViewById(R.id.tempMatin)));

        // the same with the automatic forecasts of Échirolles (3° this morning) and Voiron
        activity.showFragment(PrevisionsFragment.Companion.newInstance("38151", "Échirolles"));
        // showFragment replaces the current screen; the wait lasts until the tagged screen is a
        // PrevisionsFragment whose list has an adapter.
        waitFor(() -> home(activity) instanceof PrevisionsFragment
                && ((RecyclerView) home(activity).requireView().findViewById(R.id.recyclerView)).getAdapter() != null);
        Fragment echirolles = home(activity);
        Fragment voiron = PrevisionsFragment.Companion.newInstance("38563", "Voiron");
        activity.getSupportFragmentManager().beginTransaction().add(voiron, "voiron").commitNow();
        waitFor(() -> ((RecyclerView) voiron.requireView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView days = echirolles.requireView().findViewById(R.id.recyclerView);
        days.getAdapter().notifyDataSetChanged();
        settle();
        // Échirolles keeps its 3° morning value after Voiron loaded beside it.
        assertEquals("3°", text(days.getChildAt(0).findViewById(R.id.tempMatin)));

        // a pull that brings the same forecast ends the spinner
        SwipeRefreshLayout refresh = echirolles.requireView().findViewById(R.id.ptr_layout);
        // Same pull as above; the spinner must stop even when the answer is unchanged.
        refresh.setRefreshing(true);
        ((PrevisionsFragment) echirolles).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
    }

    private static MainActivity legacyHome() throws InterruptedException {
        // The legacy-home preference is set before the activity is built, so the start opens
        // PrevisionsFragment2; the preference stays set for any later start in the same test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_preferences_legacy_home), true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the day pager has pages and the current temperature view exists, since both
        // come after loading.
        waitFor(() -> {
            ViewPager pager = activity.findViewById(R.id.previsions_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                    && activity.findViewById(R.id.current_temp_value) != null;
        });
        return activity;
    }

    @Test
    public void toolbarSwitchesBetweenListAndDetailModes() throws Exception {
        MainActivity activity = startedHome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // List mode: the list container becomes visible, the detail container becomes INVISIBLE,
        // and the list action is hidden while the detail action is shown.
        shadowOf(activity).clickMenuItem(R.id.action_mode_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewContainer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.previsions_container).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.action_mode_list).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_mode_detail).isVisible());

        // Detail mode reverses the list mode's visibility; on the toolbar, only the list action is
        // checked again.
        shadowOf(activity).clickMenuItem(R.id.action_mode_detail);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recyclerViewContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previsions_container).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.action_mode_list).isVisible());
    }

    @Test
    public void drawerListOpensTheHomeInListModeFromAnotherScreen() throws Exception {
        MainActivity activity = startedHome();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The about screen replaces the home first, so the list item must bring back an
        // ExpertHomeFragment.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        waitFor(() -> !(home(activity) instanceof ExpertHomeFragment));
        assertFalse(home(activity) instanceof ExpertHomeFragment);

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_list));
        waitFor(() -> home(activity) instanceof ExpertHomeFragment && home(activity).getView() != null);
        // The home brought back from the drawer opens directly in list mode.
        assertEquals(View.VISIBLE, home(activity).requireView().findViewById(R.id.recyclerViewContainer).getVisibility());
    }

    @Test
    public void legacyHomeShowsADayPageForEachDayAndTheTrends() throws Exception {
        MainActivity activity = legacyHome();
        assertTrue(home(activity) instanceof PrevisionsFragment2);
        // The legacy pager has 13 pages: 12 days and the trends, the same count as the list mode's
        // rows.
        assertEquals(DAYS + 1, ((ViewPager) activity.findViewById(R.id.previsions_pager)).getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.action_mode_list);
        assertEquals(DAYS + 1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void serverErrorStopsTheSpinnerAndLeavesTheScreenUsable() throws Exception {
        MainActivity activity = startedHome();
        // a city the server does not know: previsions12j6.php answers 404
        activity.showFragment(ExpertHomeFragment.Companion.newInstance("nowhere"));
        waitFor(() -> home(activity).getView() != null);
        SwipeRefreshLayout refresh = home(activity).requireView().findViewById(R.id.ptr_layout);
        waitFor(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());

        // a pull fails the same way
        refresh.setRefreshing(true);
        ((ExpertHomeFragment) home(activity)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        // After two failures, switching to list mode still works.
        shadowOf(activity).clickMenuItem(R.id.action_mode_list);
        assertEquals(View.VISIBLE, home(activity).requireView().findViewById(R.id.recyclerViewContainer).getVisibility());
    }

    @Test
    public void rainMapShowsTheConfiguredPageAndAsksForLocation() throws Exception {
        // The rain forecast option is turned off before the start, which the expected map URL
        // below depends on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_preferences_rain_forecast), false).commit();
        MainActivity activity = startedHome();
        WebView map = activity.findViewById(R.id.wv_realtime);
        assertEquals("http://www.forecast-site.example/pluie.php?ville=grenoble&disable-zoom=true&city=grenoble",
                shadowOf(map).getLastLoadedUrl());

        // location is on in the settings but not granted: "yes" asks for the permission
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the location prompt; its positive button triggers the coarse
        // location permission request.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // granted, with a position: the next start's map is centred on it
        grantLocation(45.146, 5.716);
        WebView located = startedHome().findViewById(R.id.wv_realtime);
        // Polls until the map's last loaded URL carries the position.
        waitFor(() -> shadowOf(located).getLastLoadedUrl().contains("&uLat="));
        assertTrue(shadowOf(located).getLastLoadedUrl().endsWith("&city=grenoble&uLat=45.146&uLon=5.716"));
    }
}
