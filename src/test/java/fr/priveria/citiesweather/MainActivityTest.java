package fr.priveria.citiesweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import app.forecast.dashboard.ExpertHomeFragment;
import com.ixsadex.android.grenoble.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestCase {

    @Test
    public void startsPastTheSplashOnTheExpertHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MeteoApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_layout).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("cur_frag") instanceof ExpertHomeFragment);
    }
}
