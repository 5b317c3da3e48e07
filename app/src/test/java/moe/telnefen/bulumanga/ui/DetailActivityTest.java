/*
 * Tests DetailActivity opened from the main screen's "Lantern Road" card. It covers fetching and
 * storing manga 101, keeping a recent stored copy, the failure panel, the chapter grid and its
 * order, the favourite toggle and the source dialog. Static helpers seed the database through
 * DatabaseManager, read it back synchronously through Await.Result, and find views by the text
 * they show. Most checks wait with Await.until because loads finish off the test thread. Started
 * activities are checked through the Intents Robolectric records, not by launching them.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen (jobs C1-C6), opened from the feature tab's "Lantern Road" card.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static final String SUMMARY = "A courier carries lanterns along a road that only appears at night.";

    @Rule
    public StandIn standIn = new StandIn();

    /** The view that handles a tap on the shown text, or null. */
    static View tappable(View v, String text) {
        // Only a shown TextView with exactly this text matches; from there the search climbs the
        // parents to the first one with a click listener, giving null if none has one.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        // Otherwise the children are searched depth-first, so the first match in layout order
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the manga's card on the feature tab and returns the Intent that produced. */
    static Intent detailIntentFromFeatureTab() {
        return detailIntentFromFeatureTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static Intent detailIntentFromFeatureTab(MainActivity main) {
        View[] card = new View[1];
        // The one-element array lets the lambda hand back the view it found, since a lambda can
        // capture only effectively final locals.
        Await.until(() -> (card[0] = tappable(main.getWindow().getDecorView(), "Lantern Road")) != null);
        card[0].performClick();
        // Returns the Intent the card started; the detail activity itself is not launched.
        return shadowOf(main).getNextStartedActivity();
    }

    static DetailActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** A stored copy of manga 101 with two chapters, different from the catalogue's. */
    static void cacheManga(long version) {
        Manga manga = new Manga();
        manga.setMangaId(101);
        manga.setName("Lantern Road");
        manga.setAuthor("Old Author");
        manga.setSummary("Old summary");
        manga.setLatestSource("mangareader");
        manga.setLatestChapter(2);
        manga.setVersion(version);
        // Sources are stored as a JSON string; mangatown is the second entry the source dialog
        // lists.
        manga.setSources("[{\"source\":\"mangareader\"},{\"source\":\"mangatown\"}]");
        DatabaseManager.getInstance().saveManga(manga);
        Await.Result saved = new Await.Result();
        DatabaseManager.getInstance().saveChapters(101, Arrays.asList(chapter(1), chapter(2)), saved);
        // Blocks until the chapters are written, so the activity opened next finds them.
        saved.get();
    }

    static Chapter chapter(int id) {
        Chapter chapter = new Chapter();
        chapter.setChapterId(id);
        chapter.setName("Chapter " + id);
        chapter.setSize(1000);
        return chapter;
    }

    /**
     * Adapts DatabaseManager's callback style: the call fills the Result, and get waits for it and
     * casts to the caller's type.
     */
    static <T> T query(java.util.function.Consumer<Await.Result> call) {
        Await.Result result = new Await.Result();
        call.accept(result);
        return result.get();
    }

    static String summaryShown(DetailActivity detail) {
        // The summary is in the info fragment, whose views may not exist yet, so null means
        // nothing is shown.
        return detail.infoFragment == null || detail.infoFragment.tvSummaryContent == null ? null
                : detail.infoFragment.tvSummaryContent.getText().toString();
    }

    /** The chapter tab's grid rows once laid out: the header, then one button per chapter. */
    static List<String> chapterButtons(DetailActivity detail) {
        // The grid sits on the second tab, which is selected so its RecyclerView is laid out; the
        // wait needs one row per chapter plus the header at child 0.
        Await.until(() -> detail.tabs.getTabCount() == 2);
        detail.tabs.getTabAt(1).select();
        Await.until(() -> detail.chapterFragment != null && detail.chapterFragment.recyclerGrid != null
                && detail.chapterFragment.recyclerGrid.getChildCount() == detail.chapters.size() + 1);
        ViewGroup grid = detail.chapterFragment.recyclerGrid;
        // Starting at index 1 skips the header, so text i-1 belongs to chapter row i.
        String[] texts = new String[grid.getChildCount() - 1];
        for (int i = 1; i < grid.getChildCount(); i++) {
            texts[i - 1] = ((TextView) grid.getChildAt(i).findViewById(R.id.chapter_item_button)).getText().toString();
        }
        return Arrays.asList(texts);
    }

    @Test
    public void fetchesShowsAndSavesMangaAndReadsFromChapterOneWithoutHistory() {
        DetailActivity detail = open(detailIntentFromFeatureTab());
        Await.until(() -> SUMMARY.equals(summaryShown(detail)));
        assertEquals("Lantern Road", detail.tvName.getText().toString());
        assertEquals("Mira Castell", detail.tvAuthor.getText().toString());
        assertEquals("Source: mangareader", detail.tvSource.getText().toString());
        assertEquals("Chapter 3 · 2024.05.12", detail.infoFragment.tvReleaseContent.getText().toString());
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2", "Chapter 3"), chapterButtons(detail));
        // The fetched manga and its three chapters are also written to the database.
        Manga saved = query(r -> DatabaseManager.getInstance().queryManga(101, r));
        assertEquals("Mira Castell", saved.getAuthor());
        List<Chapter> chapters = query(r -> DatabaseManager.getInstance().loadChapters(saved, false, r));
        assertEquals(3, chapters.size());

        // No history: the read button starts chapter 1 at page 1 of the manga's latest source.
        assertEquals("Start reading", detail.btnReadText.getText().toString());
        detail.btnRead.performClick();
        assertOpensReader(shadowOf(detail).getNextStartedActivity(), 1, 1, "mangareader");
    }

    @Test
    public void staleCachedMangaIsShownThenReplacedByTheFetchedOne() {
        // Two hours old, so the stored copy is shown first and then replaced by the fetched one.
        cacheManga(System.currentTimeMillis() - 2 * 3600 * 1000L);
        DetailActivity detail = open(detailIntentFromFeatureTab());
        Await.until(() -> "Mira Castell".equals(detail.tvAuthor.getText().toString()) && detail.chapters.size() == 3);
        Await.until(() -> SUMMARY.equals(summaryShown(detail)));
        assertEquals(View.VISIBLE, detail.infoFragment.tvReleaseContent.getVisibility());
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2", "Chapter 3"), chapterButtons(detail));
        Manga saved = query(r -> DatabaseManager.getInstance().queryManga(101, r));
        assertEquals(SUMMARY, saved.getSummary());
    }

    @Test
    public void freshCachedMangaIsKeptUntilPullToRefresh() {
        // A copy stamped now counts as recent, so no fetch runs until pull-to-refresh.
        cacheManga(System.currentTimeMillis());
        DetailActivity detail = open(detailIntentFromFeatureTab());
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), chapterButtons(detail));
        assertEquals("Old Author", detail.tvAuthor.getText().toString());
        assertEquals("Old summary", summaryShown(detail));

        pullToRefresh(detail);
        Await.until(() -> "Mira Castell".equals(detail.tvAuthor.getText().toString()));
        Await.until(() -> SUMMARY.equals(summaryShown(detail)));
    }

    static void pullToRefresh(DetailActivity detail) {
        // What the layout calls once a pull is released past its threshold.
        try {
            // mListener is read by reflection because the layout offers no getter for its refresh
            // listener; any reflection failure fails the test as an AssertionError.
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class
                    .getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(detail.refreshLayout)).onRefresh();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedFetchWithoutCacheShowsFailurePanelAndRetryLoads() throws Exception {
        Intent intent = detailIntentFromFeatureTab();
        // Stopped only after the Intent is taken, because getting it needs the main screen to load
        // its cards.
        standIn.stop();
        DetailActivity detail = open(intent);
        Await.until(() -> detail.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals("Could not load this manga. Please try again.", detail.tvNetworkFailure.getText().toString());

        // Restarting on port 80 lets the retry reach the same address as before.
        standIn.server = ContentServer.start(80);
        detail.btnNetworkFailureRefresh.performClick();
        Await.until(() -> "Lantern Road".equals(detail.tvName.getText().toString()));
        assertEquals(View.GONE, detail.rlNetworkFailure.getVisibility());
    }

    @Test
    public void failedFetchWithCachedMangaKeepsShowingIt() {
        // A stale copy with the server down: the stored chapters and author stay on screen and no
        // failure panel appears.
        cacheManga(System.currentTimeMillis() - 2 * 3600 * 1000L);
        Intent intent = detailIntentFromFeatureTab();
        standIn.stop();
        DetailActivity detail = open(intent);
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), chapterButtons(detail));
        assertEquals("Old Author", detail.tvAuthor.getText().toString());
        assertEquals(View.GONE, detail.rlNetworkFailure.getVisibility());
    }

    static void readBefore(String source, int chapterId, int page) {
        Manga manga = new Manga();
        manga.setMangaId(101);
        DatabaseManager.getInstance().saveHistory(source, manga, chapterId, page);
    }

    static void assertOpensReader(Intent intent, int chapterId, int pageId, String source) {
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapterId, ((Chapter) intent.getParcelableExtra("chapter")).getChapterId());
        // 0 is the value returned when pageId is missing, and no expected page uses it.
        assertEquals(pageId, intent.getIntExtra("pageId", 0));
        assertEquals(source, intent.getStringExtra("source"));
    }

    static View chapterButton(DetailActivity detail, int position) {
        // Position 0 is the header, so in ascending order position n is chapter n.
        return detail.chapterFragment.recyclerGrid.getChildAt(position).findViewById(R.id.chapter_item_button);
    }

    @Test
    public void chapterGridMarksReadingChapterOpensReaderAndSavesOrder() {
        // History at chapter 2, page 2 on mangatown, so the read button continues there and the
        // grid marks chapter 2.
        readBefore("mangatown", 2, 2);
        Intent intent = detailIntentFromFeatureTab();
        DetailActivity detail = open(intent);
        Await.until(() -> "Continue chapter 2".equals(detail.btnReadText.getText().toString()));
        chapterButtons(detail);
        // Child 2 is chapter 2 and child 1 is chapter 1, so only the former carries the reading
        // mark.
        Await.until(() -> detail.chapterFragment.recyclerGrid.getChildAt(2)
                .findViewById(R.id.chapter_item_reading_mark).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.chapterFragment.recyclerGrid.getChildAt(1)
                .findViewById(R.id.chapter_item_reading_mark).getVisibility());

        chapterButton(detail, 2).performClick();
        // For the chapter last read, the grid opens the history's page and source.
        assertOpensReader(shadowOf(detail).getNextStartedActivity(), 2, 2, "mangatown");
        assertEquals("Source: mangatown", detail.tvSource.getText().toString());
        detail.btnRead.performClick();
        assertOpensReader(shadowOf(detail).getNextStartedActivity(), 2, 2, "mangatown");
        // a source picked in the dialog wins over the history's, in the grid as on the line
        chooseSource(detail, 0);
        chapterButton(detail, 2).performClick();
        assertOpensReader(shadowOf(detail).getNextStartedActivity(), 2, 2, "mangareader");

        // Child 0 is the header, whose order button reverses the list and saves that choice on the
        // manga.
        detail.chapterFragment.recyclerGrid.getChildAt(0).findViewById(R.id.chapter_header_order_button).performClick();
        Await.until(() -> chapterButtons(detail).equals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1")));
        Manga saved = query(r -> DatabaseManager.getInstance().queryManga(101, r));
        assertTrue(saved.getOrderReverse());

        // The same Intent opens a new screen, which must read the saved reverse order.
        DetailActivity reopened = open(intent);
        Await.until(() -> reopened.chapters.size() == 3);
        assertEquals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"), chapterButtons(reopened));
    }

    static int iconOf(android.view.MenuItem item) {
        // Icons are compared by the drawable resource they were created from.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void favouriteToggleFollowsTheStoredFavourite() {
        org.robolectric.android.controller.ActivityController<DetailActivity> controller =
                Robolectric.buildActivity(DetailActivity.class, detailIntentFromFeatureTab()).setup();
        DetailActivity detail = controller.get();
        // Waits for the manga and its chapters, so the menu and the favourite state are ready.
        Await.until(() -> detail.manga != null && detail.chapters.size() == 3);
        android.view.MenuItem item = detail.toolbar.getMenu().findItem(R.id.action_favorite);
        assertEquals(R.drawable.ic_action_favorite_border, iconOf(item));

        // The menu item is clicked through its toolbar view, as a user would click it.
        detail.toolbar.findViewById(R.id.action_favorite).performClick();
        assertNotNull(query(r -> DatabaseManager.getInstance().queryFavorite(101, r)));
        assertEquals(R.drawable.ic_action_favorite, iconOf(item));

        // Back from elsewhere: the stored favourite is shown again, then one removed elsewhere.
        controller.pause().resume();
        // Resuming reloads the stored favourite, so a non-null favorite shows that the reload has
        // run.
        Await.until(() -> detail.favorite != null);
        assertEquals(R.drawable.ic_action_favorite, iconOf(item));
        controller.pause();
        // Removed while paused, so only the reload on resume can pick up the change.
        DatabaseManager.getInstance().removeFavorite(101);
        controller.resume();
        Await.until(() -> !detail.favorited);
        assertEquals(R.drawable.ic_action_favorite_border, iconOf(item));

        // A second add and remove checks that the toggle still works after the reload.
        detail.toolbar.findViewById(R.id.action_favorite).performClick();
        assertNotNull(query(r -> DatabaseManager.getInstance().queryFavorite(101, r)));
        detail.toolbar.findViewById(R.id.action_favorite).performClick();
        assertNull(query(r -> DatabaseManager.getInstance().queryFavorite(101, r)));
        assertEquals(R.drawable.ic_action_favorite_border, iconOf(item));
    }

    @Test
    public void sourceDialogSwitchesSourceForReadingAndDownloading() {
        DetailActivity detail = open(detailIntentFromFeatureTab());
        Await.until(() -> detail.chapters.size() == 3);
        chooseSource(detail, 1);
        assertEquals("Source: mangatown", detail.tvSource.getText().toString());

        detail.btnRead.performClick();
        assertEquals("mangatown", shadowOf(detail).getNextStartedActivity().getStringExtra("source"));
        chapterButtons(detail);
        chapterButton(detail, 1).performClick();
        assertEquals("mangatown", shadowOf(detail).getNextStartedActivity().getStringExtra("source"));
        detail.btnDownload.performClick();
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(101, ((Manga) download.getParcelableExtra("manga")).getMangaId());
        assertEquals("mangatown", download.getStringExtra("source"));
        // With no reading history, the download Intent carries no history or only a null one.
        assertFalse(download.hasExtra("history") && download.getParcelableExtra("history") != null);
    }

    /** Taps the source line and the source at that position in the dialog it opens. */
    static void chooseSource(DetailActivity detail, int position) {
        detail.tvSource.performClick();
        // The dialog is found by its tag, source, because it is shown through the fragment
        // manager.
        Await.until(() -> detail.getSupportFragmentManager().findFragmentByTag("source") != null);
        ListDialogFragment dialog = (ListDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("source");
        android.widget.ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // One row per source; both must be laid out before their names are compared.
        Await.until(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("mangareader", "mangatown"), Arrays.asList(
                ((TextView) list.getChildAt(0)).getText().toString(), ((TextView) list.getChildAt(1)).getText().toString()));
        // Clicks the row at that position, passing the position as the id as well.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
