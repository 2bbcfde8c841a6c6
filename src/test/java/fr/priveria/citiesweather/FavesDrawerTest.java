/*
 * Checks the favourites drawer that opens on the END side of MainActivity: saved cities with their
 * day-0 temperatures, the delete edit mode, drag reordering, the grid of expert apps, and the ways
 * to open and close the drawer. Favourites are written through FavesHelper.INSTANCE before or
 * while the activity runs. Assertions read both the RecyclerView cells and FavesHelper's own map,
 * whose key order is the stored order. In these tests the app's own city sits at position 0 and an
 * add cell follows the favourites, so three favourites make four adapter items. The drawer slides
 * only in draw passes, so every open or close is awaited through waitFor before it is asserted.
 */
package fr.priveria.citiesweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.forecast.dashboard.ExpertHomeFragment;
import app.forecast.dashboard.PrevisionsFragment;
import app.ui.FavesDragCallback;
import com.google.android.material.navigation.NavigationView;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.helpers.config.FavesHelper;
import fr.priveria.citiesweather.ui.activity.SearchResultsActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The favourites drawer: the favourites with their day-0 forecast, the expert apps grid. */
@RunWith(RobolectricTestRunner.class)
public class FavesDrawerTest extends ServerTestCase {

    /** The app with Échirolles (automatic forecast) and Lyon (expert) beside its own city, drawer open. */
    private void openDrawer() throws InterruptedException {
        // Stored before the activity is built, so the first binding of the drawer already lists
        // them; a numeric code and a word id are the two kinds of city the drawer tells apart.
        FavesHelper.INSTANCE.appendItem(RuntimeEnvironment.getApplication(), "38151", "Échirolles");
        FavesHelper.INSTANCE.appendItem(RuntimeEnvironment.getApplication(), "lyon", "Lyon");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the menu item through the shadow goes through the activity's options-item
        // handling, as a toolbar tap does.
        shadowOf(activity).clickMenuItem(R.id.action_faves);
        waitFor(() -> drawer().isDrawerOpen(GravityCompat.END));
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
    }

    /**
     * The single DrawerLayout that holds both the main drawer (START) and the favourites drawer
     * (END).
     */
    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private View header() {
        return ((NavigationView) activity.findViewById(R.id.faves_view)).getHeaderView(0);
    }

    /**
     * The favourites list lives in the header view of the faves_view NavigationView, not in its
     * menu.
     */
    private RecyclerView faves() {
        return header().findViewById(R.id.recycler_faves);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, so this throws
     * NullPointerException; inside waitFor that counts as not done, since holds catches
     * RuntimeException.
     */
    private View cell(int position) {
        return faves().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void favesShowTheirDayZeroForecastAndOpenTheirHome() throws Exception {
        openDrawer();
        // The count of 3 includes the app's own city; the fourth adapter item is the add cell,
        // which has no title to compare.
        assertEquals("3", text(header(), R.id.faves_count));
        assertEquals(4, faves().getAdapter().getItemCount());
        assertEquals(Arrays.asList("Grenoble", "Échirolles", "Lyon"),
                Arrays.asList(text(cell(0), R.id.fave_title), text(cell(1), R.id.fave_title), text(cell(2), R.id.fave_title)));
        // the prefetch: previsions12j6 for the expert ids, f3en1 for the others
        waitFor(() -> text(cell(1), R.id.fave_tempAprem).endsWith("°") && text(cell(2), R.id.fave_tempAprem).endsWith("°"));
        // The expert badge is shown only on Lyon's cell; for the numeric id it is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, cell(1).findViewById(R.id.tv_expert).getVisibility());
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.tv_expert).getVisibility());
        assertEquals("4°", text(cell(0), R.id.fave_tempMatin));

        // Tapping the numeric-id favourite closes the drawer and shows PrevisionsFragment for that
        // id; the word id further down leads to ExpertHomeFragment instead.
        cell(1).performClick();
        waitFor(() -> current() instanceof PrevisionsFragment && !drawer().isDrawerOpen(GravityCompat.END));
        assertEquals("38151", ((PrevisionsFragment) current()).getTargetCity());
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));

        // The tap closed the drawer, so it is opened again before the second cell can be clicked.
        shadowOf(activity).clickMenuItem(R.id.action_faves);
        waitFor(() -> drawer().isDrawerOpen(GravityCompat.END));
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
        cell(2).performClick();
        waitFor(() -> current() instanceof ExpertHomeFragment);
        assertEquals("lyon", ((ExpertHomeFragment) current()).getTargetCity());
    }

    @Test
    public void editModeDeletesAfterConfirmingButNeverTheAppCity() throws Exception {
        openDrawer();
        // Entering edit mode rebinds the cells; settle runs that rebind before the delete icons
        // are read.
        header().findViewById(R.id.faves_edit_modes).performClick();
        settle();
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.picto_delete).getVisibility());
        // The app's city at position 0 never gets a delete icon.
        assertEquals(View.GONE, cell(0).findViewById(R.id.picto_delete).getVisibility());

        // reset clears the dialogs recorded so far, so a null latest dialog proves the tap on the
        // app's city opened none.
        ShadowDialog.reset();
        cell(0).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The positive button of the confirmation dialog performs the delete; settle lets the
        // removal and the rebind run.
        cell(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(3, faves().getAdapter().getItemCount());
        // Compared as ordered lists, so the stored order must be the app city's id first, then the
        // survivors in their old order.
        assertEquals(new ArrayList<>(Arrays.asList("grenoble", "lyon")),
                new ArrayList<>(FavesHelper.INSTANCE.getFaves(activity).keySet()));
        assertEquals("2", text(header(), R.id.faves_count));

        // Voiron added from its detail screen, its forecast not fetched yet, takes Lyon's cell once
        // Lyon is removed: none of Lyon's temperatures in it
        waitFor(() -> text(cell(1), R.id.fave_tempMatin).endsWith("°"));
        // Voiron is written straight to FavesHelper, so no forecast has been fetched for it when
        // its row is bound.
        FavesHelper.INSTANCE.appendItem(activity, "38563", "Voiron");
        cell(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Voiron", text(cell(1), R.id.fave_title));
        // The empty morning temperature shows the reused row was cleared rather than left with the
        // deleted city's value.
        assertEquals("", text(cell(1), R.id.fave_tempMatin));
    }

    @Test
    public void afterAnUpgradeFromTheOldFavesAReorderKeepsTheAppCity() throws Exception {
        // Writes the older preference layout directly: the ids joined by _%_ and one city-<id> key
        // per name, with commit so the write is done before the next read.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cities-order", "38151_%_lyon").putString("city-38151", "Échirolles").putString("city-lyon", "Lyon").commit();
        // Reads the favourites once from those keys before any activity runs, as the first use
        // after the upgrade would.
        FavesHelper.INSTANCE.getFaves(RuntimeEnvironment.getApplication());
        // the next launch: the app's city first, then the old favourites
        forgetCachedSettings();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_faves);
        waitFor(() -> drawer().isDrawerOpen(GravityCompat.END));
        // After the launch the app's city has been put first, ahead of the two ids taken from the
        // old order.
        assertEquals(Arrays.asList("grenoble", "38151", "lyon"), new ArrayList<>(FavesHelper.INSTANCE.getFaves(activity).keySet()));

        // onMoved is called directly, without a touch gesture, to move position 1 onto position 2.
        new FavesDragCallback(activity, 15, 0, 15, 0).onMoved(faves(), faves().findViewHolderForAdapterPosition(1), 1,
                faves().findViewHolderForAdapterPosition(2), 2, 0, 0);
        // Emptying the cached items makes the next getFaves read from preferences, so the
        // assertion checks the persisted order and not only the in-memory map.
        forgetCachedSettings();
        assertEquals(Arrays.asList("grenoble", "lyon", "38151"), new ArrayList<>(FavesHelper.INSTANCE.getFaves(activity).keySet()));
    }

    @Test
    public void dragReordersTheFavesButNotPastTheAddCell() throws Exception {
        openDrawer();
        // One callback instance serves both moves, so the second move sees the order left by the
        // first.
        FavesDragCallback drag = new FavesDragCallback(activity, 15, 0, 15, 0);
        drag.onMoved(faves(), faves().findViewHolderForAdapterPosition(1), 1,
                faves().findViewHolderForAdapterPosition(2), 2, 0, 0);
        assertEquals(Arrays.asList("grenoble", "lyon", "38151"), new ArrayList<>(FavesHelper.INSTANCE.getFaves(activity).keySet()));
        // rebound (here by the edit mode), the cells keep the new order
        header().findViewById(R.id.faves_edit_modes).performClick();
        settle();
        assertEquals("Lyon", text(cell(1), R.id.fave_title));

        // Position 3 is the add cell; a move onto it is expected to leave the stored order
        // unchanged.
        drag.onMoved(faves(), faves().findViewHolderForAdapterPosition(1), 1,
                faves().findViewHolderForAdapterPosition(3), 3, 0, 0);
        assertEquals(Arrays.asList("grenoble", "lyon", "38151"), new ArrayList<>(FavesHelper.INSTANCE.getFaves(activity).keySet()));
    }

    @Test
    public void expertAppsToggleFavesAndLongPressOpensTheStorePage() throws Exception {
        openDrawer();
        RecyclerView experts = header().findViewById(R.id.recycler_experts);
        // apps_codes: paris, lyon, ...
        View paris = experts.findViewHolderForAdapterPosition(0).itemView;
        // A tap on an app toggles its city: here the list grows from 4 to 5 items and the
        // app_exp_fave mark appears; the second tap brings it back to 4.
        paris.performClick();
        settle();
        assertEquals(5, faves().getAdapter().getItemCount());
        assertTrue(FavesHelper.INSTANCE.isFave(activity, "paris"));
        assertEquals(View.VISIBLE, experts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_exp_fave).getVisibility());
        // The holder is looked up again after the rebind instead of reusing the earlier view.
        experts.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(4, faves().getAdapter().getItemCount());
        assertFalse(FavesHelper.INSTANCE.isFave(activity, "paris"));

        // A long press on the second app starts an activity whose data is a market details URI for
        // that app's package.
        experts.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("market://details?id=com.ixsadex.android.lyon",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void addCellOpensTheSearchAndBackClosesTheDrawer() throws Exception {
        openDrawer();
        // With the favourites drawer open, back only closes it and the expert home stays the
        // current screen.
        activity.onBackPressed();
        waitFor(() -> !drawer().isDrawerOpen(GravityCompat.END));
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));
        assertTrue(current() instanceof ExpertHomeFragment);

        shadowOf(activity).clickMenuItem(R.id.action_faves);
        waitFor(() -> drawer().isDrawerOpen(GravityCompat.END));
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
        // With three favourites, position 3 is the add cell: it expands the search action view at
        // once and then closes the drawer.
        cell(3).performClick();
        assertTrue(activity.getSearchItem().isActionViewExpanded());
        waitFor(() -> !drawer().isDrawerOpen(GravityCompat.END));
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));

        // the main drawer's two items open the favourites drawer in its place
        for (int item : new int[] {R.id.nav_faves, R.id.nav_expert}) {
            drawer().openDrawer(GravityCompat.START);
            waitFor(() -> drawer().isDrawerOpen(GravityCompat.START));
            assertTrue(drawer().isDrawerOpen(GravityCompat.START));
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            waitFor(() -> drawer().isDrawerOpen(GravityCompat.END) && !drawer().isDrawerOpen(GravityCompat.START));
            assertTrue(drawer().isDrawerOpen(GravityCompat.END));
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
            activity.onBackPressed();
            waitFor(() -> !drawer().isDrawerOpen(GravityCompat.END));
            assertFalse(drawer().isDrawerOpen(GravityCompat.END));
        }
    }

    @Test
    public void locationModeAsksForTheLocationPermission() throws Exception {
        // startedHome waits until the home's day list is bound, so the menu items below exist.
        activity = startedHome();
        activity.getSearchItem().expandActionView();
        assertTrue(activity.getLocationModeItem().isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_mode_location);
        // Only the first requested permission is checked, and it must be coarse location.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);

        // granted, with the device's position near Échirolles: the cities near it
        grantLocation(45.146, 5.716);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The search is started as SearchResultsActivity with action latitude and both coordinates
        // as double extras; the zero delta demands exactly the values given to grantLocation.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, SearchResultsActivity.class), search.getComponent());
        assertEquals("latitude", search.getAction());
        assertEquals(45.146, search.getDoubleExtra("latitude", 0), 0);
        assertEquals(5.716, search.getDoubleExtra("longitude", 0), 0);
    }
}
