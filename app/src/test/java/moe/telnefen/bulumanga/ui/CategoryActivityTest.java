/*
 * Tests CategoryActivity as opened from the home tab's header, using HomeDriver to start
 * MainActivity and to turn taps into the Intents they start. The genre grid is read through the
 * activity's categories list and recyclerList. The cache file named category is read to show that
 * the fetched list was stored. A second screen opened with the server stopped must then show that
 * stored copy at once, with no failure panel.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static moe.telnefen.bulumanga.ui.HomeDriver.cache;
import static moe.telnefen.bulumanga.ui.HomeDriver.home;
import static moe.telnefen.bulumanga.ui.HomeDriver.read;
import static moe.telnefen.bulumanga.ui.HomeDriver.row;
import static moe.telnefen.bulumanga.ui.HomeDriver.start;
import static moe.telnefen.bulumanga.ui.HomeDriver.tap;
import static org.junit.Assert.assertEquals;

/**
 * The category screen, opened from the home tab's header: the catalogue's genres in English, each
 * opening its manga list; the network-failure panel; the cached copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static final List<String> GENRES = Arrays.asList("Action", "Adventure", "Comedy", "Drama", "Romance");

    /** The card titles the grid shows. */
    private static List<String> cards(final CategoryActivity screen) {
        // Waits until the recycler has laid out one child per category, so reading titles by child
        // index covers every card.
        Await.until(() -> screen.recyclerList.getChildCount() == screen.categories.size());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.recyclerList.getChildCount(); i++) {
            titles.add(((TextView) screen.recyclerList.getChildAt(i).findViewById(R.id.tvCardTitle)).getText().toString());
        }
        return titles;
    }

    private static Intent fromHome() {
        MainActivity main = start();
        // The second label in home row 1 opens the categories; tap returns the Intent that was
        // started instead of launching it.
        return tap(main, row(home(main), 1).findViewById(R.id.second_label));
    }

    @Test
    public void genresListedAndOpenTheirList() {
        final CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, fromHome()).setup().get();
        assertEquals("Categories", screen.tvToolbarTitle.getText().toString());
        Await.until(() -> screen.categories.size() == GENRES.size());
        assertEquals(GENRES, cards(screen));
        // Romance is the last genre, so finding it in the cache file shows that the whole list was
        // stored.
        Await.until(() -> read(cache("category")).contains("\"Romance\""));

        // Child 3 is Drama, in the order of GENRES.
        Intent intent = tap(screen, screen.recyclerList.getChildAt(3));
        assertEquals(FetchMangaListActivity.class.getName(), intent.getComponent().getClassName());
        final FetchMangaListActivity drama = Robolectric.buildActivity(FetchMangaListActivity.class, intent).setup().get();
        assertEquals("Drama", drama.tvToolbarTitle.getText().toString());
        // The wait also requires no null in mangaList, so names are read only from loaded entries.
        Await.until(() -> drama.mangaList.size() == 2 && !drama.mangaList.contains(null));
        List<String> names = new ArrayList<>();
        for (Manga manga : drama.mangaList) names.add(manga.getName());
        assertEquals(Arrays.asList("Quiet Harbor", "Iron Tide"), names);
    }

    @Test
    public void networkFailurePanelRetryAndCachedCopy() throws Exception {
        Intent intent = fromHome();
        // The Intent is taken while the server is up, because fromHome needs the home tab to load;
        // the server is stopped only before the category screen opens.
        standIn.stop();
        final CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        Await.until(() -> screen.rlNetworkFailure.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.failed_to_load_try_to_refresh), screen.tvNetworkFailure.getText().toString());
        assertEquals(View.GONE, screen.loading.getVisibility());

        HomeDriver.wirelessSettings();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, tap(screen, screen.btnNetworkFailureCheckNetwork).getAction());

        // A new ContentServer on port 80 takes the stopped one's place and is stored in the rule's
        // server field.
        standIn.server = ContentServer.start(80);
        screen.btnNetworkFailureRefresh.performClick();
        // The refresh click hides the panel and shows loading at once, before any answer arrives.
        assertEquals(View.GONE, screen.rlNetworkFailure.getVisibility());
        assertEquals(View.VISIBLE, screen.loading.getVisibility());
        Await.until(() -> screen.categories.size() == GENRES.size());
        assertEquals(GENRES, cards(screen));
        Await.until(() -> read(cache("category")).contains("\"Romance\""));

        // opened again with the server down: the cached genres at once, and no failure panel
        standIn.stop();
        final CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Checked before settling, so the cached genres must already be there right after setup,
        // with no network.
        assertEquals(GENRES.size(), again.categories.size());
        HomeDriver.settle();
        assertEquals(GENRES, cards(again));
        assertEquals(View.GONE, again.rlNetworkFailure.getVisibility());
    }
}
