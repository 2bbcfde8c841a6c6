/*
 * Checks MainActivity's start-up and its analytics under Robolectric. The first test idles two
 * seconds of main-looper time to get past the splash view, then finds the expert home under the
 * cur_frag tag. The second test opens the bulletin, goes back, and scrolls the home's day list. At
 * each step it reads the last hit of every MeteoApplication tracker and the last FirebaseAnalytics
 * event.
 */
package fr.priveria.citiesweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.bulletin.BulletinFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.forecast.dashboard.ExpertHomeFragment;
import com.ixsadex.android.grenoble.R;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Extends ServerTestCase for its server start and waitFor; the start-up test itself uses only fake
 * main-looper time.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestCase {

    @Test
    public void startsPastTheSplashOnTheExpertHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MeteoApplication);
        // The splash covers the screen right after setup; the two seconds below are idled
        // main-looper time, not a real sleep.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_layout).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("cur_frag") instanceof ExpertHomeFragment);
    }

    @Test
    public void screensAndSwipesAreSentToBothTrackersAndFirebase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's horizontal day list must be bound before navigating away, so the swipe later
        // in the test has days to scroll.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewH)).getAdapter() != null);
        MeteoApplication app = (MeteoApplication) activity.getApplication();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_bulletin));
        waitFor(() -> activity.getCurrentFragment() instanceof BulletinFragment && activity.getCurrentFragment().isResumed());
        // Every TrackerId value is checked, so each tracker in the enum must have received the
        // Bulletin screenview as its last hit.
        for (MeteoApplication.TrackerId id : MeteoApplication.TrackerId.values()) {
            Map<String, String> hit = last(app.getTracker(id).hits);
            assertEquals("screenview", hit.get("&t"));
            assertEquals("Bulletin", hit.get("&cd"));
        }
        // The same screen view must also be the last event logged to FirebaseAnalytics, with the
        // screen name in its bundle.
        Pair<String, Bundle> event = last(FirebaseAnalytics.getInstance(app).events);
        assertEquals(FirebaseAnalytics.Event.SCREEN_VIEW, event.first);
        assertEquals("Bulletin", event.second.getString(FirebaseAnalytics.Param.SCREEN_NAME));

        // a swipe of the home's days is an event
        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof ExpertHomeFragment && activity.getCurrentFragment().getView() != null);
        ((RecyclerView) activity.findViewById(R.id.recyclerViewH)).smoothScrollToPosition(2);
        // The global tracker's last hit turning into an event marks that the swipe was sent; the
        // app tracker's last hit is then checked for the swipe action and the home's screen name.
        waitFor(() -> "event".equals(last(app.getTracker(MeteoApplication.TrackerId.GLOBAL_TRACKER).hits).get("&t")));
        Map<String, String> swipe = last(app.getTracker(MeteoApplication.TrackerId.APP_TRACKER).hits);
        assertEquals("swipe", swipe.get("&ea"));
        assertEquals("Previsions_Expert", swipe.get("&cd"));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; inside a waitFor condition that counts as
     * not done yet, since holds catches RuntimeException.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
