/*
 * Opens FetchMangaListActivity from taps on the home tab and checks how it pages its list in from
 * ContentServer. A Pages observer goes onto the adapter after create() and before the rest of the
 * lifecycle, then writes each adapter notification into a log of strings. The tests compare that
 * log with the expected order: first page, loading row inserted at the end, loading row removed,
 * full list. The failure test stops server and network to reach the failure panel, then restores
 * them and stops the server again after page one, so the next page fails while the first stays on
 * screen.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

/**
 * Manga lists (rank, latest, a category) opened from the home tab, paged two at a time by the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchMangaListActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The order the rank list and the Hot Manga category list arrive in; the first two make up
     * page one.
     */
    private static final List<String> BY_RATING =
            Arrays.asList("Lantern Road", "Quiet Harbor", "Paper Moon Bakery", "Iron Tide");

    private static List<String> names(FetchMangaListActivity list) {
        List<String> names = new ArrayList<>();
        // A null entry in mangaList is logged as null instead of throwing.
        for (Manga manga : list.mangaList) names.add(manga == null ? null : manga.getName());
        return names;
    }

    /** What the list was told, in order: whole pages with what it then held, and its loading row. */
    private static class Pages extends RecyclerView.AdapterDataObserver {
        /**
         * The activity whose adapter is watched; the tests also reach its views through this
         * field.
         */
        final FetchMangaListActivity list;
        /**
         * The notification log, in the order the adapter sent it.
         */
        final List<String> seen = new ArrayList<>();

        Pages(FetchMangaListActivity list) {
            this.list = list;
            // Registering in the constructor means no notification sent after construction is
            // missed.
            list.adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            // Logs the whole list as it is at that moment, so a second page shows up as a longer
            // list.
            seen.add("page " + names(list));
        }

        @Override
        public void onItemRangeInserted(int position, int count) {
            // Only the position is logged; the expected log holds a single inserted row at 2,
            // right after the two manga of page one.
            seen.add("loading row at " + position);
        }

        @Override
        public void onItemRangeRemoved(int position, int count) {
            seen.add("loading row removed");
        }
    }

    /** Starts the list the tap opened, watching its pages from the start. */
    private static Pages open(Intent intent) {
        // Only create() runs first: the adapter then exists, but start, postCreate and resume have
        // not run, so the observer is in place before them.
        ActivityController<FetchMangaListActivity> controller =
                Robolectric.buildActivity(FetchMangaListActivity.class, intent).create();
        Pages pages = new Pages(controller.get());
        controller.start().postCreate(null).resume().visible();
        return pages;
    }

    /**
     * Waits for both pages: the first shown, then (two rows do not fill the screen, so the list's
     * end shows at once) a loading row while the second loads.
     */
    private static void bothPages(final Pages pages, List<String> names) {
        // Exactly four entries: page of two, loading row at position 2, its removal, then the page
        // of four.
        Await.until(() -> pages.seen.size() == 4);
        assertEquals(Arrays.asList("page " + names.subList(0, 2), "loading row at 2", "loading row removed",
                "page " + names), pages.seen);
    }

    /** The names on the rows the list shows (null for a loading row). */
    private static List<String> shown(FetchMangaListActivity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.recyclerList.getChildCount(); i++) {
            // A loading row has no manga_name view, so findViewById gives null and the row is
            // listed as null.
            TextView name = (TextView) list.recyclerList.getChildAt(i).findViewById(R.id.manga_name);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    private static String title(FetchMangaListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    @Test
    public void rankLatestAndCategoryListsLoadMoreAtTheEnd() {
        MainActivity main = start();
        RecyclerView home = home(main);
        View header = row(home, 1);

        Pages rank = open(tap(main, header.findViewById(R.id.first_label)));
        assertEquals("Ranking", title(rank.list));
        bothPages(rank, BY_RATING);
        // all four are in: reaching the end again asks for nothing more
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, rank.seen.size());
        // The tap goes through the list activity, so the intent read is the one this activity
        // started.
        Intent detail = tap(rank.list, rank.list.recyclerList.getChildAt(0));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", 0));

        Pages latest = open(tap(main, header.findViewById(R.id.card_text)));
        assertEquals("Latest updates", title(latest.list));
        // The latest list has its own order from the server, still delivered two per page.
        bothPages(latest, Arrays.asList("Iron Tide", "Lantern Road", "Paper Moon Bakery", "Quiet Harbor"));

        // a category list (the "Hot Manga" section's ranking href)
        Pages category = open(tap(main, row(home, 2).findViewById(R.id.header)));
        assertEquals("Hot Manga", title(category.list));
        bothPages(category, BY_RATING);
    }

    @Test
    public void failurePanelRetryAndFailedLoadMore() throws Exception {
        MainActivity main = start();
        // The header row is fetched while the server is still up; only after that do server and
        // network go down, so just the list's first request fails.
        View header = row(home(main), 1);
        standIn.stop();
        StandIn.network(-1);
        final Pages pages = open(tap(main, header.findViewById(R.id.first_label)));
        final FetchMangaListActivity rank = pages.list;
        Await.until(() -> rank.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals(rank.getString(R.string.network_failure), rank.tvNetworkFailure.getText().toString());
        // With the failure panel up, the loading view is gone, so the two never show together.
        assertEquals(View.GONE, rank.loading.getVisibility());

        // back online: retry loads the first page; the server then goes before the next one, whose
        // loading row comes and goes while the first page stays
        StandIn.network(ConnectivityManager.TYPE_WIFI);
        standIn.server = ContentServer.start(80);
        // A second observer on the same adapter stops the server on its first onChanged, when page
        // one arrives, so the request for the next page fails.
        rank.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                standIn.stop();
            }
        });
        rank.btnNetworkFailureRefresh.performClick();
        assertEquals(View.GONE, rank.rlNetworkFailure.getVisibility());
        assertEquals(View.VISIBLE, rank.loading.getVisibility());
        // Three entries, not four: the loading row comes and goes, but no second page arrives.
        Await.until(() -> pages.seen.size() == 3);
        assertEquals(Arrays.asList("page " + BY_RATING.subList(0, 2), "loading row at 2", "loading row removed"),
                pages.seen);
        // A second of drawn frames lets the removal animation finish, so the children left are the
        // two manga rows and no null loading row.
        HomeDriver.frames(rank, 1000);
        assertEquals(BY_RATING.subList(0, 2), shown(rank));
        assertEquals(View.GONE, rank.rlNetworkFailure.getVisibility());
    }
}
