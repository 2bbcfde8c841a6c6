/*
 * Robolectric tests that start MainActivity against the test server, reach the expert home's
 * dashboard and open the real-time pagers from the drawer. startedDashboard and pagerOf wait,
 * through the inherited waitFor, until asynchronous loads have produced views, and settle lets
 * layout and queued work finish before views are read. The tests check the number and titles of
 * the graph and webcam pages, the rain page's URL, and a tile opening its graph page. They also
 * check the webcam tile's image and its clearing on reuse, adding and removing tiles in the
 * chooser with the stored order it leaves, and moving a tile.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.dashboard.ui.DashboardAdapter;
import app.forecast.dashboard.ExpertHomeFragment;
import app.realtime.RealTimeFragment;
import app.realtime.WebcamFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.config.DashboardHelper;
import fr.priveria.citiesweather.helpers.network.StationHelper;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Station graphs (station3.php), webcams and the home's dashboard with its chooser. */
@RunWith(RobolectricTestRunner.class)
public class StationDashboardTest extends ServerTestCase {

    /**
     * The webcam URL the station update is expected to store; the tile's image model starts with
     * it.
     */
    private static final String WEBCAM = "http://www.forecast-site.example/webcams/grenoble_bastille.jpg";

    /**
     * Waits until the home is the current screen and its dashboard has laid out at least one tile,
     * since the tests read tiles by adapter position.
     */
    private MainActivity startedDashboard() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> current() instanceof ExpertHomeFragment && dashboard().getChildCount() > 0);
        return activity;
    }

    private RecyclerView dashboard() {
        return current().requireView().findViewById(R.id.recyclerView_dashboard);
    }

    /**
     * Both real-time screens use a pager with the same id, so this waits until the requested
     * screen class is current and its adapter has pages, which only come after loading.
     */
    private ViewPager pagerOf(Class<? extends Fragment> screen) throws InterruptedException {
        waitFor(() -> screen.isInstance(current())
                && ((ViewPager) current().requireView().findViewById(R.id.realtime_pager)).getAdapter().getCount() > 0);
        return current().requireView().findViewById(R.id.realtime_pager);
    }

    @Test
    public void graphsShowATabPerServedGraphAndATileOpensOnItsPage() throws Exception {
        startedDashboard();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_graphes));
        ViewPager pager = pagerOf(RealTimeFragment.class);
        // webcam, rain tracking, then Grenoble's graphs in stations.csv: 3 periods of 4 groups, wind-chill
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(15, ((TabLayout) current().requireView().findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("Webcam", pager.getAdapter().getPageTitle(0));
        // the rain tracking page is the site's page in a web view
        pager.setCurrentItem(1);
        settle();
        WebView rain = pager.findViewById(R.id.rt_webview);
        // The rain page loads the configured URL with two query flags appended.
        assertEquals(activity.getString(R.string.url_suiviPluies) + "&app=true&disable-reference=true", shadowOf(rain).getLastLoadedUrl());

        // the temperatures tile of the home's dashboard opens on the day's temperature graph
        activity.onBackPressed();
        waitFor(() -> current() instanceof ExpertHomeFragment && dashboard().getChildCount() > 0);
        // Position 0 is the temperatures tile; clicking it must open the real-time pager on item
        // 3.
        dashboard().findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        ViewPager temperatures = pagerOf(RealTimeFragment.class);
        assertEquals(3, temperatures.getCurrentItem());
    }

    @Test
    public void webcamsShowAPageEachWithItsTitle() throws Exception {
        startedDashboard();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_webcams));
        ViewPager pager = pagerOf(WebcamFragment.class);
        String[] titles = activity.getResources().getStringArray(R.array.webcams_titles);
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(titles[2], pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void afterStartTheWebcamTileShowsTheServedWebcam() throws Exception {
        startedDashboard();
        // ActivityTaskScheduler runs the station update a little after the start
        waitFor(() -> WEBCAM.equals(StationHelper.INSTANCE.getUrlWebcam(activity)));
        assertEquals(WEBCAM, StationHelper.INSTANCE.getUrlWebcam(activity));
        settle();
        // init tiles: temperatures, webcam, ...
        RecyclerView.ViewHolder webcam = dashboard().findViewHolderForAdapterPosition(1);
        // Only the prefix is compared: the model is the webcam URL followed by '#' and a suffix.
        assertTrue(String.valueOf(glideModel(webcam.itemView.findViewById(R.id.posPluie))).startsWith(WEBCAM + "#"));

        // the webcam's row recycled for the photos tile, whose picture is not known yet: no webcam left in it
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("PREFS_PHOTOS_KEY_URL_FIRST_PIC").commit();
        ((RecyclerView.Adapter) dashboard().getAdapter()).onBindViewHolder(webcam, 4);
        assertEquals("photos", webcam.itemView.getTag());
        // No Glide target tag may be left on the image view, so the earlier webcam request no
        // longer targets the reused row.
        assertEquals(null, webcam.itemView.findViewById(R.id.posPluie).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void chooserAddsAndRemovesTilesAndTheSheetFollows() throws Exception {
        startedDashboard();
        int tiles = dashboard().getAdapter().getItemCount();
        // the last row opens the chooser
        dashboard().scrollToPosition(tiles - 1);
        settle();
        // Clicking the last row opens the chooser, a DashboardFragment.
        dashboard().findViewHolderForAdapterPosition(tiles - 1).itemView.performClick();
        waitFor(() -> current() instanceof DashboardFragment && current().getView() != null);
        RecyclerView chooser = current().requireView().findViewById(R.id.recycler);
        String[] keys = activity.getResources().getStringArray(R.array.dashboard_keys);
        // The chooser shows one row per dashboard key.
        assertEquals(keys.length, chooser.getAdapter().getItemCount());

        chooser.scrollToPosition(6);
        settle();
        View clouds = chooser.findViewHolderForAdapterPosition(6).itemView;
        // Row 6 is cloud tracking; clicking it selects it, and it is appended to the stored list.
        assertEquals(activity.getString(R.string.dashboard_key_suivi_nuages_france), clouds.getTag());
        clouds.performClick();
        assertTrue(clouds.isSelected());
        chooser.scrollToPosition(2);
        settle();
        View temperatures = chooser.findViewHolderForAdapterPosition(2).itemView;
        // Temperatures was already on, so clicking its row removes it from the stored list, as the
        // expected order below shows.
        temperatures.performClick();
        assertEquals(Arrays.asList("suivi_pluies", "webcam", "previsions_france", "bulletin", "photos", "suivi_nuages_france"),
                DashboardHelper.INSTANCE.getDashboardItems(activity));

        activity.onBackPressed();
        waitFor(() -> current() instanceof ExpertHomeFragment && dashboard().getChildCount() > 0);
        // One tile was added and one removed, so the count is back to what it was; without
        // temperatures, the first tile is now the webcam.
        assertEquals(tiles, dashboard().getAdapter().getItemCount());
        assertEquals("webcam", dashboard().findViewHolderForAdapterPosition(0).itemView.getTag());
    }

    @Test
    public void reorderingMovesTheDraggedTile() throws Exception {
        startedDashboard();
        // the rain tracking tile, first in the stored order, is not in the sheet
        ((DashboardAdapter) dashboard().getAdapter()).moveItem(0, 1);
        assertEquals(Arrays.asList("suivi_pluies", "webcam", "temperatures", "previsions_france", "bulletin", "photos"),
                DashboardHelper.INSTANCE.getDashboardItems(activity));
    }
}
