/*
 * Robolectric tests that open SearchActivity through MainActivity's search action and drive it
 * against the ContentServer held by the StandIn rule. Before each test, recordRequests() uses
 * reflection to replace HttpHelper's static client field with a copy of the app's client. That
 * copy carries an interceptor which logs each answered request into answered and can stop the
 * server just before the first request whose URL contains stopServerBefore; dropRecorder() nulls
 * the field again. openSearch(), submit() and shown() work through the real views, while history()
 * reads saved queries from DatabaseManager. Results come back asynchronously, so every check after
 * a request polls with Await.until.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.SearchHistory;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.stubs.ContentServer;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from MainActivity's toolbar action against the stand-in catalogue (en: 101 Lantern Road,
 * 102 Paper Moon Bakery, 103 Iron Tide, 104 Quiet Harbor; pages of 2).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** "code path" of every request the app's OkHttp client got an answer to. */
    private final List<String> answered = new CopyOnWriteArrayList<>();
    /** A request whose URL contains this finds the server stopped. */
    private volatile String stopServerBefore = "none";
    private SearchActivity search;

    @Before
    public void recordRequests() throws Exception {
        // The field is static, hence set(null, ...); newBuilder() keeps the app client's own
        // configuration and only adds the recording interceptor.
        client().set(null, HttpHelper.getClient().newBuilder().addInterceptor(chain -> {
            // Checked before proceed(), so the matching request itself meets the stopped server
            // and fails.
            if (chain.request().url().toString().contains(stopServerBefore)) {
                stopServerBefore = "none";
                standIn.stop();
            }
            // proceed() throws when the server is down, so failed requests never reach answered.
            Response response = chain.proceed(chain.request());
            answered.add(response.code() + " " + chain.request().url().encodedPath());
            return response;
        }).build());
    }

    @After
    public void dropRecorder() throws Exception {
        // Puts the static field back to null, so HttpHelper no longer holds the client built
        // around this test's standIn and answered.
        client().set(null, null);
    }

    private static Field client() throws Exception {
        Field f = HttpHelper.class.getDeclaredField("client");
        f.setAccessible(true);
        return f;
    }

    private void openSearch() {
        // setup() takes MainActivity through create, start and resume, so its toolbar menu exists
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // Robolectric only records started activities, so the intent MainActivity sent is taken
        // and SearchActivity is built from it, keeping its action and extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private EditText field() {
        // search_src_text is the text field inside the SearchView.
        return (EditText) search.findViewById(R.id.search_src_text);
    }

    /** Types the text and presses the keyboard's search key. */
    private void submit(String text) {
        field().setText(text);
        // Goes through the field's editor-action handling, as the keyboard key would, rather than
        // calling the SearchView directly.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Collects the non-empty text of every visible TextView, depth first in child order with a
     * parent before its children; a GONE or INVISIBLE view hides its whole subtree. Ancestors are
     * not checked, so callers pass views already on screen.
     */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private List<String> shown(int id) {
        View view = search.findViewById(id);
        // isShown() also checks every ancestor, so a list inside a hidden panel yields an empty
        // list instead of its stale text.
        return view.isShown() ? shown(view) : new ArrayList<String>();
    }

    private static List<String> history() {
        // The anonymous Await.Result passes itself as the query's callback from its instance
        // initializer, so the query starts as soon as it is made; get() hands back the rows, whose
        // search texts are returned in row order.
        List<SearchHistory> rows = new Await.Result() {
            {
                DatabaseManager.getInstance().querySearchHistory(this);
            }
        }.get();
        List<String> texts = new ArrayList<>();
        for (SearchHistory row : rows) texts.add(row.getSearchText());
        return texts;
    }

    /**
     * Two searches save two rows. Emptying the field brings the recent list back, newest first,
     * between its header and the clear row. Removing the "tide" row deletes only that query, and
     * the clear row empties both the table and the list's adapter.
     */
    @Test
    public void historyHoldsQueriesRemovesOneAndClears() {
        openSearch();
        submit("moon");
        Await.until(() -> shown(R.id.rv_result).contains("Paper Moon Bakery"));
        submit("tide");
        Await.until(() -> shown(R.id.rv_result).contains("Iron Tide"));

        field().setText("");
        ListView list = (ListView) search.findViewById(R.id.lv_recent_search);
        // Waiting for "moon", the older query, means both rows are already in the list.
        Await.until(() -> shown(R.id.lv_recent_search).contains("moon"));
        assertEquals(List.of("Recent searches", "tide", "moon", "Clear search history"), shown(list));

        ((View) shadowOf(list).findItemContainingText("tide")).findViewById(R.id.ibRemove).performClick();
        // The remove button of the "tide" row deleted it from the database, not only from the
        // list.
        assertEquals(List.of("moon"), history());
        shadowOf(list).clickFirstItemContainingText("Clear search history");
        assertEquals(List.of(), history());
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Typing without submitting only asks for hints. The match "lan" is marked by one span over
     * characters 0 to 3 of "Lantern Road", the three typed letters. Picking the hint searches with
     * the full name, writes that name into the field and saves it, not "lan", to history.
     */
    @Test
    public void hintsAfterDebounceThenPickedHintShowsItsMatch() {
        openSearch();
        field().setText("lan");
        // Advances the main looper clock by 400 ms, so the delayed hint request is sent.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Await.until(() -> shown(R.id.lv_online_suggestion).contains("Lantern Road"));
        ListView hints = (ListView) search.findViewById(R.id.lv_online_suggestion);
        Spanned hint = (Spanned) ((TextView) shadowOf(hints).findItemContainingText("Lantern Road")).getText();
        ForegroundColorSpan[] marks = hint.getSpans(0, hint.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, hint.getSpanStart(marks[0]));
        assertEquals(3, hint.getSpanEnd(marks[0]));

        shadowOf(hints).clickFirstItemContainingText("Lantern Road");
        Await.until(() -> shown(R.id.rv_result).contains("Lantern Road"));
        assertEquals("Lantern Road", field().getText().toString());
        assertEquals(List.of("Lantern Road"), history());
    }

    /**
     * A one-letter query gives more results than one page of two. Only the one submission is
     * saved, and the activity starts no second copy of itself.
     */
    @Test
    public void submitSavesQueryAndLoadsTheNextPageOnScroll() throws Exception {
        openSearch();
        submit("a");
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_result);
        Await.until(() -> shown(results).contains("Iron Tide"));
        // Title, author and chapter line of the first card, in view order.
        assertEquals(List.of("Lantern Road", "Mira Castell", "Latest: chapter 3"), shown(results).subList(0, 3));
        // Scrolling down is what asks for a later page; Quiet Harbor only turns up after it.
        results.scrollBy(0, 2000);
        Await.until(() -> shown(results).contains("Quiet Harbor"));
        assertEquals(List.of("a"), history());
        // singleTop in the manifest keeps the SearchView's own ACTION_SEARCH from stacking a
        // second screen
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                search.getPackageManager().getActivityInfo(search.getComponentName(), 0).launchMode);
    }

    /**
     * "zzz" matches nothing, so rv_history shows the ranking instead: a header, then each title
     * with its latest chapter, ordered by rating. Four titles at two per page means a second
     * ranking page was loaded. The query is saved even though it found nothing.
     */
    @Test
    public void noMatchFallsBackToRankingWithLoadMore() {
        openSearch();
        submit("zzz");
        Await.until(() -> shown(R.id.rv_history).contains("Iron Tide"));
        assertEquals(List.of("No results. Popular titles:", "Lantern Road", "Ch. 3", "Quiet Harbor", "Ch. 2",
                "Paper Moon Bakery", "Ch. 2", "Iron Tide", "Ch. 4"), shown(R.id.rv_history));
        assertEquals(List.of("zzz"), history());
    }

    @Test
    public void resultOpensDetailAfterReportingTheClick() {
        openSearch();
        submit("lantern");
        Await.until(() -> shown(R.id.rv_result).contains("Lantern Road"));
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_result);
        // Child 1 is the card for id 101, as the intent extra checked below confirms.
        results.getChildAt(1).findViewById(R.id.stick_list_card_layout).performClick();

        Await.until(() -> answered.toString().contains("/api/search/like/"));
        // The sid is "s" plus a hex hash, and the path has an empty segment before 101; the server
        // skips empty segments, so this still reaches its like handler.
        assertTrue(answered.toString(), answered.toString().matches(".*200 /api/search/like/s[0-9a-f]+//101.*"));
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("mangaId", 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Mira Castell, the author shown on the Lantern Road card, only appears here once the
        // detail request has been answered.
        Await.until(() -> shown(detail.getWindow().getDecorView()).contains("Mira Castell"));
    }

    /**
     * With the more-language preference set to "id", "lantern" finds nothing, so the Indonesian
     * ranking is shown under a header that offers an English search. Clicking llMore in that
     * header, child 0 of the list, searches again in English and puts a notice above the results.
     */
    @Test
    public void rankingHeaderSearchesAgainInEnglish() {
        AppPrefs.setMoreLanguage("id");
        openSearch();
        submit("lantern");
        Await.until(() -> shown(R.id.rv_history).contains("Kucing Hujan"));
        assertEquals(List.of("No results for “lantern”. Popular titles:", "Search in English", "Pedang Senja", "Ch. 3",
                "Kucing Hujan", "Ch. 2"), shown(R.id.rv_history));
        RecyclerView ranking = (RecyclerView) search.findViewById(R.id.rv_history);
        ranking.getChildAt(0).findViewById(R.id.llMore).performClick();
        Await.until(() -> shown(R.id.rv_result).contains("Lantern Road"));
        assertEquals("Showing results in English", shown(R.id.rv_result).get(0));
    }

    @Test
    public void failedPageShowsFooterRetryAndNetworkSettings() throws Exception {
        openSearch();
        // The first request whose URL has page=2 finds the server stopped, so page 1 loads and the
        // next page fails. No scroll is needed, because the app asks for page 2 on its own here.
        stopServerBefore = "page=2";
        submit("a");
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_result);
        Await.until(() -> shown(results).contains("Could not load more results."));
        assertEquals(List.of("Could not load more results.", "Try again", "or check the connection:",
                "Network settings"), shown(results.findViewById(R.id.list_footer_all)));

        // Robolectric's package manager resolves no activity for the wireless-settings intent
        // until one is added.
        allowWirelessSettings();
        results.findViewById(R.id.list_footer_action_text).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
        // A new server on port 80 replaces the stopped one; stopServerBefore is already back to
        // "none", so the retry is not stopped again.
        standIn.server = ContentServer.start(80);
        results.findViewById(R.id.list_footer_retry_text).performClick();
        // Four results are two pages of two, so the retried page 2 arrived; the scroll after it
        // asks for the next page.
        Await.until(() -> search.searchResults.size() == 4);
        results.scrollBy(0, 2000);
        Await.until(() -> shown(results).contains("Quiet Harbor"));
    }

    private void allowWirelessSettings() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "WirelessSettings";
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settings);
    }

    /**
     * With the server down, the panel offers Retry and Fix connection. After the network is set to
     * -1, a connectivity broadcast rewrites the panel to the no-network message with the buttons
     * swapped. retry_btn1, now Fix connection, opens the wireless settings; retry_btn2, once
     * network and server are back, loads the results and hides the panel.
     */
    @Test
    public void serverDownShowsErrorPanelWithRetryAndFixConnection() throws Exception {
        openSearch();
        standIn.stop();
        submit("moon");
        Await.until(() -> search.findViewById(R.id.layout_retry).isShown());
        assertEquals(List.of("The server could not answer. Please try again.", "Retry", "Fix connection"),
                shown(R.id.layout_retry));

        StandIn.network(-1);
        search.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the activity before the panel text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("No network connection.", "Fix connection", "Retry"), shown(R.id.layout_retry));

        allowWirelessSettings();
        search.findViewById(R.id.retry_btn1).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());

        StandIn.network(ConnectivityManager.TYPE_WIFI);
        standIn.server = ContentServer.start(80);
        search.findViewById(R.id.retry_btn2).performClick();
        Await.until(() -> shown(R.id.rv_result).contains("Paper Moon Bakery"));
        assertFalse(search.findViewById(R.id.layout_retry).isShown());
    }
}
