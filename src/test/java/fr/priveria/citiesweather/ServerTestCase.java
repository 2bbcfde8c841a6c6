package fr.priveria.citiesweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import fr.priveria.citiesweather.helpers.config.DashboardHelper;
import fr.priveria.citiesweather.helpers.config.FavesHelper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import server.WeatherServer;

/** Base of the tests that reach the stand-in web server: starts it once, waits for its answers. */
public abstract class ServerTestCase {

    /** The test's started app. */
    protected MainActivity activity;

    /** The screen the app shows. */
    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentByTag("cur_frag");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** The server dates its forecasts from today: the app's clock reads today too. */
    @Before
    public void setClockToToday() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    /** The app caches the favourites and the dashboard in objects that outlive one test's preferences. */
    @Before
    public void forgetCachedSettings() throws Exception {
        for (Class<?> helper : new Class<?>[] {FavesHelper.class, DashboardHelper.class}) {
            Field items = helper.getDeclaredField("items");
            items.setAccessible(true);
            ((java.util.Collection<?>) (items.get(null) instanceof Map ? ((Map<?, ?>) items.get(null)).keySet() : items.get(null))).clear();
        }
    }

    /** Lets the main looper run what a user's action posted (dialog clicks, layout, delayed swaps). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lets the app's background requests answer and the main looper deliver them, until done (a
     * condition that throws, on views not there yet, is not done).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !holds(done); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
