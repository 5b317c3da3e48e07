/*
 * Drives MainActivity's feature tab through HomeDriver, with the server run by the StandIn rule.
 * Each test starts the app and waits for the home RecyclerView to have rows. It then checks the
 * section titles in featureFragment.featureList against what the rows display. Responses are
 * checked as saved to the "feature" cache file, and a cache file written before start is shown
 * before any request. Server and network are switched off and back on through StandIn to reach the
 * failure view, the retry and pull-to-refresh. HomeDriver.tap takes the next started intent, so
 * each tap's intent is read before the next tap.
 */
package moe.telnefen.bulumanga.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static moe.telnefen.bulumanga.ui.HomeDriver.cache;
import static moe.telnefen.bulumanga.ui.HomeDriver.frames;
import static moe.telnefen.bulumanga.ui.HomeDriver.home;
import static moe.telnefen.bulumanga.ui.HomeDriver.read;
import static moe.telnefen.bulumanga.ui.HomeDriver.row;
import static moe.telnefen.bulumanga.ui.HomeDriver.start;
import static moe.telnefen.bulumanga.ui.HomeDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The feature (home) tab against the stand-in server: sections, cache, refresh, error view,
 * banner auto-scroll, and where each home item leads.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureTabTest {

    /**
     * Tests that stop the server and start it again put the new ContentServer into this rule's
     * public server field.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Keeps the entries in order, untitled ones included, so the result compares with SECTIONS
     * position by position.
     */
    private static List<String> titles(List<Entry> entries) {
        List<String> titles = new ArrayList<>();
        for (Entry entry : entries) titles.add(entry.getTitle());
        return titles;
    }

    /**
     * Section order as delivered by ContentServer, which is also the adapter row order: 0 is the
     * banner pager, 1 the header, 2 Hot Manga, 3 Just Updated, 4 Genres, 5 the About web item.
     */
    private static final List<String> SECTIONS =
            Arrays.asList("Featured", "", "Hot Manga", "Just Updated", "Genres", "About");

    /** The title on the banner page the pager shows. */
    private static String banner(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children, so the page on screen is found by
        // matching its left edge to the pager's scroll offset; with a page width of 1080, the
        // second page sits at left 1080 once scrollX is 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
            }
        }
        // No child lines up while a scroll is still moving, so this null makes a title assertion
        // fail instead of matching a half-scrolled page.
        return null;
    }

    /** Whether the banner page with this title shows its image. */
    private static boolean loaded(ViewPager pager, String title) {
        // Looks the page up by its title, not by what is on screen, so a neighbour page that
        // already exists but is off screen can be checked too.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.tv_title).equals(title)) {
                return ((ImageView) page.findViewById(R.id.cover)).getDrawable() != null;
            }
        }
        // Also false while no page with that title exists yet, so an Await.until on it keeps
        // waiting.
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsFromServerAndBannerAutoScroll() {
        MainActivity activity = start();
        final RecyclerView list = home(activity);
        // featureList is the parsed model and the rows are what got bound; checking both tells a
        // parsing difference from a binding one.
        assertEquals(SECTIONS, titles(activity.featureFragment.featureList));
        View header = row(list, 1);
        assertEquals("Ranking", text(header, R.id.first_label));
        assertEquals("Updates", text(header, R.id.card_text));
        assertEquals("Hot Manga", text(row(list, 2), R.id.title));
        // the response is kept as the "feature" cache
        Await.until(() -> read(cache("feature")).endsWith("]"));
        assertTrue(read(cache("feature")).contains("\"Just Updated\""));

        // Featured, by rating: Lantern Road, Quiet Harbor, Paper Moon Bakery; every 5 s the next
        final ViewPager pager = (ViewPager) row(list, 0);
        assertEquals("Lantern Road", banner(pager));
        // the auto-scroll starts once the first two banner images are in
        Await.until(() -> loaded(pager, "Lantern Road") && loaded(pager, "Quiet Harbor"));
        for (String next : new String[]{"Quiet Harbor", "Paper Moon Bakery"}) {
            // Moves the looper clock by one 5 s interval so the scheduled scroll runs, then draws
            // 700 ms of frames so the smooth scroll finishes; banner() only finds a page once
            // scrollX lands exactly on its left edge.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            frames(activity, 700);
            assertEquals(next, banner(pager));
        }
    }

    @Test
    public void cachedSectionsShownFirstThenPullToRefresh() throws Exception {
        // A one-section cache with one item is written before start, and the server is stopped, so
        // anything shown can only come from this file.
        HomeDriver.write(cache("feature"),
                "[{\"title\":\"Cached\",\"type\":1,\"items\":[{\"title\":\"Kept while offline\"}]}]");
        standIn.stop();
        MainActivity activity = start();
        final MainFeatureFragment feature = activity.featureFragment;
        View view = feature.getView();
        assertEquals(Arrays.asList("Cached"), titles(feature.featureList));
        // the request fails: what is shown stays, with no error view
        HomeDriver.settle();
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_network_failure).getVisibility());
        assertEquals("Kept while offline", text(row(home(activity), 0), R.id.subtitle));

        // the server is back; pulling the list down fetches the sections again
        standIn.server = ContentServer.start(80);
        // The drag goes to the refresh layout itself, so its touch handling, not a direct refresh
        // call, starts the request.
        pull(activity, view.findViewById(R.id.refresh_layout));
        // Waits for the one cached section to be replaced by all six from the server.
        Await.until(() -> feature.featureList.size() == SECTIONS.size());
        assertEquals(SECTIONS, titles(feature.featureList));
        assertFalse(feature.refreshLayout.isRefreshing());
        Await.until(() -> read(cache("feature")).contains("\"Hot Manga\""));
        // "Just Updated" is bound to the row "Cached" had, whose "More" was hidden
        assertEquals(View.VISIBLE, row(home(activity), 3).findViewById(R.id.footer).getVisibility());
    }

    @After
    public void hostAnimations() {
        // pull is the only place that turns real view animations on; turning them off after every
        // test keeps the next test on the default.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Drags a finger down the view, as a user pulls to refresh. The spinner's animation runs as on
     * a device (its end is what starts the refresh).
     */
    private static void pull(MainActivity activity, View view) {
        ShadowView.setUseRealViewAnimations(true);
        // Every event shares one down time, and event times grow with y, so the drag has a steady
        // speed.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // y runs 30, 50 … 330 in 20 px steps: 16 moves, a 320 px drag down from the touch at y 10.
        for (int y = 30; y <= 330; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifts at the last move's position, 400 ms after the touch began.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, 330, 0));
        // 500 ms of drawn frames lets the spinner's animation reach its end, which is what starts
        // the refresh.
        frames(activity, 500);
    }

    @Test
    public void errorViewWithoutCacheAndServerDownThenRetry() throws Exception {
        // No server, no network and no cache file, so the tab has nothing to show except the
        // failure view.
        standIn.stop();
        StandIn.network(-1);
        MainActivity activity = start();
        final View view = activity.featureFragment.getView();
        final View error = view.findViewById(R.id.rl_network_failure);
        Await.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.failed_to_load_check_network), text(view, R.id.tv_network_failure));

        // "check network" opens the wireless settings (where the device has them)
        HomeDriver.wirelessSettings();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
                tap(activity, view.findViewById(R.id.btn_network_failure_check_network)).getAction());

        // connected again, and the server is up: refresh loads the sections
        StandIn.network(ConnectivityManager.TYPE_WIFI);
        standIn.server = ContentServer.start(80);
        // performClick runs on the spot, so the error view is already hidden and the loading view
        // shown before any reply comes back.
        view.findViewById(R.id.btn_network_failure_refresh).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading).getVisibility());
        Await.until(() -> activity.featureFragment.featureList.size() == SECTIONS.size());
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares only the component, package and class; callers check the extras themselves.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), screen), intent.getComponent());
    }

    @Test
    public void homeItemsOpenByRefType() {
        MainActivity activity = start();
        RecyclerView list = home(activity);

        // banner and manga cards (ref-type 1): the detail of that catalogue manga
        ViewPager pager = (ViewPager) row(list, 0);
        // Same scroll-offset match as banner(), but keeps the page view so it can be tapped.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        Intent intent = tap(activity, page);
        assertOpens(DetailActivity.class, intent);
        // 101 is Lantern Road, the top-rated manga, which the pager shows first.
        assertEquals(101, intent.getIntExtra("mangaId", 0));
        View hot = row(list, 2);
        RecyclerView cards = (RecyclerView) hot.findViewById(R.id.list_content);
        // The second card in Hot Manga, whose cards follow the rating order.
        assertEquals(104, tap(activity, cards.getChildAt(1)).getIntExtra("mangaId", 0));
        View updated = row(list, 3);
        assertEquals("Iron Tide", text(updated, R.id.subtitle));
        // Just Updated shows its first manga in the row itself; its cover carries that manga's id,
        // 103 (Iron Tide).
        assertEquals(103, tap(activity, updated.findViewById(R.id.cover)).getIntExtra("mangaId", 0));

        // the header: ranking (type 0), categories, latest updates (type 1)
        View header = row(list, 1);
        intent = tap(activity, header.findViewById(R.id.first_label));
        assertOpens(FetchMangaListActivity.class, intent);
        // The default of -1 tells a missing extra apart from the ranking type 0.
        assertEquals(0, intent.getIntExtra("type", -1));
        assertOpens(CategoryActivity.class, tap(activity, header.findViewById(R.id.second_label)));
        assertEquals(1, tap(activity, header.findViewById(R.id.card_text)).getIntExtra("type", -1));

        // a section's "More" (ref-type 2): its manga list by href, titled by the section
        intent = tap(activity, row(list, 2).findViewById(R.id.header));
        assertOpens(FetchMangaListActivity.class, intent);
        assertEquals("/bulu/list/m/ranking", intent.getStringExtra("href"));
        assertEquals("Hot Manga", intent.getStringExtra("title"));
        assertEquals("/bulu/list/m/latest", tap(activity, updated.findViewById(R.id.footer)).getStringExtra("href"));

        // genres: a genre card opens its list, "More" (ref-type 3) the category screen
        View genres = row(list, 4);
        // Child 0 of the genre strip is the Action card.
        intent = tap(activity, ((ViewGroup) genres.findViewById(R.id.list_content)).getChildAt(0));
        assertOpens(FetchMangaListActivity.class, intent);
        assertEquals("/bulu/list/m/genre/Action", intent.getStringExtra("href"));
        assertEquals("Action", intent.getStringExtra("title"));
        assertOpens(CategoryActivity.class, tap(activity, genres.findViewById(R.id.header)));

        // a web item (ref-type 0): a VIEW intent for its address
        intent = tap(activity, row(list, 5).findViewById(R.id.cover));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://comics.example/about"), intent.getData());
    }
}
