/*
 * Tests HistoryActivity against records saved through DatabaseManager. open() starts MainActivity,
 * clicks its home menu item and builds HistoryActivity from the intent that click started. It
 * stores the result in the history field that rows(), started() and the test bodies use. The tests
 * check newest-first order, the detail and reader intents that row taps start, and edit mode:
 * selecting rows and deleting them from both the screen and the database.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history screen, opened by the up button of MainActivity's feature tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by open(); rows() and started() read it, so open() has to run first in each test.
     */
    private HistoryActivity history;

    private HistoryActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home menu item is what starts HistoryActivity; its started intent is then used to
        // build that activity.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent intent = shadowOf(main).getNextStartedActivity();
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        return history;
    }

    private RecyclerView rows(final int count) {
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_list);
        // Waits for exactly count children, so an earlier, shorter list does not satisfy the wait.
        Await.until(() -> list.getChildCount() == count);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.manga_name)).getText().toString();
    }

    private Intent started() {
        // peek leaves the intent in place while waiting; getNextStartedActivity then takes it, so
        // the next call waits for a new one.
        Await.until(() -> shadowOf(history).peekNextStartedActivity() != null);
        return shadowOf(history).getNextStartedActivity();
    }

    private static List<History> stored() {
        // Await.Result receives the query's outcome, and get() returns it as the list of stored
        // records.
        Await.Result result = new Await.Result();
        DatabaseManager.getInstance().queryHistoryByDate(result);
        return result.get();
    }

    @Test
    public void newestFirstOpensDetailResumesAndDeletesSelected() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        db.saveHistory("mangatown", FavoritesTest.manga(101), 2, 3);
        // The short sleeps keep the three saves from falling in the same millisecond, so newest
        // first gives 102, 103, 101.
        Thread.sleep(5);
        db.saveHistory("mangareader", FavoritesTest.manga(103), 1, 1);
        Thread.sleep(5);
        db.saveHistory("mangareader", FavoritesTest.manga(102), 3, 2);
        open();
        RecyclerView list = rows(3);
        assertEquals("Paper Moon Bakery", name(list, 0));
        assertEquals("Iron Tide", name(list, 1));
        assertEquals("Lantern Road", name(list, 2));

        // Row 2 is the oldest record, manga 101.
        list.getChildAt(2).performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", -1));

        list.getChildAt(2).findViewById(R.id.continue_read).performClick();
        Intent reader = started();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader's chapter and page come from the saved record: saveHistory("mangatown", manga
        // 101, 2, 3) gives chapter 2, page 3 and source mangatown.
        assertEquals(101, ((Chapter) reader.getParcelableExtra("chapter")).getMangaId());
        assertEquals(2, ((Chapter) reader.getParcelableExtra("chapter")).getChapterId());
        assertEquals(3, reader.getIntExtra("pageId", -1));
        assertEquals("mangatown", reader.getStringExtra("source"));

        history.findViewById(R.id.menu_edit).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_edit).getVisibility());
        TextView delete = (TextView) history.findViewById(R.id.btn_delete);
        // Select all gives a count of 3; the second click clears it, so the taps on rows 0 and 2
        // (102 and 101) leave only 103 unselected.
        history.findViewById(R.id.cb_select).performClick();
        assertEquals("Delete (3)", delete.getText().toString());
        history.findViewById(R.id.cb_select).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("Delete (2)", delete.getText().toString());
        delete.performClick();
        // After the delete, both the screen and the database hold only Iron Tide, 103.
        assertEquals("Iron Tide", name(rows(1), 0));
        assertEquals(1, stored().size());
        assertEquals(103, stored().get(0).getMangaId());
        // Edit mode ends after a delete, with its bar hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.ll_edit).getVisibility());
    }

    @Test
    public void noHistoryShowsNoListAndNoEditMode() throws Exception {
        open();
        assertEquals(0, stored().size());
        // The empty database gives no signal to wait on, so a fixed 200 ms sleep and an idle main
        // looper give the activity time to finish loading.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.menu_edit).performClick();
        // With no history, recycler_list is absent from the layout, and tapping Edit leaves the
        // label unchanged.
        assertNull(history.findViewById(R.id.recycler_list));
        assertEquals("Edit", ((TextView) history.findViewById(R.id.menu_edit)).getText().toString());
    }
}
