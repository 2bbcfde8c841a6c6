/*
 * Drives the app under Robolectric against the local WeatherServer and checks the expert-forecast
 * screens: the bulletin, the day-by-day maps, the observation animations and the home's rain map.
 * Each test starts MainActivity and reaches a screen through the navigation drawer via open, or by
 * calling the activity directly. It then polls with waitFor until the served data has reached the
 * views. The helpers pauseAndResume and remakeView put a screen through the lifecycle moves that a
 * dialog or the back stack cause. This lets the tests check that a refresh still ends and that a
 * rebuilt view shows what was stored. The activity field, inherited from the base class, is what
 * current() reads, so every test must set it before looking up a screen.
 */
package fr.priveria.citiesweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import app.bulletin.BulletinFragment;
import app.maps.MapsFragment;
import app.realtime.RealTimeFragment2;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixsadex.android.grenoble.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.WeatherServer;

/** The screens of the expert-forecast JSON (forecastExpert.php): bulletin, maps, France animations, rain map. */
@RunWith(RobolectricTestRunner.class)
public class ExpertForecastTest extends ServerTestCase {

    /**
     * Prefix of every image URL the maps and rain-map assertions expect; the URLs are compared as
     * whole strings, so prefix and file name must both match exactly.
     */
    private static final String IMAGES = "http://www.forecast-site.example/";

    /**
     * Replaces the shared activity field with a freshly set-up MainActivity, then selects the
     * given item of the main navigation menu as a tap would.
     */
    private Fragment open(int navItem) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        // The start-up screen is the expert home and already has a view, so without the type check
        // the home could be returned before the navigation swap lands.
        waitFor(() -> current().getView() != null && !(current() instanceof app.forecast.dashboard.ExpertHomeFragment));
        return current();
    }

    /**
     * Capping the fragment at STARTED and then lifting it to RESUMED, each committed at once, runs
     * onPause then onResume while keeping the same view, as a dialog over the screen does.
     */
    private void pauseAndResume(Fragment screen) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow();
        fragments.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow();
    }

    /**
     * Detach destroys the fragment's view but keeps the instance; attach inflates a new one, so
     * assertions after this read a view filled only from what the instance kept, with no wait for
     * a response.
     */
    private void remakeView(Fragment screen) {
        activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
    }

    /**
     * Reads by reflection the private mUrl field of the page's mapImage view, the URL last given
     * to it; a NoSuchFieldException follows if the library names the field otherwise.
     */
    private static String imageUrl(View page) throws Exception {
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(page.findViewById(R.id.mapImage));
    }

    @Test
    public void bulletinShowsTheServedTextAndDateThenTheStoredOneAtOnce() throws Exception {
        BulletinFragment bulletin = (BulletinFragment) open(R.id.nav_bulletin);
        WebView web = bulletin.requireView().findViewById(R.id.bulletin_webview);
        SwipeRefreshLayout spinner = bulletin.requireView().findViewById(R.id.ptr_layout);
        // the start-up sync may store the bulletin first: the fragment's own request then still runs
        waitFor(() -> web.getVisibility() == View.VISIBLE && !spinner.isRefreshing());
        // The bulletin reaches the WebView through loadDataWithBaseURL, so the shadow's last such
        // call holds the served HTML text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Temps perturbé au nord"));
        assertTrue(((TextView) bulletin.requireView().findViewById(R.id.dateMAJ)).getText().toString().contains("à 06:30"));
        assertEquals(false, spinner.isRefreshing());

        // paused and resumed (a dialog over it), a pull still ends with the answer
        pauseAndResume(bulletin);
        // Calling onRefresh directly starts the same request a pull would; waitFor gives up
        // silently after its 200 rounds, so the assertion below is what catches a spinner left
        // running.
        bulletin.onRefresh();
        waitFor(() -> !spinner.isRefreshing());
        assertEquals(false, spinner.isRefreshing());
        // its view made anew (back from the back stack), the same screen shows the stored bulletin
        remakeView(bulletin);
        assertEquals(View.VISIBLE, bulletin.requireView().findViewById(R.id.bulletin_webview).getVisibility());
        assertEquals(View.GONE, bulletin.requireView().findViewById(R.id.bulletin_loader).getVisibility());

        // A brand-new BulletinFragment instance, given only 400 ms of main-looper time and no
        // network wait, must show its web view, so it has to come up from the stored bulletin.
        activity.showFragment(new BulletinFragment());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.bulletin_webview).getVisibility());
    }

    @Test
    public void bulletinWithTheServiceDownShowsTheErrorState() throws Exception {
        // The finally block restarts the server because the base class starts it only once per
        // class, and later tests would otherwise get only failed requests.
        WeatherServer.stop();
        try {
            BulletinFragment bulletin = (BulletinFragment) open(R.id.nav_bulletin);
            View error = bulletin.requireView().findViewById(R.id.bulletin_error);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(View.GONE, bulletin.requireView().findViewById(R.id.bulletin_loader).getVisibility());
            assertEquals(false, ((SwipeRefreshLayout) bulletin.requireView().findViewById(R.id.ptr_layout)).isRefreshing());
        } finally {
            WeatherServer.start();
        }
    }

    @Test
    public void mapsShowADayPageEachAndTheTabsSwitchTheKind() throws Exception {
        MapsFragment maps = (MapsFragment) open(R.id.nav_maps);
        ViewPager pager = maps.requireView().findViewById(R.id.maps_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Five day pages are expected for the served maps data.
        assertEquals(5, pager.getAdapter().getCount());
        // ISO yyyy-MM-dd with the dashes removed gives the eight-digit day in the expected file
        // names; the base class sets the app clock to now, so the app and this line agree on the
        // day.
        String today = java.time.LocalDate.now().toString().replace("-", "");
        assertEquals(IMAGES + "cartes/france_" + today + ".png", imageUrl(pager.getChildAt(0)));

        TabLayout tabs = maps.requireView().findViewById(R.id.tabs_maps);
        // Selecting the second tab changes the kind of map: the same first page now carries the
        // temp_ file of the same day instead of france_.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(IMAGES + "cartes/temp_" + today + ".png", imageUrl(pager.getChildAt(0)));

        // a date of the strip moves the pager
        ViewPager dates = maps.requireView().findViewById(R.id.maps_pager_indicator);
        // The third date of the strip is clicked, which is expected to move the main pager to
        // index 2.
        dates.getChildAt(2).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        // another kind starts on its first page, and its first date is the one highlighted
        tabs.getTabAt(0).select();
        settle();
        assertEquals(0, pager.getCurrentItem());
        // Zero tolerance: the highlighted date must have alpha exactly 1 and the others exactly
        // 0.2.
        assertEquals(1f, dates.getChildAt(0).getAlpha(), 0f);
        assertEquals(0.2f, dates.getChildAt(2).getAlpha(), 0f);

        // paused and resumed, a pull still ends with the answer
        pauseAndResume(maps);
        maps.onRefresh();
        SwipeRefreshLayout spinner = maps.requireView().findViewById(R.id.ptr_layout);
        waitFor(() -> !spinner.isRefreshing());
        assertEquals(false, spinner.isRefreshing());
        // its view made anew, the same screen shows the stored maps
        remakeView(maps);
        // The rebuilt view is read immediately, without waitFor, so the five pages come from what
        // the fragment kept.
        assertEquals(5, ((ViewPager) maps.requireView().findViewById(R.id.maps_pager)).getAdapter().getCount());
    }

    @Test
    public void animationsListTheObservationPagesAndOpenOnTheTilesPage() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This screen is opened through the dashboard entry keyed by the temperatures-France
        // string, with null as the second argument, not through the drawer.
        activity.newDashboardFragment(activity.getString(R.string.dashboard_key_temperatures_france), null);
        // Type, view and adapter are all waited for because the adapter's count is read just
        // below.
        waitFor(() -> current() instanceof RealTimeFragment2 && current().getView() != null
                && ((ViewPager) current().requireView().findViewById(R.id.realtime_pager)).getAdapter() != null);
        ViewPager pager = current().requireView().findViewById(R.id.realtime_pager);
        // the four animations of the resources, then the ten observation graphs of the JSON
        assertEquals(14, pager.getAdapter().getCount());
        // Index 4 is the first page after the four animations; the titles of pages 4 and 13 are
        // the first and last of the ten served graphs.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Températures actuelles", pager.getAdapter().getPageTitle(4));
        assertEquals("Humidité", pager.getAdapter().getPageTitle(13));
    }

    @Test
    public void homeRainMapShowsTheServedImage() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's rain map is an HTML img tag loaded into a WebView, so the wait looks for the
        // file name in the last loaded data.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.wv_realtime)).getLastLoadDataWithBaseURL()
                .data.contains("grenoble_local.png"));
        WebView map = activity.findViewById(R.id.wv_realtime);
        assertTrue(shadowOf(map).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + IMAGES + "pluie/grenoble_local.png\""));
    }
}
