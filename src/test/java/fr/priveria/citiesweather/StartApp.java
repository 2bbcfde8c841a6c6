package fr.priveria.citiesweather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): brings up the stand-in server, launches the app's main screen on
 * Robolectric, lets the home screen load, writes target/start.png and prints the texts on screen.
 * Not a test: its name keeps it out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends ServerTestCase {

    @Test
    public void start() throws Exception {
        // Waits for the home screen and returns its activity; the drawing below needs that screen
        // in place.
        MainActivity activity = startedHome();
        // The condition never holds, so this spends the whole wait and gives the home screen time
        // to finish loading.
        waitFor(() -> false);
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the @Config screen qualifiers. Native graphics mode
        // makes draw() paint real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        printTexts(root);
    }

    /**
     * Walks the tree depth-first and prints each visible, non-empty text. A hidden group skips its
     * whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
