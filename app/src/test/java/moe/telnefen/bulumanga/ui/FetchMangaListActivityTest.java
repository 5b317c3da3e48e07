package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static moe.telnefen.bulumanga.ui.HomeDriver.home;
import static moe.telnefen.bulumanga.ui.HomeDriver.row;
import static moe.telnefen.bulumanga.ui.HomeDriver.start;
import static moe.telnefen.bulumanga.ui.HomeDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manga lists (rank, latest, a category) opened from the home tab, paged two at a time by the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchMangaListActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static final List<String> BY_RATING =
            Arrays.asList("Lantern Road", "Quiet Harbor", "Paper Moon Bakery", "Iron Tide");

    private static List<String> names(FetchMangaListActivity list) {
        List<String> names = new ArrayList<>();
        for (Manga manga : list.mangaList) names.add(manga == null ? null : manga.getName());
        return names;
    }

    @After
    public void framesRunAgain() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Waits for the list's first page, holding frames back (the clock stands still), so the list
     * is not laid out and its end has not shown yet.
     */
    private static void awaitFirstPage(FetchMangaListActivity list) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 2000 && list.mangaList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowChoreographer.setPaused(false);
    }

    /** Starts the list the tap opened and waits for its first page. */
    private static FetchMangaListActivity firstPage(Intent intent) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        FetchMangaListActivity list = Robolectric.buildActivity(FetchMangaListActivity.class, intent).setup().get();
        awaitFirstPage(list);
        return list;
    }

    /** Waits for both pages: two rows do not fill the screen, so the list's end shows at once. */
    private static List<String> allPages(final FetchMangaListActivity list) {
        Await.until(() -> list.mangaList.size() == 4 && !list.mangaList.contains(null));
        return names(list);
    }

    /** The names on the rows the list shows (null for a loading row). */
    private static List<String> shown(FetchMangaListActivity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerList.getChildCount(); i++) {
            TextView name = (TextView) list.recyclerList.getChildAt(i).findViewById(R.id.manga_name);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    private static String title(FetchMangaListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    @Test
    public void rankLatestAndCategoryListsLoadMoreAtTheEnd() throws Exception {
        MainActivity main = start();
        RecyclerView home = home(main);
        View header = row(home, 1);

        FetchMangaListActivity rank = firstPage(tap(main, header.findViewById(R.id.first_label)));
        assertEquals("Ranking", title(rank));
        assertEquals(BY_RATING.subList(0, 2), names(rank));
        assertEquals(BY_RATING, allPages(rank));
        // all four are in: reaching the end again asks for nothing more
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BY_RATING, names(rank));
        Intent detail = tap(rank, rank.recyclerList.getChildAt(0));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", 0));

        FetchMangaListActivity latest = firstPage(tap(main, header.findViewById(R.id.card_text)));
        assertEquals("Latest updates", title(latest));
        assertEquals(Arrays.asList("Iron Tide", "Lantern Road", "Paper Moon Bakery", "Quiet Harbor"),
                allPages(latest));

        // a category list (the "Hot Manga" section's ranking href)
        FetchMangaListActivity category = firstPage(tap(main, row(home, 2).findViewById(R.id.header)));
        assertEquals("Hot Manga", title(category));
        assertEquals(BY_RATING.subList(0, 2), names(category));
        assertEquals(BY_RATING, allPages(category));
    }

    @Test
    public void failurePanelRetryAndFailedLoadMore() throws Exception {
        MainActivity main = start();
        View header = row(home(main), 1);
        standIn.stop();
        StandIn.network(-1);
        FetchMangaListActivity rank = Robolectric.buildActivity(FetchMangaListActivity.class,
                tap(main, header.findViewById(R.id.first_label))).setup().get();
        Await.until(() -> rank.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals(rank.getString(R.string.network_failure), rank.tvNetworkFailure.getText().toString());
        assertEquals(View.GONE, rank.loading.getVisibility());

        // back online: retry loads the first page
        StandIn.network(ConnectivityManager.TYPE_WIFI);
        standIn.server = ContentServer.start(80);
        rank.btnNetworkFailureRefresh.performClick();
        assertEquals(View.GONE, rank.rlNetworkFailure.getVisibility());
        assertEquals(View.VISIBLE, rank.loading.getVisibility());
        awaitFirstPage(rank);
        assertEquals(BY_RATING.subList(0, 2), names(rank));

        // the server goes before the next page: its loading row comes and goes, the first page stays
        final List<String> rows = new ArrayList<>();
        rank.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int position, int count) {
                rows.add("inserted at " + position);
            }

            @Override
            public void onItemRangeRemoved(int position, int count) {
                rows.add("removed");
            }
        });
        standIn.stop();
        Await.until(() -> rows.size() == 2);
        assertEquals(Arrays.asList("inserted at 2", "removed"), rows);
        HomeDriver.frames(rank, 1000);
        assertEquals(BY_RATING.subList(0, 2), names(rank));
        assertEquals(BY_RATING.subList(0, 2), shown(rank));
        assertEquals(View.GONE, rank.rlNetworkFailure.getVisibility());
    }
}
