/*
 * Drives the city search screen and the city detail screen through the intents the app sends,
 * against the weather server that ServerTestCase runs. The search helper builds
 * SearchResultsActivity from an intent, waits for the server's answer, and lays out the list so
 * that row() and clicks can reach its rows. Each test then checks what the screen shows. It also
 * reads the next activity a click starts and builds that activity by hand, since Robolectric does
 * not launch it.
 */
package fr.priveria.citiesweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.forecast.dashboard.ForecastDetailFragment;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.config.FavesHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** City search (choixVille.php, choixVille4.php) and the city's detail (f3en1.php). */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest extends ServerTestCase {

    /** The search as the search view sends it, answered by the server. */
    private static SearchResultsActivity search(Intent intent) throws InterruptedException {
        // The search intents carry only an action, so the activity class is set here; the same
        // intent keeps its query or position extras.
        intent.setClass(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_recycler);
        // The adapter is set only once the server's answer has come, so the rows are read after
        // it.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // Without a layout pass the list has no child views and getChildAt gives null; a 1080x1920
        // pass binds the rows that fit.
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static SearchResultsActivity searchByName(String query) throws InterruptedException {
        return search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private static String row(SearchResultsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.search_recycler);
        // The position is a child index, so it matches the result's rank only while the list is
        // unscrolled, as search() leaves it.
        return ((TextView) list.getChildAt(position).findViewById(R.id.menu_item_txtName)).getText().toString();
    }

    @Test
    public void searchByNameListsTheMatchingCities() throws Exception {
        // a space and an accent: the term reaches the server URL-encoded
        SearchResultsActivity activity = searchByName("Saint é");
        assertEquals("1 résultats", ((TextView) activity.findViewById(R.id.searchRes)).getText().toString());
        assertEquals("Saint-Étienne (42000)", row(activity, 0));

        // a second search in the open screen: the screen holds it (its search field and a turned
        // screen read it there)
        Intent second = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Voiron");
        // A search made in the open screen comes through onNewIntent; the title shows the query
        // lowercased ("Voiron" gives "Recherche voiron").
        activity.onNewIntent(second);
        assertEquals("Recherche voiron", activity.getSupportActionBar().getTitle());
        assertEquals(second, activity.getIntent());

        SearchResultsActivity none = searchByName("nulle part");
        // With no match the adapter is still set (search() waits for it) but holds zero rows.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.search_recycler)).getAdapter().getItemCount());
        assertEquals("Aucun résultat", ((TextView) none.findViewById(R.id.searchRes)).getText().toString());
    }

    @Test
    public void searchNearbyListsTheNearestCitiesFirst() throws Exception {
        // the intent BaseMeteoActivity.searchNearby sends with the device's position
        SearchResultsActivity activity = search(new Intent("latitude")
                .putExtra("latitude", 45.14).putExtra("longitude", 5.72));
        assertEquals("Échirolles (38130)", row(activity, 0));
        // The order follows the distance from the point 45.14, 5.72: Échirolles comes before
        // Grenoble.
        assertEquals("Grenoble (38000)", row(activity, 1));
    }

    @Test
    public void cityWithAnExpertSiteOffersItsAppOrTheCity() throws Exception {
        SearchResultsActivity activity = searchByName("grenoble");
        RecyclerView list = activity.findViewById(R.id.search_recycler);
        list.getChildAt(0).performClick();
        // Grenoble has its own app, so the click asks first; the negative button leads to the
        // store page and the positive one to the city.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("market://details?id=com.ixsadex.android.grenoble",
                shadowOf(activity).getNextStartedActivity().getDataString());

        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // getNextStartedActivity takes the intent off the queue, so each read gets the activity
        // started after the previous read.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the city's code, not its name.
        assertEquals("38185", detail.getStringExtra("targetCity"));

        // Paris's app is the publisher's main one: no city suffix
        SearchResultsActivity paris = searchByName("paris");
        ((RecyclerView) paris.findViewById(R.id.search_recycler)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("market://details?id=com.ixsadex.android", shadowOf(paris).getNextStartedActivity().getDataString());
    }

    @Test
    public void cityDetailShowsItsDaysOpensADayAndBecomesAFavourite() throws Exception {
        SearchResultsActivity results = searchByName("voiron");
        // The earlier dialogs are cleared, so a null latest dialog proves that Voiron's click
        // opened none and went straight to the detail.
        ShadowDialog.reset();
        ((RecyclerView) results.findViewById(R.id.search_recycler)).getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Intent open = shadowOf(results).getNextStartedActivity();

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals("Voiron", detail.getSupportActionBar().getTitle());
        ViewPager pager = detail.findViewById(R.id.previsions_pager);
        waitFor(() -> pager.getAdapter() != null);
        // One page per forecast day: seven.
        assertEquals(7, pager.getAdapter().getCount());
        // today's page, whose hours the forecast no longer lists: no current temperature
        waitFor(() -> pager.findViewById(R.id.current_temp_layout) != null);
        // Today's page hides the current temperature when the forecast lists none of today's
        // remaining hours.
        assertEquals(View.GONE, pager.findViewById(R.id.current_temp_layout).getVisibility());
        RecyclerView days = detail.findViewById(R.id.recyclerView);
        assertEquals(7, days.getAdapter().getItemCount());

        // a day of the list opens its hourly detail
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        // Child 1 is the second day of the list.
        days.getChildAt(1).performClick();
        Intent day = shadowOf(detail).getNextStartedActivity();
        DetailActivity hourly = Robolectric.buildActivity(DetailActivity.class, day).setup().get();
        // Runs the main thread's pending work so the hourly fragment is attached before
        // getCurrentFragment reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ForecastDetailFragment fragment = (ForecastDetailFragment) hourly.getCurrentFragment();
        assertEquals(4, ((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the action adds the city to the favourites, then goes away
        assertFalse(FavesHelper.INSTANCE.isFave(detail, "38563"));
        // Menu item id 1 is the favourite action. The favourites map a city code to its name.
        assertTrue(shadowOf(detail).clickMenuItem(1));
        assertEquals("Voiron", FavesHelper.INSTANCE.getFaves(detail).get("38563"));
    }
}
