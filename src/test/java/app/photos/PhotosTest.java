/*
 * Exercises the photo screens under Robolectric: the thumbnail grid from the drawer, the slideshow
 * in PhotosActivity started from a thumbnail, and the posting form opened from the options menu.
 * The upload test runs one form through three attempts in order: with external storage removed,
 * with WeatherServer stopped, then with both in place. It finally reads photo3.php directly and
 * through the grid to find the new photo. Gallery picking is faked by giving the content resolver
 * a PickedPicture cursor for a content URI and delivering that URI as the chooser's result.
 * Thumbnails are read out of each NetworkImageView's private URL field by reflection.
 */
package app.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.navigation.NavigationView;
import com.ixsadex.android.grenoble.R;
import fr.priveria.citiesweather.MainActivity;
import fr.priveria.citiesweather.ServerTestCase;
import fr.priveria.citiesweather.helpers.network.PhotosHelper;
import fr.priveria.citiesweather.ui.activity.PhotosActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.WeatherServer;

/** Photos of the city (photo3.php), their slideshow, and posting one (envoiPhotoMobile.php). */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends ServerTestCase {

    /**
     * Prefix of the thumbnail URLs the test server lists; assertions compare against it and the
     * last test builds a regex from it.
     */
    private static final String HOST = "http://www.photo-host.example/";

    /**
     * NetworkImageView keeps its URL in the private mUrl field, read here by reflection; the index
     * is a child index, equal to the adapter position only while the grid shows from its first
     * item.
     */
    private static String thumb(GridView grid, int position) throws Exception {
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(grid.getChildAt(position));
    }

    private void type(int id, String text) {
        ((EditText) current().requireView().findViewById(id)).setText(text);
    }

    /**
     * Opens the form through the action_photo options item of a new MainActivity and returns it
     * once its view exists.
     */
    private PostPhotoFragment openForm() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_photo);
        waitFor(() -> current() instanceof PostPhotoFragment && current().getView() != null);
        return (PostPhotoFragment) current();
    }

    /** The gallery's answer: a row with the picked picture's file. */
    private static final class PickedPicture extends BaseCursor {
        /**
         * Returned for every string the form reads from the row.
         */
        private final String path;

        PickedPicture(String path) {
            this.path = path;
        }

        /**
         * Reports a row every time, so the caller goes on to read it.
         */
        @Override
        public boolean moveToFirst() {
            return true;
        }

        /**
         * Every column name maps to index 0, and getString ignores the index, so whichever column
         * the form asks for yields the path.
         */
        @Override
        public int getColumnIndexOrThrow(String column) {
            return 0;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        /**
         * An empty close lets the form close the cursor without error.
         */
        @Override
        public void close() {
        }
    }

    @Test
    public void gridShowsThePhotosInDateOrderAndAThumbnailOpensItsSlide() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_pics));
        // At least three children must exist before the first three thumbnails are read.
        waitFor(() -> current() instanceof PhotosFragment
                && ((GridView) current().requireView().findViewById(R.id.grid_view)).getChildCount() >= 3);
        GridView grid = current().requireView().findViewById(R.id.grid_view);
        assertEquals(HOST + "photos/grenoble/isere_thumb.jpg", thumb(grid, 0));
        assertEquals(HOST + "photos/grenoble/belledonne_thumb.jpg", thumb(grid, 1));
        assertEquals(HOST + "photos/grenoble/bastille_thumb.jpg", thumb(grid, 2));
        // the start's update keeps the newest for the dashboard's photo tile
        waitFor(() -> PhotosHelper.INSTANCE.getUrlFirstPic(activity) != null);
        assertTrue(PhotosHelper.INSTANCE.getUrlFirstPic(activity).startsWith(HOST + "photos/grenoble/"));

        // Child 1 is the second thumbnail, whose caption is asserted on the slide below.
        grid.getChildAt(1).performClick();
        // The click only records the start of PhotosActivity; the test builds that activity itself
        // from the captured intent, so it gets the same extras.
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), slideshow.getComponent().getClassName());
        ActivityController<PhotosActivity> controller = Robolectric.buildActivity(PhotosActivity.class, slideshow).setup();
        RecyclerView slides = controller.get().findViewById(R.id.recycler_slideshow);
        waitFor(() -> slides.getAdapter() != null && slides.getVisibility() == View.VISIBLE);
        // The slideshow must open scrolled to the clicked position 1, not the first slide.
        int shown = ((LinearLayoutManager) slides.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(1, shown);
        assertEquals("Premières neiges sur la chaîne de Belledonne",
                ((TextView) slides.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.caption)).getText().toString());
        // turned (the screen made anew): one slideshow still
        controller.recreate();
        settle();
        // After recreate, exactly one SlideshowFragment among the restored activity's fragments
        // means recreating did not stack a second slideshow.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SlideshowFragment).count());

        // a new grid left as its list arrives, before it shows: nothing is done on the left screen
        Fragment first = current();
        // Selecting photos again puts a new grid in place, told apart from the first by reference.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_pics));
        waitFor(() -> current() != first && current().getView() != null
                && ((GridView) current().requireView().findViewById(R.id.grid_view)).getAdapter() != null);
        // Leaves for About as soon as the new grid has its adapter; after two settle calls the
        // current screen must not be a PhotosFragment.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        settle();
        settle();
        assertFalse(current() instanceof PhotosFragment);
    }


    @Test
    public void pickedPictureUploadedReachesTheServerAndTheGrid() throws Exception {
        PostPhotoFragment form = openForm();
        // With the read permission already granted, the image click goes straight to the source
        // dialog instead of asking, unlike the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the picture: from the gallery
        form.requireView().findViewById(R.id.iv_image).performClick();
        android.app.AlertDialog sources = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the source dialog is the gallery choice, which must start a chooser for a
        // result.
        shadowOf(sources).clickOnItem(1);
        settle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // the gallery app's answer: its picture's row, with the file
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vercors.jpg");
        // A real 960×720 JPEG, so the form can decode a bitmap from the file, which the
        // BitmapDrawable check relies on.
        ImageIO.write(new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // Queries on the picked URI get a PickedPicture, which hands back this file's path; the
        // form's photo path must then equal it.
        shadowOf(activity.getContentResolver()).setCursor(picked, new PickedPicture(picture.getPath()));
        // Delivers RESULT_OK with the picked URI, as the chooser would on return.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        assertEquals(picture.getPath(), form.getPhotoPath());
        assertTrue(((ImageView) form.requireView().findViewById(R.id.iv_image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        type(R.id.et_title, "Vercors au couchant");
        type(R.id.et_location, "Lans-en-Vercors");
        type(R.id.et_email, "moi@example.org");
        type(R.id.et_commentary, "Ciel rose");
        // no storage to write the picture's copy in: nothing is sent, the form stays
        File storage = Environment.getExternalStorageDirectory();
        // File.delete removes a directory only when it is empty, so this also asserts that no copy
        // was in storage yet.
        assertTrue(storage.delete());
        // With the directory gone the copy cannot be written: the error toast is already there
        // without waiting and the form stays.
        form.requireView().findViewById(R.id.btn_publish).performClick();
        String error = activity.getString(R.string.error_loading);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.btn_publish).getVisibility());
        // Recreates the directory before the next attempt.
        assertTrue(storage.mkdirs());
        // the service down: the upload fails, the form stays, the copy is removed
        WeatherServer.stop();
        try {
            // Clears the earlier error toast, so the wait only sees one raised by this click.
            ShadowToast.reset();
            form.requireView().findViewById(R.id.btn_publish).performClick();
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            WeatherServer.start();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.btn_publish).getVisibility());
        // The storage directory is empty after the failed upload, so the copy written for it was
        // deleted.
        assertEquals(0, storage.list().length);

        form.requireView().findViewById(R.id.btn_publish).performClick();
        // Success replaces the form with a new PostPhotoFragment, told apart from the old one by
        // reference, whose title is empty.
        waitFor(() -> current() != form && current() instanceof PostPhotoFragment && current().getView() != null);
        assertEquals("Votre photo a bien été postée", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) current().requireView().findViewById(R.id.et_title)).getText().toString());

        String listed;
        // Reads the list straight from the server, outside the app and its cache, to check that
        // the upload arrived with its fields.
        try (InputStream in = new URL("http://api.forecast.example/photo3.php?ville=grenoble").openStream()) {
            listed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(listed.contains("<titre>Vercors au couchant</titre>"));
        assertTrue(listed.contains("<lieu>Lans-en-Vercors</lieu>"));
        assertTrue(listed.contains("<comment>Ciel rose</comment>"));

        // the grid reads photo3.php through the app's cache, which the start's update filled:
        // once that entry is gone, the grid lists the new photo
        activity.getRequestQueue().getCache().clear();
        // Back from the form goes to the photos grid, which must now have four or more children.
        activity.onBackPressed();
        waitFor(() -> current() instanceof PhotosFragment
                && ((GridView) current().requireView().findViewById(R.id.grid_view)).getChildCount() >= 4);
        GridView grid = current().requireView().findViewById(R.id.grid_view);
        // The newest photo is expected as the last child; its name is posted plus digits, such as
        // posted17_thumb.jpg.
        String newest = thumb(grid, grid.getChildCount() - 1);
        // The dots of HOST are escaped so they match only literal dots; the URL is also the
        // assertion message, shown on failure.
        assertTrue(newest, newest.matches(HOST.replace(".", "\\.") + "photos/grenoble/posted\\d+_thumb\\.jpg"));
    }

    @Test
    public void formWithoutTitleIsNotSentAndARefusedPermissionIsExplained() throws Exception {
        PostPhotoFragment form = openForm();
        type(R.id.et_location, "Grenoble");
        // Title left empty while the location is filled, so only the title gets the field error.
        form.requireView().findViewById(R.id.btn_publish).performClick();
        assertEquals("Champ obligatoire", ((EditText) form.requireView().findViewById(R.id.et_title)).getError());
        assertEquals("Veuillez vérifier les champs obligatoires", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.btn_publish).getVisibility());
        // each field filled, but no picture chosen: not sent either
        type(R.id.et_title, "Bastille");
        // Clears the first toast so the next assertion sees one from this second click.
        ShadowToast.reset();
        form.requireView().findViewById(R.id.btn_publish).performClick();
        assertEquals("Veuillez vérifier les champs obligatoires", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.btn_publish).getVisibility());

        // picking a picture asks for the storage; refused, the app says why it needs it
        form.requireView().findViewById(R.id.iv_image).performClick();
        // Without a granted permission the image click requests READ_EXTERNAL_STORAGE instead of
        // opening the source dialog.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial to the activity under its storage request code, as the system does after
        // a refusal; the explanation then arrives as a toast.
        activity.onRequestPermissionsResult(activity.getSTORAGE_REQUEST_CODE(),
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sans autoriser l'accès au stockage"));
    }
}
