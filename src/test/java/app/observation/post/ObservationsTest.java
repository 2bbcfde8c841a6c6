/*
 * Drives the observations screens of MainActivity under Robolectric, with WeatherServer running or
 * stopped: the list opened from the drawer, the posting form, and both with no server answering.
 * Each test builds a fresh MainActivity and reaches a screen through the navigation menu, the fab
 * or showFragment. It then polls with waitFor until the expected fragment and its views exist
 * before asserting. openList and rowBy are shared by the tests: rowBy forces a tall layout so
 * every row exists as a child, then finds a row by the author at the end of its location line. The
 * form tests fill fields through type and read results back as toasts, field errors and button
 * visibility.
 */
package app.observation.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationView;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.WeatherServer;

/** Observations of the city (observations.php) and posting one (envoiObservationMobile.php). */
@RunWith(RobolectricTestRunner.class)
public class ObservationsTest extends ServerTestCase {

    /**
     * Sets up a new MainActivity, selects the observations item of the navigation drawer and
     * returns the list once it has at least one child row; the wait checks the fragment type
     * first, so the cast to RecyclerView is only reached on an ObservationsFragment.
     */
    private RecyclerView openList() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_obs));
        waitFor(() -> current() instanceof ObservationsFragment
                && ((RecyclerView) current().requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return current().requireView().findViewById(R.id.recyclerView);
    }

    /** The row of the list posted by that author (the list laid out tall enough for all). */
    private static View rowBy(RecyclerView list, String author) {
        // A RecyclerView only creates children for rows inside its bounds, so measuring exactly
        // 1080 by 8000 and laying out gives every item a bound child; without this a row below the
        // visible area would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Only the first child whose location line ends in " par " plus the author is returned;
        // with no match the result is null, which the post test's wait treats as not there yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.locationInfo).endsWith(" par " + author)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Expects the view with that id to be a TextView: a missing id gives a NullPointerException
     * and another view type a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Writes into an EditText of whichever fragment is current, so current() must already have its
     * view.
     */
    private void type(int id, String text) {
        ((EditText) current().requireView().findViewById(id)).setText(text);
    }

    @Test
    public void listShowsTheObservationsTheServerHolds() throws Exception {
        RecyclerView list = openList();
        View row = rowBy(list, "Marmotte38");
        assertNotNull(row);
        // Each expected string is the row's formatted text for the observation the server holds
        // for that author.
        assertEquals("6°", text(row, R.id.temp));
        assertEquals("Vent : Nord 10 km/h", text(row, R.id.ventInfo));
        assertEquals("Pression : 1018 hPa", text(row, R.id.pressionInfo));
        assertEquals("Ciel couvert\nNuages bas sur la Chartreuse", text(row, R.id.observationInfo));
        // Only the start of the location line is fixed; its end holds the author that rowBy
        // matched.
        assertTrue(text(row, R.id.locationInfo).startsWith("Saint-Égrève (38) à "));
        // Lucie gave no wind
        assertEquals(View.GONE, rowBy(list, "Lucie").findViewById(R.id.ventInfo).getVisibility());

        // the button opens the form
        current().requireView().findViewById(R.id.fab).performClick();
        waitFor(() -> current() instanceof PostObservationFragment);
        // Repeats the wait's condition so the test fails here if it never became true.
        assertTrue(current() instanceof PostObservationFragment);
    }

    @Test
    public void postedObservationReachesTheServerThenShowsInTheList() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the form directly with showFragment, not through the list's fab.
        activity.showFragment(new PostObservationFragment());
        waitFor(() -> current() instanceof PostObservationFragment && current().getView() != null);
        settle();
        type(R.id.et_username, "Testeur");
        type(R.id.et_location_city, "Voiron");
        type(R.id.et_location_dpt, "38");
        type(R.id.et_commentary, "Grand soleil");
        type(R.id.et_pressure, "1021");
        // the sky: "Éclaircies" (picto 3)
        RecyclerView pictos = current().requireView().findViewById(R.id.recycler_pictos);
        // Adapter position 1 is the picto named in the comment above;
        // findViewHolderForAdapterPosition only returns a holder for an item that is bound.
        pictos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // temperature 12 (the list runs from 40 down), wind from the south at 20 km/h
        ((Spinner) current().requireView().findViewById(R.id.spin_temp)).setSelection(1 + 40 - 12);
        ((Spinner) current().requireView().findViewById(R.id.spin_wind_dir)).setSelection(5);
        ((Spinner) current().requireView().findViewById(R.id.spin_wind_speed)).setSelection(3);
        // By that index position 1 holds 40 and each later position one degree less, so 1 + 40 -
        // 12 = 29 holds 12, the 12° asserted below; positions 5 and 3 of the wind spinners give
        // the Sud and 20 km/h read back from the list.
        settle();
        current().requireView().findViewById(R.id.btn_publish).performClick();

        // The app must go back to the list and the new author's row must appear, which shows the
        // post reached the server and the list was read again.
        waitFor(() -> current() instanceof ObservationsFragment && rowBy((RecyclerView)
                current().requireView().findViewById(R.id.recyclerView), "Testeur") != null);
        assertEquals("Votre observation a bien été postée", ShadowToast.getTextOfLatestToast());
        View row = rowBy(current().requireView().findViewById(R.id.recyclerView), "Testeur");
        // These values come from the list, not the form, so each assertion checks the round trip
        // through the server.
        assertEquals("12°", text(row, R.id.temp));
        assertEquals("Vent : Sud 20 km/h", text(row, R.id.ventInfo));
        assertEquals("Pression : 1021 hPa", text(row, R.id.pressionInfo));
        // endsWith because the observation line starts with the sky, as the two-line text in the
        // first test shows.
        assertTrue(text(row, R.id.observationInfo).endsWith("Grand soleil"));
        assertTrue(text(row, R.id.locationInfo).startsWith("Voiron (38) à "));
    }

    @Test
    public void withTheServiceDownTheListStopsWaitingAndAPostFailsWithTheError() throws Exception {
        // Stops the server for this test only; the finally restarts it so later tests find it
        // running even when an assertion fails.
        WeatherServer.stop();
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            NavigationView nav = activity.findViewById(R.id.nav_view);
            activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_obs));
            waitFor(() -> current() instanceof ObservationsFragment && current().getView() != null);
            SwipeRefreshLayout spinner = current().requireView().findViewById(R.id.ptr_layout);
            // With no answer, the list must still stop its refresh indicator; no rows are checked.
            waitFor(() -> !spinner.isRefreshing());
            assertFalse(spinner.isRefreshing());

            current().requireView().findViewById(R.id.fab).performClick();
            waitFor(() -> current() instanceof PostObservationFragment && current().getView() != null);
            // Kept in a local so the same form can be used after it has been left, at the end of
            // the test.
            PostObservationFragment form = (PostObservationFragment) current();
            // City and department are filled so the form passes its required-field check and
            // actually sends; the expected toast is then the loading error, not the check's
            // message.
            type(R.id.et_location_city, "Voiron");
            type(R.id.et_location_dpt, "38");
            form.requireView().findViewById(R.id.btn_publish).performClick();
            String error = activity.getString(R.string.error_loading);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // After the failure the publish button is visible again, so the user can retry.
            assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.btn_publish).getVisibility());

            // an answer that comes once the form is left has nothing to restore
            activity.onBackPressed();
            // Waits until the form's view has been destroyed, so its getView() returns null.
            waitFor(() -> current() instanceof ObservationsFragment && form.getView() == null);
            // Delivers a failure to the form's callback as a late answer would; the test passes
            // only if this returns without throwing on a form that has no view.
            new PostCallback<>(form).onCompleted(new java.io.IOException("late"), null);
        } finally {
            WeatherServer.start();
        }
    }

    @Test
    public void formWithoutItsCityIsNotSentAndSaysSo() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFragment(new PostObservationFragment());
        waitFor(() -> current() instanceof PostObservationFragment && current().getView() != null);
        type(R.id.et_location_dpt, "38");
        current().requireView().findViewById(R.id.btn_publish).performClick();
        // Only the empty city gets the field error; the department, filled above, has none.
        assertEquals("Champ obligatoire", ((EditText) current().requireView().findViewById(R.id.et_location_city)).getError());
        assertEquals(null, ((EditText) current().requireView().findViewById(R.id.et_location_dpt)).getError());
        // Nothing is sent: the toast reports the check and the button stays visible.
        assertEquals("Veuillez vérifier les champs obligatoires", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.btn_publish).getVisibility());

        // back from the form goes to the list
        activity.onBackPressed();
        // Back from a form opened with showFragment still lands on the observations list.
        waitFor(() -> current() instanceof ObservationsFragment);
        assertTrue(current() instanceof ObservationsFragment);
    }
}
