/*
 * Static helpers shared by the ui tests. start builds MainActivity through full setup, home waits
 * for the feature list's adapter to hold rows, row scrolls one position into view and returns its
 * view, and tap clicks and takes the intent recorded on the activity's shadow. frames and settle
 * move Robolectric's main looper clock, and frames also draws the decor view once per 16 ms step.
 * cache, read and write reach files in the external cache directory.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the feature tab and the screens it opens: starts the app, finds home rows, taps
 * and draws frames (a device draws each frame, which is what ends scroll and spinner animations).
 */
final class HomeDriver {

    /** Starts the app and returns the feature tab's list once it shows sections. */
    static RecyclerView home(MainActivity activity) {
        final RecyclerView list = (RecyclerView) activity.featureFragment.getView().findViewById(R.id.recycler_list);
        // Waits on the adapter's item count rather than on child views, so it returns once data is
        // bound, before rows are laid out.
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only asks for a layout; 50 ms of looper time lets it run, so the view
        // holder exists when it is looked up.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view and returns the intent it started from the activity. */
    static Intent tap(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity removes what it returns, so each tap sees only its own intent, or
        // null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the clock for ms, drawing the window once a frame at that frame's time (the host draws
     * no frames of its own).
     */
    static void frames(Activity activity, int ms) {
        View decor = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view to draw into; the window has to be laid out already,
        // because createBitmap refuses a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Views take a frame's time from mDrawingTime in the attach info; setting it to the
        // advanced uptime makes animations see the clock move.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // One frame every 16 ms: 700 ms gives 44 frames, at t = 0, 16 … 688.
        for (int t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }

    /** Lets replies that are on their way arrive (a refused connection takes a few ms). */
    static void settle() throws InterruptedException {
        // 50 rounds of 10 ms move both clocks by about 500 ms: the looper's for posted work, the
        // real one for replies coming over the network.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Gives the device a wireless settings screen. */
    static void wirelessSettings() {
        // A ResolveInfo with only a package and activity name is enough for the shadow package
        // manager to match the intent.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "WirelessSettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settings);
    }

    /** A cache file of JsonHelper. */
    static File cache(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
    }

    static String read(File file) {
        try {
            // A missing file reads as empty, so an Await.until on its content keeps waiting
            // instead of throwing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            // An I/O failure fails the test directly instead of looking like empty content.
            throw new AssertionError(e);
        }
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private HomeDriver() {
    }
}
