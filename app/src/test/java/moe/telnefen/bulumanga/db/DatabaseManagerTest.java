/*
 * Tests DatabaseManager's singleton under Robolectric. Writes are issued without waiting. Each
 * query is given an Await.Result, whose get runs the main looper until greenDAO reports
 * completion. The small factories build beans with only the fields the assertions need.
 */
package moe.telnefen.bulumanga.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.SearchHistory;
import moe.telnefen.bulumanga.db.bean.Statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final DatabaseManager db = DatabaseManager.getInstance();

    private static Manga manga(int id, String name) {
        Manga manga = new Manga();
        manga.setMangaId(id);
        manga.setName(name);
        // Every manga gets latest chapter 3; no assertion reads it.
        manga.setLatestChapter(3);
        return manga;
    }

    private static Chapter chapter(int chapterId) {
        Chapter chapter = new Chapter();
        chapter.setChapterId(chapterId);
        chapter.setName("Chapter " + chapterId);
        return chapter;
    }

    private static Download download(int mangaId, int chapterId, int status) {
        Download download = new Download();
        download.setMangaId(mangaId);
        download.setChapterId(chapterId);
        download.setSource("mangareader");
        download.setStatus(status);
        return download;
    }

    @Test
    public void favoriteAddQueryRemove() {
        // Manga 7 is favourited by id after its manga row is saved, and manga 8 from a full Manga.
        // The test relies on these writes being applied before the query that follows.
        db.saveManga(manga(7, "Seven"));
        db.addFavoriteById(7);
        db.addFavorite(manga(8, "Eight"));
        Await.Result one = new Await.Result();
        db.queryFavorite(7, one);
        assertEquals("Seven", one.<Favorite>get().getName());

        db.removeFavorite(7);
        Await.Result gone = new Await.Result();
        db.queryFavorite(7, gone);
        // A missing favourite arrives as a null result, not as an exception.
        assertNull(gone.get());
        Await.Result all = new Await.Result();
        db.queryFavorites(all);
        // After removing 7 only 8 is left, so the list holds one favourite.
        assertEquals(1, all.<List<Favorite>>get().size());
    }

    @Test
    public void historyIsUpsertedPerMangaAndListedNewestFirst() throws InterruptedException {
        db.saveManga(manga(1, "One"));
        // The arguments are source, manga id, chapter and page, as the later checks for chapter 2,
        // page 6 show.
        db.insertHistoryById("mangareader", 1, 1, 4);
        // The 5 ms pauses give each entry a later timestamp, so the newest-first order is
        // deterministic.
        Thread.sleep(5);
        db.saveHistory("mangatown", manga(2, "Two"), 2, 1);
        Thread.sleep(5);
        // A second entry for manga 1 updates its row instead of adding one, so two rows remain and
        // manga 1 becomes the newest.
        db.insertHistoryById("mangareader", 1, 2, 6);

        Await.Result list = new Await.Result();
        db.queryHistoryByDate(list);
        List<History> histories = list.get();
        assertEquals(2, histories.size());
        assertEquals(1, histories.get(0).getMangaId());
        // The name comes from the saved manga 1, although only its id was passed.
        assertEquals("One", histories.get(0).getName());
        assertEquals(Integer.valueOf(2), histories.get(0).getCurrentChapter());
        assertEquals(Integer.valueOf(6), histories.get(0).getCurrentPageNum());
    }

    @Test
    public void chaptersBeforeAfterAndLatest() {
        Await.Result saved = new Await.Result();
        // Chapters 1 to 4 are stored under manga 5; the listener lets the test wait before it
        // queries.
        db.saveChapters(5, new ArrayList<>(Arrays.asList(chapter(1), chapter(2), chapter(3), chapter(4))), saved);
        saved.get();

        Await.Result after = new Await.Result();
        db.queryChaptersAfter(after, 5, 2);
        List<Chapter> next = after.get();
        // After chapter 2 come chapters 3 and 4, nearest first.
        assertEquals(3, next.get(0).getChapterId());
        assertEquals(2, next.size());

        Await.Result before = new Await.Result();
        db.queryChaptersBefore(before, 5, 3);
        List<Chapter> previous = before.get();
        // Before chapter 3 come 2 and then 1: nearest first, so the ids descend.
        assertEquals(2, previous.get(0).getChapterId());
        assertEquals(1, previous.get(1).getChapterId());

        Await.Result latest = new Await.Result();
        db.queryLatestChapter(latest, 5);
        // The latest is the highest stored id, 4.
        assertEquals(4, latest.<Chapter>get().getChapterId());
    }

    @Test
    public void completedAndUnfinishedDownloadsAreApart() {
        db.saveManga(manga(9, "Nine"));
        Await.Result saved = new Await.Result();
        // Status 3 counts as completed, and 2 and 0 as unfinished, as the assertions below show.
        ArrayList<Download> downloads = new ArrayList<>(Arrays.asList(download(9, 1, 3), download(9, 2, 2), download(9, 3, 0)));
        db.saveDownloads(downloads, saved);
        saved.get();

        Await.Result done = new Await.Result();
        // A new Manga carrying id 9 matches the stored downloads, so the query does not depend on
        // the object passed in being the saved one.
        db.queryCompletedDownloads(manga(9, "Nine"), done);
        assertEquals(1, done.<List<Download>>get().size());

        Await.Result queue = new Await.Result();
        db.queryUnfinishedDownloads(queue);
        List<Download> unfinished = queue.get();
        assertEquals(2, unfinished.size());
        // Of the unfinished downloads, chapter 2 comes back first.
        assertEquals(2, unfinished.get(0).getChapterId());

        Await.Result mangas = new Await.Result();
        db.queryMangasWithDownloads(mangas);
        // Only manga 9 has downloads, so it is the first manga listed.
        assertEquals("Nine", mangas.<List<Manga>>get().get(0).getName());
    }

    @Test
    public void searchHistoryInsertMovesToTopAndClears() {
        db.insertSearchHistory("moon");
        db.insertSearchHistory("tide");
        db.insertSearchHistory("moon");
        Await.Result list = new Await.Result();
        db.querySearchHistory(list);
        List<SearchHistory> searches = list.get();
        assertEquals(2, searches.size());
        // Inserting "moon" again moves it to the top instead of adding a row: two entries, with
        // "moon" first.
        assertEquals("moon", searches.get(0).getSearchText());

        db.clearSearchHistory();
        Await.Result empty = new Await.Result();
        db.querySearchHistory(empty);
        assertEquals(0, empty.<List<SearchHistory>>get().size());
    }

    @Test
    public void statisticsInsertAndDelete() {
        db.insertStatistic("rs", "mid=1", new Date());
        db.insertStatistic("rs", "mid=2", new Date());
        // Unlike the other queries, getStatistics returns synchronously.
        List<Statistic> stored = db.getStatistics();
        assertEquals(2, stored.size());
        db.deleteStatistic(stored.get(0).getId());
        // Deleting the first stored row leaves "mid=2", so statistics come back in insertion
        // order.
        assertEquals("mid=2", db.getStatistics().get(0).getContent());
    }
}
