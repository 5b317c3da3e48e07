/*
 * Robolectric tests for the Settings and Reading screens, reached by clicking rows of the more tab
 * that a MoreTabTest instance sets up, with its static row() and dialog() helpers doing the
 * lookups. open() clicks a row, lets the fragment transaction run, and returns the
 * PreferenceFragmentCompat placed in fl_main_settings. Each test then changes preferences through
 * the UI and reads them back from AppPrefs. The first test also shows that collect-log decides
 * whether a DownloadService error reaches the log file.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.service.DownloadService;

import static moe.telnefen.bulumanga.ui.MoreTabTest.dialog;
import static moe.telnefen.bulumanga.ui.MoreTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings and reading screens, opened from rows of MainActivity's more tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * A plain instance, not a rule, used for moreTab() and for the MainActivity it exposes as
     * more.main.
     */
    private final MoreTabTest more = new MoreTabTest();

    private PreferenceFragmentCompat open(String row) {
        row(more.moreTab(), row).performClick();
        // Idling runs the fragment transaction the click posts, so the container is visible and
        // holds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, more.main.findViewById(R.id.fl_main_settings).getVisibility());
        return (PreferenceFragmentCompat) more.main.getSupportFragmentManager().findFragmentById(R.id.fl_main_settings);
    }

    @Test
    public void settingsRowsSaveWhatTheAppReadsAndCollectLogWritesTheErrorLog() throws Exception {
        // The log path below is this storage root plus the package folder, so the file lands in
        // the temporary folder.
        AppPrefs.setStoragePath(storage.getRoot().getAbsolutePath());
        // BuluApplication starts the download service; its receiver logs a chapter delete without manga.
        Robolectric.buildService(DownloadService.class).create();
        // Carries no manga extra, so the service logs it with mangaId = -1.
        Intent badDelete = new Intent("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_CHAPTER_LIST");
        File log = new File(storage.getRoot(), "moe.telnefen.bulumanga/log/exception.log");
        PreferenceFragmentCompat settings = open("Settings");

        row(settings, "download_wifi_only").performClick();
        row(settings, "download_in_background").performClick();
        assertTrue(AppPrefs.isWifiOnly());
        assertTrue(AppPrefs.isDownloadInBackground());

        RuntimeEnvironment.getApplication().sendBroadcast(badDelete);
        shadowOf(Looper.getMainLooper()).idle();
        // With collect-log still off, the same failure leaves no log file.
        assertFalse(log.exists());

        row(settings, "download_collect_log").performClick();
        assertTrue(AppPrefs.isCollectLogEnabled());
        RuntimeEnvironment.getApplication().sendBroadcast(badDelete);
        // text() gives "" while the file is missing, so polling keeps going until the line is
        // written.
        Await.until(() -> text(log).contains("DownloadService Delete manga failed: mangaId = -1."));

        // Back closes the settings screen by hiding its container.
        more.main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, more.main.findViewById(R.id.fl_main_settings).getVisibility());
    }

    /**
     * Item 0 of device direction forces reading_mode to "1" and disables that row; item 1 sets it
     * back to "0" and enables it. The brightness dialog applies a touched value at once as the
     * window's screenBrightness, progress over 255, and saves it when closed with back.
     */
    @Test
    public void landscapeForcesPaperModeAndBrightnessIsSavedForTheReader() {
        PreferenceFragmentCompat reading = open("Reading");
        ListPreference mode = (ListPreference) reading.findPreference("reading_mode");
        pick(reading, "reading_device_direction", 0);
        assertEquals("0", AppPrefs.getString("reading_device_direction", null));
        assertEquals("1", AppPrefs.getString("reading_mode", null));
        assertFalse(mode.isEnabled());
        pick(reading, "reading_device_direction", 1);
        assertEquals("0", AppPrefs.getString("reading_mode", null));
        assertTrue(mode.isEnabled());

        row(reading, "bright_r").performClick();
        Dialog dialog = dialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.pref_brightness_bar);
        // The bar has no width until it is laid out, and the touch at width / 2 needs one.
        Await.until(() -> bar.getWidth() > 0);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        int chosen = bar.getProgress();
        assertTrue(chosen > 0);
        // For example, progress 128 gives 128 / 255 ≈ 0.502.
        assertEquals(chosen / 255f, dialog.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen, AppPrefs.getInt("bright_r", -1));
    }

    private static void pick(PreferenceFragmentCompat fragment, String key, int item) {
        row(fragment, key).performClick();
        ListView list = ((AlertDialog) dialog()).getListView();
        // The list has no row views until laid out, and performItemClick needs the view at that
        // index.
        Await.until(() -> list.getChildCount() > item);
        list.performItemClick(list.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is the middle of the view, so only x and
        // the action vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }
}
