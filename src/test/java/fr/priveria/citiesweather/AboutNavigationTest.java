/*
 * Checks MainActivity's About screen, drawer links and back behaviour under Robolectric. Buttons
 * and drawer items are driven directly, by performClick on a view of the current fragment or by
 * calling onNavigationItemSelected, and the intents they start are read from the activity's
 * shadow. The back test goes in order: post form to photos grid, maps to the expert home, then an
 * open drawer closed by back without leaving the home.
 */
package fr.priveria.citiesweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.about.AboutFragment;
import app.forecast.dashboard.ExpertHomeFragment;
import app.maps.MapsFragment;
import app.photos.PhotosFragment;
import app.photos.PostPhotoFragment;
import com.google.android.material.navigation.NavigationView;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.helpers.app.StringHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, the drawer's links and back navigation. */
@RunWith(RobolectricTestRunner.class)
public class AboutNavigationTest extends ServerTestCase {

    /**
     * Calls the selection handler directly with the menu item, without going through the drawer's
     * touch handling.
     */
    private void select(int navItem) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navItem));
    }

    /**
     * Takes the next started intent off the shadow's queue, so successive clicks each read their
     * own; null if the click started nothing.
     */
    private Intent click(int button) {
        current().requireView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutButtonsStartTheirIntents() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(R.id.nav_about);
        waitFor(() -> current() instanceof AboutFragment && current().getView() != null);
        // Only checks that the webmaster text is not empty.
        assertTrue(((TextView) current().requireView().findViewById(R.id.webmaster)).getText().length() > 0);

        Intent mail = click(R.id.btn_contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent's data is a mailto URI built from app_mail_contact.
        assertEquals("mailto:" + activity.getString(R.string.app_mail_contact), mail.getDataString());
        Intent share = click(R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixsadex.android.grenoble", share.getStringExtra(Intent.EXTRA_TEXT));
        // no Facebook app here: the page on the web
        assertEquals("https://www.facebook.com/" + activity.getString(R.string.fb_page_name), click(R.id.btn_facebook).getDataString());
        // Store links use the market scheme, one for this app's page and one for the publisher's
        // search.
        assertEquals("market://details?id=com.ixsadex.android.grenoble", click(R.id.btn_app).getDataString());
        assertEquals("market://search?q=pub:" + activity.getString(R.string.app_publisher), click(R.id.btn_all_apps).getDataString());
    }

    @Test
    public void drawerLinksOpenTheirPagesInACustomTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Chamrousse's items belong to that app alone
        assertFalse(nav.getMenu().findItem(R.id.submenu_chamrousse).isVisible());
        // The news item starts an ACTION_VIEW intent for the URL StringHelper builds.
        select(R.id.nav_actu);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals(StringHelper.INSTANCE.getUrlActus(activity), news.getDataString());
        select(R.id.nav_chronicles);
        // Each selection is followed by its own read of the queue, so this intent is the
        // chronicles one.
        assertEquals(StringHelper.INSTANCE.getUrlChronicles(activity), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesFromTheFormToItsListFromAScreenToTheHomeAndClosesTheDrawer() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_photo);
        waitFor(() -> current() instanceof PostPhotoFragment);
        // Back from the post form lands on the photos grid, not the home.
        activity.onBackPressed();
        waitFor(() -> current() instanceof PhotosFragment);
        assertTrue(current() instanceof PhotosFragment);

        select(R.id.nav_maps);
        waitFor(() -> current() instanceof MapsFragment);
        // From a screen reached through the drawer, back goes to ExpertHomeFragment.
        activity.onBackPressed();
        waitFor(() -> current() instanceof ExpertHomeFragment);
        assertTrue(current() instanceof ExpertHomeFragment);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it; the home stays current.
        activity.onBackPressed();
        waitFor(() -> !drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(current() instanceof ExpertHomeFragment);
    }
}
