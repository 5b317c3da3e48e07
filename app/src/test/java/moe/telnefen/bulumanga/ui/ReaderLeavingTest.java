/*
 * Tests what the reader leaves behind: the History row for manga 101, read back with history(),
 * the report that the StandIn rule's server collects, and the ReadingEndActivity opened after the
 * last page. Pages are turned by tapping the right sixth of the screen, by seek() or by a swipe.
 * Each step waits for the page label before the next, so history is only read once the reader has
 * settled. The detail screen's chapter tap then shows that the saved place is used when reading
 * resumes.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.History;

import static moe.telnefen.bulumanga.ui.ReaderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the reader: the history it keeps, the reading report, and the reading-end screen after
 * the last page of the latest chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLeavingTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        device();
    }

    static History history() {
        Await.Result result = new Await.Result();
        DatabaseManager.getInstance().queryHistory(101, result);
        // Await.Result receives the DatabaseManager callback, and get() returns the History the
        // query delivered.
        return result.get();
    }

    @Test
    public void historyFollowsPagesAndReportIsSentOnLeaving() {
        ReaderActivity reader = open("Chapter 1");
        awaitPage(reader, "1/3");
        View decor = reader.getWindow().getDecorView();
        // Five sixths of the width lies on the right side, where a tap turns to the next page; the
        // same point is reused for every turn.
        float right = decor.getWidth() * 5 / 6f;
        tap(reader, right, decor.getHeight() / 2f);
        awaitPage(reader, "2/3");
        tap(reader, right, decor.getHeight() / 2f);
        awaitPage(reader, "3/3");
        // turning into the next chapter, once its first page is there beside this one, is saved
        // at once
        shownPage(reader, 1);
        tap(reader, right, decor.getHeight() / 2f);
        awaitPage(reader, "Chapter 2", "1/2");
        // These are read before onBackPressed, so chapter 2, page 1 come from the chapter turn and
        // not from leaving.
        assertEquals(Integer.valueOf(2), history().getCurrentChapter());
        assertEquals(Integer.valueOf(1), history().getCurrentPageNum());
        tap(reader, right, decor.getHeight() / 2f);
        awaitPage(reader, "2/2");
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        History history = history();
        assertEquals(Integer.valueOf(2), history.getCurrentChapter());
        // Leaving on page 2 of chapter 2 saves that page together with the source the reader used.
        assertEquals(Integer.valueOf(2), history.getCurrentPageNum());
        assertEquals("mangareader", history.getSource());
        // the report reaches the statistics server on Wi-Fi: chapter 2, two chapters read, page 2
        Await.until(() -> !standIn.server.getReports().isEmpty());
        String report = standIn.server.getReports().get(0);
        // contains() checks let the report's other parameters differ without failing, and the
        // whole report is printed as the message when one is missing.
        assertTrue(report, report.contains("tb=rs&mid=101&"));
        assertTrue(report, report.contains("&cide=2&chr=2&"));
        assertTrue(report, report.contains("&scid=1&"));
        assertTrue(report, report.contains("&ep=2"));

        // the detail screen resumes where the reader was left, and the reader opens at that page
        Intent resume = chapterTap("Chapter 2");
        // getIntExtra falls back to 1, so a missing pageId would show up as page 1 and fail.
        assertEquals(2, resume.getIntExtra("pageId", 1));
        ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, resume).setup().get();
        // The reader built from the resume intent opens on page 2 of chapter 2, not on the first
        // page.
        awaitPage(again, "Chapter 2", "2/2");
        shownPage(again);
    }

    @Test
    public void scrollModeKeepsHistoryWhenStopped() {
        // The controller is kept so the test can pause and stop the reader itself, instead of
        // leaving through back.
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, chapterTap("Chapter 3"))
                .setup().windowFocusChanged(true);
        ReaderActivity reader = controller.get();
        awaitPage(reader, "1/4");
        showBars(reader);
        tapView(reader, R.id.reading_mode);
        pickInDialog(2);
        idle(100);
        awaitPage(reader, "1/4");
        shownRow(reader);
        seek(reader, 1);
        awaitPage(reader, "2/4");
        // Pausing and stopping without finishing still saves chapter 3, page 2. seek(reader, 1)
        // reached page 2 because seek positions count from 0, so seek 3 reaches 4/4.
        controller.pause().stop();
        assertEquals(Integer.valueOf(3), history().getCurrentChapter());
        assertEquals(Integer.valueOf(2), history().getCurrentPageNum());
    }

    @Test
    public void lastPageOfLatestChapterOpensReadingEnd() {
        ReaderActivity reader = open("Chapter 3");
        awaitPage(reader, "1/4");
        seek(reader, 3);
        awaitPage(reader, "4/4");
        shownPage(reader);
        View decor = reader.getWindow().getDecorView();
        // A swipe from 80% to 20% of the width goes forward past 4/4 of chapter 3, the latest
        // chapter. The reader therefore finishes and starts the end screen with mangaId 101.
        swipe(reader, decor.getWidth() * 0.8f, decor.getWidth() * 0.2f);
        Await.until(reader::isFinishing);
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReadingEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(101, end.getIntExtra("mangaId", 0));

        ReadingEndActivity screen = Robolectric.buildActivity(ReadingEndActivity.class, end).setup().get();
        // The end screen fills in its title and favourite label after it opens, so each of them is
        // polled. Clicking favourite changes the label from add to favorited.
        Await.until(() -> "Lantern Road".equals(text(screen, R.id.reading_end_title)));
        assertEquals(screen.getString(R.string.status_ongoing), text(screen, R.id.reading_end_status_text));
        Await.until(() -> screen.getString(R.string.add_to_favorite).equals(text(screen, R.id.reading_end_favorite_text)));
        screen.findViewById(R.id.reading_end_favorite).performClick();
        Await.until(() -> screen.getString(R.string.favorited).equals(text(screen, R.id.reading_end_favorite_text)));
    }
}
