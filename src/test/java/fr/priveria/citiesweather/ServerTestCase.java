package fr.priveria.citiesweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.helpers.config.DashboardHelper;
import fr.priveria.citiesweather.helpers.config.FavesHelper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.WeatherServer;

/** Base of the tests that reach the stand-in web server: starts it once, waits for its answers. */
public abstract class ServerTestCase {

    /** The test's started app. */
    protected MainActivity activity;

    /** The screen the app shows. */
    protected Fragment current() {
        // The tag the activity gives the screen it shows. This gives null before any screen has
        // been shown.
        return activity.getSupportFragmentManager().findFragmentByTag("cur_frag");
    }

    /** The app started on its home, once the home's day list is bound. */
    protected static MainActivity startedHome() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list may be absent while the splash is up, so a null view is not yet done.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null;
        });
        return activity;
    }

    /** The device as the location stand-in reads it: the location permission granted, and a last known position. */
    protected static void grantLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** What Glide was last asked to load into the picture. */
    protected static Object glideModel(View picture) throws Exception {
        // Glide keeps its request under this tag, and reflection reads the private "model" field.
        // This throws if nothing has been loaded into the view.
        Object request = picture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** The server dates its forecasts from today: the app's clock reads today too. Its current temperatures are the data file's. */
    @Before
    public void setClockToToday() {
        // Robolectric's clock is not real time. Setting it to now makes the dates the app derives
        // match the server's forecast dates.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Dropping the readings set by earlier tests brings back the data file's current
        // temperatures.
        WeatherServer.readings.clear();
    }

    /** The app caches the favourites and the dashboard in objects that outlive one test's preferences. */
    @Before
    public void forgetCachedSettings() throws Exception {
        // Each helper's static "items" is either a Map, cleared through its key set, or a
        // Collection. Tests also call this directly to simulate a relaunch.
        for (Class<?> helper : new Class<?>[] {FavesHelper.class, DashboardHelper.class}) {
            Field items = helper.getDeclaredField("items");
            items.setAccessible(true);
            ((java.util.Collection<?>) (items.get(null) instanceof Map ? ((Map<?, ?>) items.get(null)).keySet() : items.get(null))).clear();
        }
    }

    /** Lets the main looper run what a user's action posted (dialog clicks, layout, delayed swaps). */
    public static void settle() {
        // Ten steps of 50 ms give 500 ms of looper time, with a draw before each step.
        for (int i = 0; i < 10; i++) {
            step(Duration.ofMillis(50));
        }
    }

    /**
     * Lets the app's background requests answer and the main looper deliver them, until done (a
     * condition that throws, on views not there yet, is not done).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each a 50 ms real sleep for background threads plus 200 ms of looper
        // time: about 10 s of real time at most. On timeout it returns without failing, so each
        // caller asserts the condition again.
        for (int i = 0; i < 200 && !holds(done); i++) {
            Thread.sleep(50);
            step(Duration.ofMillis(200));
        }
    }

    /**
     * One frame, as a display shows it: the windows are drawn (a DrawerLayout slides only in its draw
     * passes), then the main looper runs for the given time.
     */
    private static void step(Duration time) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Zero-size windows are skipped: createBitmap throws when the width or height is 0.
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
