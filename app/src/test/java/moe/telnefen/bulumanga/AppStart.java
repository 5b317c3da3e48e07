/*
 * Runs the app under Robolectric and saves an image of its main screen. It waits until the main
 * list has items, then runs the looper for a further fixed 1.5 seconds. Then it draws the whole
 * window into a bitmap and writes it out as a PNG.
 */
package moe.telnefen.bulumanga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import moe.telnefen.bulumanga.ui.MainActivity;

/**
 * The start command (see the README), not a test: Robolectric, the app's host here, boots
 * BuluApplication and MainActivity against the stand-in server, and the main screen is written
 * to a PNG file whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The rule runs before start, so the statics are reset, Wi-Fi is set and the server listens on
     * port 80 before the activity is built.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feature = (RecyclerView) activity.findViewById(R.id.recycler_list);
        // Waits until the adapter exists and holds items. Await keeps running the main looper so
        // the network callbacks can deliver the data, and it fails with "timed out" after 20
        // seconds.
        Await.until(() -> feature.getAdapter() != null && feature.getAdapter().getItemCount() > 0);
        long settle = System.currentTimeMillis() + 1500;
        // Waiting on the clock through Await rather than sleeping keeps the main looper running
        // during the pause.
        Await.until(() -> System.currentTimeMillis() > settle);

        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the image size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The "screenshot" system property chooses the output path; a relative path is resolved
        // against the working directory.
        File file = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main screen written to " + file);
    }
}
