/*
 * Checks the two home-screen widget providers and the background update under Robolectric, using
 * readings served by WeatherServer. Widgets are created through the shadow AppWidgetManager, and
 * the tests poll their rendered views until the temperature text ends in a degree sign before
 * comparing the served values. The Launcher shadow, installed for the whole class by @Config, adds
 * the provider-wide updateAppWidget the widgets call and forwards it to the per-id update
 * Robolectric already handles. One test changes a reading and clears the app's request cache to
 * see the widgets redrawn with the new value.
 */
package com.ixsadex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.ixsadex.android.VolleyApplication;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.network.BulletinHelper;
import java.time.LocalTime;
import java.util.Optional;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import server.WeatherServer;

/** The home-screen widgets (previsions12j6.php) and the background sync that refreshes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Launcher.class)
public class WidgetsTest extends ServerTestCase {

    /**
     * The launcher's side of the widgets: Robolectric's AppWidgetManager updates widgets by id only;
     * the launcher also takes an update for every widget of a provider, as the widgets send it.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Looks up each widget id of the provider and updates all of them with the same views;
         * without it a provider-wide update would not reach the widgets created by the tests.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Shadow of the application's AppWidgetManager, which is the Launcher class above; JUnit
     * creates a test instance per test, so each test gets it afresh.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Grenoble's picto of today (forecasts.csv, offset 0) for the time of day. */
    private static int pictoNow() {
        // Uses the clock, so the expected picto depends on when the test runs: at 14:00 the hour
        // is 14, not under 12 but under 18, giving picto 2 and the name picto_2; from 18:00 on it
        // is picto_4.
        int hour = LocalTime.now().getHour();
        int picto = hour < 6 ? 2 : hour < 12 ? 11 : hour < 18 ? 2 : 4;
        // getIdentifier returns 0 when no drawable has that name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("picto_" + picto, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void anUpdateShowsTodaysTemperaturePictoAndPollutionAndATapOpensTheApp() throws Exception {
        // Two widgets of different providers and layouts; the wait needs both drawn.
        int first = widgets.createWidget(MeteoWidget.class, R.layout.content_widget);
        int second = widgets.createWidget(SecondMeteoWidget.class, R.layout.content_widget_secondary);
        waitFor(() -> text(widgets.getViewFor(first), R.id.temp_maintenant).endsWith("°")
                && text(widgets.getViewFor(second), R.id.temp_maintenant).endsWith("°"));
        View widget = widgets.getViewFor(first);
        // current.csv: Grenoble 5.4, pollution 5
        assertEquals("5.4°", text(widget, R.id.temp_maintenant));
        assertEquals("Pollution: 5/10", text(widget, R.id.air_quality));
        // The drawable records the resource it was made from, which must be the id pictoNow
        // computes.
        assertEquals(pictoNow(), shadowOf(((ImageView) widget.findViewById(R.id.picto_maintenant)).getDrawable()).getCreatedFromResId());
        assertEquals("5.4°", text(widgets.getViewFor(second), R.id.temp_maintenant));

        // just under zero (a widget added updates them all, past the app's cache)
        WeatherServer.readings.put("grenoble", Optional.of("-0.96"));
        ((VolleyApplication) RuntimeEnvironment.getApplication()).getRequestQueue().getCache().clear();
        // The reading -0.96 is served to both widgets; the text expected is -1.0°, so it is
        // rounded to one decimal with its sign kept.
        widgets.createWidget(SecondMeteoWidget.class, R.layout.content_widget_secondary);
        waitFor(() -> text(widgets.getViewFor(second), R.id.temp_maintenant).equals("-1.0°"));
        assertEquals("-1.0°", text(widgets.getViewFor(second), R.id.temp_maintenant));

        // Tapping the widget's root view starts MainActivity; the intent is read from the
        // application's shadow, since a widget has no activity of its own.
        widget.findViewById(R.id.widget).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theAppsStartRunsTheSyncThatStoresTheDataAndUpdatesTheWidgets() throws Exception {
        int widget = widgets.createWidget(MeteoWidget.class, R.layout.content_widget);
        waitFor(() -> text(widgets.getViewFor(widget), R.id.temp_maintenant).endsWith("°"));
        // the widget drawn anew by the sync shows the served values again
        ((TextView) widgets.getViewFor(widget).findViewById(R.id.temp_maintenant)).setText("");

        // Only sets up MainActivity; the wait below expects its start to store a bulletin date and
        // redraw the widget whose text was just cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> BulletinHelper.INSTANCE.getDateISOBulletin(RuntimeEnvironment.getApplication()) != null
                && text(widgets.getViewFor(widget), R.id.temp_maintenant).endsWith("°"));
        assertNotNull(BulletinHelper.INSTANCE.getDateISOBulletin(RuntimeEnvironment.getApplication()));
        // The cleared text is back at the served 5.4°, so the widget was drawn again after the
        // activity's start.
        assertEquals("5.4°", text(widgets.getViewFor(widget), R.id.temp_maintenant));
    }
}
