/*
 * Drives the paged reader through ReaderActivity as a finger would, using the shared steps in
 * ReaderSteps. Each test opens a chapter from the detail screen and waits for the page counter. It
 * then taps, swipes, drags the seek bar or picks in the mode dialog, and checks the counter, the
 * chapter title, the stored preferences or the image matrix. setUp puts the device state in place
 * before any activity starts. Tests about chapter changes first put a HeldPages interceptor into
 * the HTTP client, so they decide when the page lists of chosen chapters arrive, or whether they
 * are refused.
 */
package moe.telnefen.bulumanga.ui;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.ui.view.ZoomImageView;

import static moe.telnefen.bulumanga.ui.ReaderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged reader (ReadingFragment), left to right and right to left, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPagedTest {

    /**
     * Every chapter name, page count and source the assertions expect comes from what this rule
     * serves during the test.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        // Must run before open, because it sets the battery intent and the brightness setting and
        // clears the cached connectivity service.
        device();
    }

    @Test
    public void leftToRightShowsPagesAndTurnsThem() throws Exception {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        shownPage(reader);
        assertEquals("Chapter 1", text(reader, R.id.chapter_title));
        // Writes a PNG for looking at by eye and asserts nothing.
        screenshot(reader, "ltr");
        View decor = reader.getWindow().getDecorView();
        // Tap positions are fractions of the window; with w = 1080, w * 5 / 6f gives x = 900, the
        // middle of the right third.
        int w = decor.getWidth();
        int h = decor.getHeight();
        // the right third turns forward
        tap(reader, w * 5 / 6f, h / 2f);
        awaitPage(reader, "2/3");
        // a swipe to the left as well
        swipe(reader, w * 0.8f, w * 0.2f);
        awaitPage(reader, "3/3");
        // the centre shows the bars, which hide again after 5 s
        tap(reader, w / 2f, h / 2f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.main_toolbar).getVisibility());
        // Right after the centre tap the toolbar is visible and toolState is 1; after 7000 ms of
        // idling, past the 5 s, it is back to 0.
        assertEquals(1, reader.toolState);
        // Draws frames so that the bars' animation is on screen for the screenshot.
        frames(reader, 300);
        screenshot(reader, "bars");
        idle(7000);
        assertEquals(0, reader.toolState);
    }

    @Test
    public void seekBarJumpsToPage() {
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        SeekBar seek = (SeekBar) reader.findViewById(R.id.chapter_seeker);
        // The max counts from 0, so four pages give 3, and progress 2 is page 3.
        assertEquals(3, seek.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(2);
        // The listener is called by hand with fromUser true, in the order a drag gives.
        listener.onProgressChanged(seek, 2, true);
        // The counter already reads 3/4 while the thumb is held; the page itself is only awaited
        // after onStopTrackingTouch.
        assertEquals("3/4", reader.progressView.getText().toString());
        listener.onStopTrackingTouch(seek);
        awaitPage(reader, "3/4");
    }

    @Test
    public void nextChapterButtonWhileNeighboursLoad() throws Exception {
        HeldPages neighbours = HeldPages.hold("mangareader", 1, 3);
        ReaderActivity reader = open("Chapter 2");
        awaitPage(reader, "1/2");
        View decor = reader.getWindow().getDecorView();
        showBars(reader);
        // two pages long, chapter 2 asks for both its neighbours; they are still on their way when
        // the button is tapped, and come once chapter 3 is shown
        Await.until(() -> neighbours.sent.get() == 2);
        tapView(reader, R.id.next_chapter);
        awaitPage(reader, "Chapter 3", "1/4");
        neighbours.letGo.countDown();
        // Waits until the released answers are in, so their callbacks are queued on the looper
        // before idle runs them.
        answered();
        idle(6000);
        // the page before chapter 3's first is chapter 2's last, and each chapter is there once
        ReadingFragment fragment = (ReadingFragment) fragment(reader);
        // -1 asks for the page before the shown one, which must have its image in.
        shownPage(reader, -1);
        // Two pages of chapter 2 and then four of chapter 3: the late answers added no second copy
        // of chapter 3 and no chapter 1 pages.
        assertEquals(Arrays.asList(2, 2, 3, 3, 3, 3), window(fragment.pages));
        // A rightward swipe goes back, to chapter 2's last page.
        swipe(reader, decor.getWidth() * 0.2f, decor.getWidth() * 0.8f);
        awaitPage(reader, "Chapter 2", "2/2");
    }

    @Test
    public void chapterRefusedOpensOnTheNextTap() throws Exception {
        // the server is busy while chapter 2's pages are first asked for: by chapter 1 for its
        // neighbour, then by the next-chapter button
        HeldPages busy = HeldPages.refuse(503, "mangareader", 2);
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        // One refused request: chapter 1 asking for its neighbour.
        Await.until(() -> busy.sent.get() == 1);
        showBars(reader);
        tapView(reader, R.id.next_chapter);
        // The button's request, refused as well.
        Await.until(() -> busy.sent.get() == 2);
        answered();
        busy.letGo.countDown();
        // Idling 6000 ms passes the 5 s after which the bars hide, so they are shown again before
        // the second tap.
        idle(6000);
        showBars(reader);
        tapView(reader, R.id.next_chapter);
        // After letGo the request passes unchanged and is not held, since the path was already
        // seen, so the second tap opens the chapter.
        awaitPage(reader, "Chapter 2", "1/2");
    }

    @Test
    public void rightToLeftFromModeDialog() throws Exception {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        showBars(reader);
        tapView(reader, R.id.reading_mode);
        // Row 1 of the mode dialog stores reading_mode "2".
        pickInDialog(1);
        assertEquals("2", AppPrefs.getString("reading_mode", "0"));
        assertEquals(reader.getString(R.string.mode_tip_right_to_left), text(reader, R.id.reading_mode_tip));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reading_mode_tip).getVisibility());
        // The idle runs the mode change on the looper before the fragment is read.
        idle(100);
        ReadingFragment fragment = (ReadingFragment) fragment(reader);
        assertFalse(fragment.ltr);
        awaitPage(reader, "1/3");
        shownPage(reader);
        screenshot(reader, "rtl");
        View decor = reader.getWindow().getDecorView();
        // in right to left the left third turns forward
        tap(reader, decor.getWidth() / 6f, decor.getHeight() / 2f);
        awaitPage(reader, "2/3");
        // The right third now goes back a page.
        tap(reader, decor.getWidth() * 5 / 6f, decor.getHeight() / 2f);
        awaitPage(reader, "1/3");
    }

    /**
     * Reads the horizontal scale from the 3x3 image matrix, which getValues flattens into nine
     * floats; MSCALE_X picks its scale-x entry.
     */
    static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void doubleTapZoomsPage() throws Exception {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        ZoomImageView image = shownPage(reader).imageView;
        // The scale the page is fitted with before any zoom; the test needs only a larger value
        // afterwards.
        float fit = scale(image);
        View decor = reader.getWindow().getDecorView();
        doubleTap(reader, decor.getWidth() / 2f, decor.getHeight() / 2f);
        assertTrue(scale(image) > fit);
    }
}
