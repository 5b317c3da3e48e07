/*
 * Drives the scroll reader. Tests reach it from the paged reader through the mode dialog, through
 * the orientation button, or by storing reading_mode "1" before opening. They then check which
 * fragment holds content_frame, the counter, the list's zoom and the chapters of the loaded pages.
 * Steps and HeldPages come from ReaderSteps, and setUp puts the device state in place before any
 * activity starts.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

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
import moe.telnefen.bulumanga.ui.view.ZoomListView;

import static moe.telnefen.bulumanga.ui.ReaderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scroll reader (ReaderFragment), reached through the reader's mode dialog and its
 * orientation button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderScrollTest {

    /**
     * Every chapter, source and page count the assertions expect comes from what this rule serves.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built.
        device();
    }

    /** Opens the chapter, then picks paper rolling in the mode dialog. */
    static ReaderActivity openScrolling(String chapter, String pageInfo) {
        ReaderActivity reader = open(chapter);
        // The paged reader must show its counter before the bars and the dialog can be used.
        awaitPage(reader, pageInfo);
        showBars(reader);
        tapView(reader, R.id.reading_mode);
        // Row 2 is paper rolling, which the next test finds stored as reading_mode "1".
        pickInDialog(2);
        return reader;
    }

    @Test
    public void scrollModeShowsPagesAndScrolls() throws Exception {
        ReaderActivity reader = openScrolling("Chapter 1", "1/3");
        assertEquals("1", AppPrefs.getString("reading_mode", "0"));
        assertEquals(reader.getString(R.string.mode_tip_paper_rolling), text(reader, R.id.reading_mode_tip));
        // Lets the fragment swap run before its type is checked.
        idle(100);
        assertTrue(fragment(reader) instanceof ReaderFragment);
        awaitPage(reader, "1/3");
        shownRow(reader);
        frames(reader, 500);
        screenshot(reader, "scroll");
        View decor = reader.getWindow().getDecorView();
        // the lower third scrolls down by a third of the screen
        for (int i = 0; i < 4; i++) {
            tap(reader, decor.getWidth() / 2f, decor.getHeight() * 0.9f);
            frames(reader, 1200);
        }
        awaitPage(reader, "2/3");
    }

    @Test
    public void seekBarJumpsAndDoubleTapZooms() throws Exception {
        ReaderActivity reader = openScrolling("Chapter 3", "1/4");
        idle(100);
        awaitPage(reader, "1/4");
        shownRow(reader);
        // Progress counts from 0, so 2 on this four-page chapter is page 3.
        seek(reader, 2);
        awaitPage(reader, "3/4");

        ZoomListView list = ((ReaderFragment) fragment(reader)).listView;
        idle(6000);
        View decor = reader.getWindow().getDecorView();
        doubleTap(reader, decor.getWidth() / 2f, decor.getHeight() / 2f);
        // One double tap brings the list's scale factor to 2.0, within 0.01.
        assertEquals(2.0f, list.getScaleFactor(), 0.01f);
    }

    @Test
    public void landscapeForcesScrollMode() throws Exception {
        ReaderActivity reader = open("Chapter 2");
        awaitPage(reader, "1/2");
        showBars(reader);
        // In paged mode the orientation button stores direction "0", switches reading_mode to "1"
        // and asks for landscape, all at once.
        tapView(reader, R.id.device_orientation);
        assertEquals("0", AppPrefs.getString("reading_device_direction", "1"));
        assertEquals("1", AppPrefs.getString("reading_mode", "0"));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        idle(100);
        assertTrue(fragment(reader) instanceof ReaderFragment);
        awaitPage(reader, "1/2");
        shownRow(reader);
    }

    @Test
    public void chapterRefusedOpensOnTheNextTap() throws Exception {
        // the server is busy when the next-chapter button first asks for chapter 2's pages
        HeldPages busy = HeldPages.refuse(503, "mangareader", 2);
        // Stored before open, so the reader starts in scrolling with no dialog.
        AppPrefs.saveString("reading_mode", "1");
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        shownRow(reader);
        showBars(reader);
        tapView(reader, R.id.next_chapter);
        // Only one refused request is counted before the button is tapped again, and it follows
        // the first tap.
        Await.until(() -> busy.sent.get() == 1);
        answered();
        busy.letGo.countDown();
        idle(6000);
        showBars(reader);
        tapView(reader, R.id.next_chapter);
        awaitPage(reader, "Chapter 2", "1/2");
    }

    @Test
    public void nextChapterButtonWhileNeighboursLoad() throws Exception {
        HeldPages neighbours = HeldPages.hold("mangatown", 1, 3);
        AppPrefs.saveString("reading_mode", "1");
        DetailActivity detail = detail();
        DetailActivityTest.chooseSource(detail, 1);
        // In this source chapter 2 has three pages and chapter 3 has two.
        ReaderActivity reader = open(chapterTap(detail, "Chapter 2"));
        awaitPage(reader, "1/3");
        shownRow(reader);
        // page 2 asks for chapter 3 and, back on page 1, the reader asks for chapter 1; both are
        // still on their way when the button is tapped, and come once chapter 3 is shown
        seek(reader, 1);
        awaitPage(reader, "2/3");
        // The wait after each seek makes sure that neighbour's request is out before the next
        // step.
        Await.until(() -> neighbours.sent.get() == 1);
        seek(reader, 0);
        awaitPage(reader, "1/3");
        Await.until(() -> neighbours.sent.get() == 2);
        showBars(reader);
        tapView(reader, R.id.next_chapter);
        awaitPage(reader, "Chapter 3", "1/2");
        neighbours.letGo.countDown();
        answered();
        idle(100);
        // chapter 2 joins above chapter 3, each chapter is there once, and chapter 3 stays shown
        ReaderFragment fragment = (ReaderFragment) fragment(reader);
        // Chapter 2's pages join after the released answers, so the wait is for more than chapter
        // 3's two pages.
        Await.until(() -> fragment.pages.size() > 2);
        assertEquals(Arrays.asList(2, 2, 2, 3, 3), window(fragment.pages));
        // The title still reads chapter 3, though pages were put in above it.
        assertEquals("Chapter 3", text(reader, R.id.chapter_title));
    }
}
