/*
 * Tests the reader's bars, with native graphics, using the ReaderSteps helpers to open a chapter,
 * wait for a page label, show the bars and tap views. setUp runs device() before each test and
 * tearDown runs freshProcess() after it, so no reader state carries over between tests. The tests
 * drive the brightness seek bar's listener by hand, send battery, connectivity and time tick
 * broadcasts, toggle the favourite and download buttons, and switch source through a dialog. They
 * then check views, AppPrefs values and database rows.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.view.CustomBatteryView;

import static moe.telnefen.bulumanga.ui.ReaderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's bars: brightness, the battery, clock and network indicators, the favourite and
 * download buttons and the source button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderBarsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        device();
    }

    @After
    public void tearDown() throws Exception {
        freshProcess();
    }

    static int battery(ReaderActivity reader) throws Exception {
        // The battery level is read from CustomBatteryView's private progress field by reflection,
        // so renaming that field breaks this helper at run time, not at compile time.
        Field progress = CustomBatteryView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return (Integer) progress.get(reader.findViewById(R.id.battery));
    }

    @Test
    public void brightnessBarDimsAndIsSaved() {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        showBars(reader);
        tapView(reader, R.id.brightness_settings);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.settings_bar).getVisibility());
        SeekBar bar = (SeekBar) reader.findViewById(R.id.brightness_seekbar);
        // The bar opens at 200 before any change.
        assertEquals(200, bar.getProgress());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand in the start, change and stop order of a drag, with
        // fromUser true. setProgress on its own would report a change that did not come from the
        // user.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(100);
        listener.onProgressChanged(bar, 100, true);
        listener.onStopTrackingTouch(bar);
        // The saved value is the raw bar progress, not the scaled brightness.
        assertEquals(100, AppPrefs.getInt("bright_r", -1));
        // 100/255 of the bar, scaled by 5/7, is above the lowest window brightness
        assertEquals(100f / 255f * 5f / 7f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // Worked example: 100/255 × 5/7 ≈ 0.280 is above 0.2, so the window carries the whole
        // value and the overlay stays clear.
        assertEquals(0f, reader.findViewById(R.id.dim_overlay).getAlpha(), 0.001f);
        bar.setProgress(20);
        listener.onProgressChanged(bar, 20, true);
        listener.onStopTrackingTouch(bar);
        // below it the window stays at 0.2 and the overlay darkens the page
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // Worked example: 20/255 × 5/7 ≈ 0.056 is below 0.2, so alpha = 1 − 0.056/0.2 ≈ 0.72. The
        // window stays at 0.2 and the overlay takes away the rest.
        assertEquals(1f - 20f / 255f * 5f / 7f / 0.2f, reader.findViewById(R.id.dim_overlay).getAlpha(), 0.001f);
        assertEquals(20, AppPrefs.getInt("bright_r", -1));
    }

    @Test
    public void batteryClockAndNetworkFollowTheirBroadcasts() throws Exception {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        // The battery view shows 90 before any battery broadcast is sent.
        assertEquals(90, battery(reader));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(reader, R.id.clock));
        assertEquals("wifi", text(reader, R.id.network));

        // Level 10 out of scale 50 is 20 percent, which is what the view shows afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 10).putExtra("scale", 50));
        // After StandIn.network(-1) and the connectivity broadcast, the network indicator reads
        // "unknown".
        StandIn.network(-1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(60000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertEquals(20, battery(reader));
        assertEquals("unknown", text(reader, R.id.network));
        // The expected clock text is formatted after the broadcasts, so both sides use the current
        // minute.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(reader, R.id.clock));
    }

    @Test
    public void favouriteAndDownloadButtons() {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        showBars(reader);
        tapView(reader, R.id.favorite);
        assertEquals(true, ((CheckBox) reader.findViewById(R.id.favorite)).isChecked());
        Await.Result added = new Await.Result();
        // Await.Result receives the query's callback, and get() hands back the Favorite row the
        // first tap stored for manga 101.
        DatabaseManager.getInstance().queryFavorite(101, added);
        assertNotNull(added.<Favorite>get());

        tapView(reader, R.id.favorite);
        Await.Result removed = new Await.Result();
        DatabaseManager.getInstance().queryFavorite(101, removed);
        // The second tap removes the row, so the same query now delivers null.
        assertNull(removed.<Favorite>get());

        tapView(reader, R.id.download);
        Intent download = shadowOf(reader).getNextStartedActivity();
        assertEquals(DetailDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The download screen gets the reader's Manga as the parcelable extra "manga", with the
        // same manga id.
        assertEquals(101, ((Manga) download.getParcelableExtra("manga")).getMangaId());
    }

    @Test
    public void sourceButtonReloadsChapterFromPickedSource() {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        showBars(reader);
        tapView(reader, R.id.switch_source);
        pickInDialog(1);
        idle(100);
        // After the pick, both the activity's source and the reading fragment's source are
        // mangatown, and the page count of chapter 1 changes from 3 to 2.
        assertEquals("mangatown", reader.source);
        // the other source has two pages for chapter 1
        awaitPage(reader, "1/2");
        assertEquals("mangatown", ((ReadingFragment) fragment(reader)).source);
    }
}
