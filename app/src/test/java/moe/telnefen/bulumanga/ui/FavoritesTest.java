/*
 * Checks the favorites tab of MainActivity against favorites written straight into the database.
 * Each favorite's manga comes from the app's own Retrofit API and JsonHelper applied to the
 * StandIn detail answer, before MainActivity is built and its tab 1 selected. Tests read rows off
 * the RecyclerView and the saved favorites back through queryFavorites, and compare both with the
 * order of addition, in which the newest favorite lists first.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favorites tab of MainActivity, with favorites of the stand-in's mangas in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Kept so a test can pause and resume the main screen to reload the list.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The manga as the stand-in's detail answer gives it. */
    static Manga manga(int id) throws Exception {
        // A synchronous execute on the API, so the manga is ready before it is added.
        return JsonHelper.parseDetail(RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                .getDetail(id).execute().body()).getManga();
    }

    /** Favorites of the mangas, the last one newest; then the favorites tab. */
    private RecyclerView favoritesTab(int... ids) throws Exception {
        for (int id : ids) {
            DatabaseManager.getInstance().addFavorite(manga(id));
            // The short pause keeps each addition later than the one before, so favoritesTab(101,
            // 102) lists 102 first and 101 second.
            Thread.sleep(5);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the tab switch on the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return rows(ids.length);
    }

    private RecyclerView rows(final int count) {
        // Waits for exactly count children; the favorite fragment's view must already exist.
        final RecyclerView list = (RecyclerView) activity.favoriteFragment.getView().findViewById(R.id.recycler_list);
        Await.until(() -> list.getChildCount() == count);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static List<Favorite> stored() {
        // An Await.Result serves as the query's callback and get() returns the list it received.
        Await.Result result = new Await.Result();
        DatabaseManager.getInstance().queryFavorites(result);
        return result.get();
    }

    private Intent started() {
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the Intent off the queue means the next call only sees an activity started later.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listOpensDetailAndResumesReadingFromHistoryOrChapterOne() throws Exception {
        // History for manga 101: source mangatown, chapter 2, page 3, which continuing must
        // reproduce.
        DatabaseManager.getInstance().saveHistory("mangatown", manga(101), 2, 3);
        RecyclerView list = favoritesTab(101, 102);
        assertEquals("Paper Moon Bakery", text(list, 0, R.id.text_title));
        assertEquals("Lantern Road", text(list, 1, R.id.text_title));
        // The history-based label appears only after the history has loaded, so it is waited for.
        Await.until(() -> text(list, 1, R.id.btn_action).equals("Continue reading"));
        assertEquals("Start reading", text(list, 0, R.id.btn_action));

        list.getChildAt(1).performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", -1));
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        Await.until(() -> ((TextView) detailActivity.findViewById(R.id.tv_name)).getText().toString().equals("Lantern Road"));

        list.getChildAt(1).findViewById(R.id.btn_action).performClick();
        Intent reader = started();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, ((Chapter) reader.getParcelableExtra("chapter")).getChapterId());
        assertEquals(3, reader.getIntExtra("pageId", -1));
        assertEquals("mangatown", reader.getStringExtra("source"));

        // No history: chapter 1, page 1.
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        reader = started();
        assertEquals(102, ((Chapter) reader.getParcelableExtra("chapter")).getMangaId());
        assertEquals(1, ((Chapter) reader.getParcelableExtra("chapter")).getChapterId());
        assertEquals(1, reader.getIntExtra("pageId", -1));
        // Without history no source is passed, leaving the reader to choose.
        assertNull(reader.getStringExtra("source"));

        // A favorite added elsewhere shows on the next resume.
        DatabaseManager.getInstance().addFavorite(manga(103));
        // The list is reloaded on resume, so the third favorite appears without rebuilding the
        // activity.
        controller.pause().resume();
        assertEquals(3, rows(3).getChildCount());
    }

    @Test
    public void editModeSelectsDeletesAndBlocksSwipe() throws Exception {
        RecyclerView list = favoritesTab(101, 102, 103);
        View pager = activity.findViewById(R.id.pager);
        TextView delete = (TextView) activity.findViewById(R.id.btn_delete);
        View selectAll = activity.findViewById(R.id.cb_select);

        activity.findViewById(R.id.menu_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_edit).getVisibility());
        // In edit mode the pager declines touches, so swiping to another tab is blocked.
        assertFalse(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        list.getChildAt(0).performClick();
        assertEquals("Delete (1)", delete.getText().toString());
        selectAll.performClick();
        assertEquals("Delete (3)", delete.getText().toString());
        selectAll.performClick();
        assertEquals("Delete", delete.getText().toString());

        // The order is 103, 102, 101, so row 1 is manga 102; after deleting, 103 and 101 remain
        // and 101 is the second stored favorite.
        list.getChildAt(1).performClick();
        delete.performClick();
        assertEquals(2, rows(2).getChildCount());
        assertEquals(2, stored().size());
        assertEquals(101, stored().get(1).getMangaId());
        // Deleting leaves edit mode.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_edit).getVisibility());
        // Outside edit mode the pager takes the touch again.
        assertTrue(pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
    }

    @Test
    public void dragReordersAndLeavingEditSavesOrder() throws Exception {
        RecyclerView list = favoritesTab(101, 102, 103);
        activity.findViewById(R.id.menu_edit).performClick();
        Await.until(() -> list.getChildAt(0).findViewById(R.id.image_status).getVisibility() == View.VISIBLE);

        // Long press on the first row, then drag it below the second.
        View first = list.getChildAt(0);
        float x = first.getWidth() / 4f;
        float y = first.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Twelve steps of 50 ms hold the press for 600 ms of main-looper time, long enough to
        // start the drag.
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 0.6f));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.2f));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f));
        Await.until(() -> text(list, 0, R.id.text_title).equals("Paper Moon Bakery"));

        // Leaving edit mode saves the dragged order, which the stored favorites then follow.
        activity.findViewById(R.id.menu_edit).performClick();
        List<Favorite> saved = stored();
        assertEquals(102, saved.get(0).getMangaId());
        assertEquals(103, saved.get(1).getMangaId());
        assertEquals(101, saved.get(2).getMangaId());
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys held.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
