/*
 * Gives the app one shared entry point for reading and writing its greenDAO tables: history,
 * favorites, manga, chapters, downloads, search history and statistics. Every method reaches the
 * DAOs through session(), so all of them share the application's DaoSession. Reads go through
 * callAsync, which runs a Callable in a transaction on a background session and passes its return
 * value to the listener. Writes on the calling thread are done by the time they return, so a read
 * started afterwards sees them. Downloads and chapters are matched by the (mangaId, chapterId)
 * pair, and history and favorites by mangaId alone.
 */
package moe.telnefen.bulumanga.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.WhereCondition;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.ChapterDao;
import moe.telnefen.bulumanga.db.bean.DaoSession;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.DownloadDao;
import moe.telnefen.bulumanga.db.bean.Favorite;
import moe.telnefen.bulumanga.db.bean.FavoriteDao;
import moe.telnefen.bulumanga.db.bean.History;
import moe.telnefen.bulumanga.db.bean.HistoryDao;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.MangaDao;
import moe.telnefen.bulumanga.db.bean.SearchHistory;
import moe.telnefen.bulumanga.db.bean.SearchHistoryDao;
import moe.telnefen.bulumanga.db.bean.Statistic;

/**
 * The one way into the database. A method that takes a listener runs on a background thread in
 * its own AsyncSession and hands the result to the listener on the main thread, as the
 * AsyncOperation's getResult. Methods without a listener write at once on the calling thread, so
 * later calls see their rows in order.
 */
public class DatabaseManager {

    /**
     * Created on the first getInstance call. It holds no data of its own; all state lives in the
     * database.
     */
    private static DatabaseManager instance;

    /**
     * Synchronized so that two threads calling this for the first time still build a single
     * instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Looks up the DaoSession on every call, so this class never keeps a session of its own. The
     * application context must be a BuluApplication or the cast fails.
     */
    private DaoSession session() {
        return ((BuluApplication) BuluApplication.getAppContext()).getDaoSession();
    }

    /**
     * A session holds one listener, so every call gets a session of its own.
     */
    private void callAsync(Callable<?> callable, AsyncOperationListener listener) {
        AsyncSession asyncSession = session().startAsyncSession();
        asyncSession.setListenerMainThread(listener);
        // callInTx runs the callable inside one transaction, and its return value becomes the
        // operation's result. If it throws, the transaction's writes roll back, so a saveChapters
        // loop that fails halfway stores nothing.
        asyncSession.callInTx(callable);
    }

    // region history

    public void queryHistory(final int mangaId, AsyncOperationListener listener) {
        // unique() yields null when no row matches, so the listener then gets a null result;
        // greenDAO's unique() throws if more than one row matches.
        callAsync(new Callable<History>() {
            @Override
            public History call() {
                return session().getHistoryDao().queryBuilder()
                        .where(HistoryDao.Properties.MangaId.eq(mangaId)).unique();
            }
        }, listener);
    }

    /**
     * Newest first.
     */
    public void queryHistoryByDate(AsyncOperationListener listener) {
        callAsync(new Callable<List<History>>() {
            @Override
            public List<History> call() {
                return session().getHistoryDao().queryBuilder()
                        .orderDesc(HistoryDao.Properties.Date).list();
            }
        }, listener);
    }

    /**
     * The manga's name, cover, author and latest chapter come from its MANGA row, when there is
     * one.
     */
    public void insertHistoryById(String source, int mangaId, int chapterId, int pageId) {
        // Runs on the calling thread, so any row it writes is visible to the next call.
        Manga manga = session().getMangaDao().queryBuilder()
                .where(MangaDao.Properties.MangaId.eq(mangaId)).unique();
        if (manga == null) {
            // A manga with no stored row carries only its id, so its name is null. saveHistory
            // then leaves the history's name, cover, author and latest chapter as they were, or
            // null for a new row.
            manga = new Manga();
            manga.setMangaId(mangaId);
        }
        saveHistory(source, manga, chapterId, pageId);
    }

    /**
     * One row per manga: an existing row keeps its id and index and gets the new position and
     * date.
     */
    public void saveHistory(String source, Manga manga, int chapterId, int page) {
        HistoryDao dao = session().getHistoryDao();
        History history = dao.queryBuilder()
                .where(HistoryDao.Properties.MangaId.eq(manga.getMangaId())).unique();
        if (history == null) {
            history = new History();
            history.setMangaId(manga.getMangaId());
        }
        history.setSource(source);
        history.setCurrentChapter(chapterId);
        history.setCurrentPageNum(page);
        // The display fields are copied only when a name is present, so a bare id from
        // insertHistoryById never blanks an existing row.
        if (manga.getName() != null) {
            history.setName(manga.getName());
            history.setCoverPictureLink(manga.getCoverPictureLink());
            history.setAuthor(manga.getAuthor());
            history.setLatestChapter(manga.getLatestChapter());
        }
        // This timestamp is what queryHistoryByDate sorts on, so reading a manga again moves it to
        // the top.
        history.setDate(new Date());
        // A found row still holds its primary key, so the replace rewrites that row instead of
        // adding a second one for the manga.
        dao.insertOrReplace(history);
    }

    public void deleteHistories(ArrayList<History> histories) {
        // Deletes by each entity's key in one transaction, so the histories must carry their row
        // ids.
        session().getHistoryDao().deleteInTx(histories);
    }

    // endregion

    // region favorite

    public void queryFavorite(final int mangaId, AsyncOperationListener listener) {
        callAsync(new Callable<Favorite>() {
            @Override
            public Favorite call() {
                return session().getFavoriteDao().queryBuilder()
                        .where(FavoriteDao.Properties.MangaId.eq(mangaId)).unique();
            }
        }, listener);
    }

    /**
     * In the saved order. A favorite added since the last reorder has no index and comes first,
     * newest first.
     */
    public void queryFavorites(AsyncOperationListener listener) {
        callAsync(new Callable<List<Favorite>>() {
            @Override
            public List<Favorite> call() {
                // SQLite sorts NULL before any value in ascending order, which is why rows with no
                // Index come first; among those, the Date order puts the newest first.
                return session().getFavoriteDao().queryBuilder()
                        .orderAsc(FavoriteDao.Properties.Index)
                        .orderDesc(FavoriteDao.Properties.Date).list();
            }
        }, listener);
    }

    public void addFavorite(Manga manga) {
        FavoriteDao dao = session().getFavoriteDao();
        Favorite favorite = dao.queryBuilder()
                .where(FavoriteDao.Properties.MangaId.eq(manga.getMangaId())).unique();
        if (favorite == null) {
            favorite = new Favorite();
            favorite.setMangaId(manga.getMangaId());
        }
        // Unlike saveHistory, the display fields are always overwritten, even with nulls. Index is
        // never touched here, so an existing favorite keeps its place and a new one starts with no
        // Index.
        favorite.setName(manga.getName());
        favorite.setCoverPictureLink(manga.getCoverPictureLink());
        favorite.setAuthor(manga.getAuthor());
        favorite.setLatestChapter(manga.getLatestChapter());
        favorite.setDate(new Date());
        dao.insertOrReplace(favorite);
    }

    /**
     * Adds nothing when the manga has no MANGA row.
     */
    public void addFavoriteById(int mangaId) {
        // The lookup runs on the calling thread, and a favorite needs a stored manga to copy its
        // name and cover from.
        Manga manga = session().getMangaDao().queryBuilder()
                .where(MangaDao.Properties.MangaId.eq(mangaId)).unique();
        if (manga != null) {
            addFavorite(manga);
        }
    }

    public void removeFavorite(int mangaId) {
        // Issues a single DELETE; when no favorite matches, nothing changes and no error occurs.
        session().getFavoriteDao().queryBuilder()
                .where(FavoriteDao.Properties.MangaId.eq(mangaId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void insertFavorites(ArrayList<Favorite> favorites) {
        // Replaces each favorite by key in one transaction. Favorites that carry their row ids
        // overwrite those rows, for example to store new Index values.
        session().getFavoriteDao().insertOrReplaceInTx(favorites);
    }

    public void deleteFavorites(ArrayList<Favorite> favorites) {
        session().getFavoriteDao().deleteInTx(favorites);
    }

    // endregion

    // region manga and chapters

    public void queryManga(final int mangaId, AsyncOperationListener listener) {
        callAsync(new Callable<Manga>() {
            @Override
            public Manga call() {
                return session().getMangaDao().queryBuilder()
                        .where(MangaDao.Properties.MangaId.eq(mangaId)).unique();
            }
        }, listener);
    }

    /**
     * Replaces the row with the same mangaId. The chapter order chosen on this device is kept
     * when the new manga has none.
     */
    public void saveManga(Manga manga) {
        MangaDao dao = session().getMangaDao();
        Manga stored = dao.queryBuilder()
                .where(MangaDao.Properties.MangaId.eq(manga.getMangaId())).unique();
        if (stored != null) {
            // Copying the stored key makes insertOrReplace overwrite the existing row rather than
            // insert a duplicate. For example, a freshly parsed manga with a null orderReverse
            // keeps the true value the user chose.
            manga.setId(stored.getId());
            if (manga.getOrderReverse() == null) {
                manga.setOrderReverse(stored.getOrderReverse());
            }
        }
        dao.insertOrReplace(manga);
    }

    public void updateMangaOrder(Manga manga, boolean reverse) {
        // The caller's object is updated even when no row exists, so the UI follows the choice;
        // only a stored manga has the change written.
        manga.setOrderReverse(reverse);
        MangaDao dao = session().getMangaDao();
        Manga stored = dao.queryBuilder()
                .where(MangaDao.Properties.MangaId.eq(manga.getMangaId())).unique();
        if (stored != null) {
            stored.setOrderReverse(reverse);
            dao.update(stored);
        }
    }

    /**
     * Mangas with at least one finished (status 3) download.
     */
    public void queryMangasWithDownloads(AsyncOperationListener listener) {
        callAsync(new Callable<List<Manga>>() {
            @Override
            public List<Manga> call() {
                // T is the alias greenDAO's query builder gives the main table. The 3 is bound to
                // the ? placeholder.
                return session().getMangaDao().queryBuilder()
                        .where(new WhereCondition.StringCondition(
                                "T.\"MANGA_ID\" IN (SELECT \"MANGA_ID\" FROM \"DOWNLOAD\" WHERE \"STATUS\" = ?)", 3))
                        .list();
            }
        }, listener);
    }

    /**
     * By chapterId, descending when reverse is true.
     */
    public void loadChapters(final Manga manga, final Boolean reverse, AsyncOperationListener listener) {
        callAsync(new Callable<List<Chapter>>() {
            @Override
            public List<Chapter> call() {
                de.greenrobot.dao.query.QueryBuilder<Chapter> builder = session().getChapterDao()
                        .queryBuilder().where(ChapterDao.Properties.MangaId.eq(manga.getMangaId()));
                // A null reverse counts as false, so the chapters come back in ascending order.
                if (reverse != null && reverse) {
                    builder.orderDesc(ChapterDao.Properties.ChapterId);
                } else {
                    builder.orderAsc(ChapterDao.Properties.ChapterId);
                }
                return builder.list();
            }
        }, listener);
    }

    /**
     * Upserts by (mangaId, chapterId): a chapter already stored keeps its row id.
     */
    public void saveChapters(final int mangaId, final List<Chapter> chapters, AsyncOperationListener listener) {
        callAsync(new Callable<List<Chapter>>() {
            @Override
            public List<Chapter> call() {
                ChapterDao dao = session().getChapterDao();
                for (Chapter chapter : chapters) {
                    // The mangaId is set first so the lookup and the stored row both use the given
                    // manga, whatever the parsed chapter held.
                    chapter.setMangaId(mangaId);
                    Chapter stored = dao.queryBuilder()
                            .where(ChapterDao.Properties.MangaId.eq(mangaId),
                                    ChapterDao.Properties.ChapterId.eq(chapter.getChapterId())).unique();
                    // Setting the id to null explicitly makes a chapter with no stored row insert
                    // as a new row, even if it arrived carrying some other id.
                    chapter.setId(stored == null ? null : stored.getId());
                    dao.insertOrReplace(chapter);
                }
                // The listener gets the same objects, now holding their row ids.
                return chapters;
            }
        }, listener);
    }

    public void queryLatestChapter(AsyncOperationListener listener, final int mangaId) {
        callAsync(new Callable<Chapter>() {
            @Override
            public Chapter call() {
                // Sorting descending and taking one row gives the highest chapterId. An empty
                // result becomes null below.
                List<Chapter> chapters = session().getChapterDao().queryBuilder()
                        .where(ChapterDao.Properties.MangaId.eq(mangaId))
                        .orderDesc(ChapterDao.Properties.ChapterId).limit(1).list();
                return chapters.isEmpty() ? null : chapters.get(0);
            }
        }, listener);
    }

    /**
     * Chapters after chapterId, nearest first.
     */
    public void queryChaptersAfter(AsyncOperationListener listener, final int mangaId, final int chapterId) {
        callAsync(new Callable<List<Chapter>>() {
            @Override
            public List<Chapter> call() {
                return session().getChapterDao().queryBuilder()
                        .where(ChapterDao.Properties.MangaId.eq(mangaId),
                                ChapterDao.Properties.ChapterId.gt(chapterId))
                        .orderAsc(ChapterDao.Properties.ChapterId).list();
            }
        }, listener);
    }

    /**
     * Chapters before chapterId, nearest first.
     */
    public void queryChaptersBefore(AsyncOperationListener listener, final int mangaId, final int chapterId) {
        callAsync(new Callable<List<Chapter>>() {
            @Override
            public List<Chapter> call() {
                return session().getChapterDao().queryBuilder()
                        .where(ChapterDao.Properties.MangaId.eq(mangaId),
                                ChapterDao.Properties.ChapterId.lt(chapterId))
                        .orderDesc(ChapterDao.Properties.ChapterId).list();
            }
        }, listener);
    }

    // endregion

    // region downloads

    public void queryDownload(final int mangaId, final int chapterId, AsyncOperationListener listener) {
        callAsync(new Callable<Download>() {
            @Override
            public Download call() {
                // The unique index on (MANGA_ID, CHAPTER_ID) allows at most one matching row, so
                // unique() returns that row or null.
                return session().getDownloadDao().queryBuilder()
                        .where(DownloadDao.Properties.MangaId.eq(mangaId),
                                DownloadDao.Properties.ChapterId.eq(chapterId)).unique();
            }
        }, listener);
    }

    public void queryCompletedDownloads(final Manga manga, AsyncOperationListener listener) {
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                // Returns only rows with status 3, in ascending chapterId order.
                return session().getDownloadDao().queryBuilder()
                        .where(DownloadDao.Properties.MangaId.eq(manga.getMangaId()),
                                DownloadDao.Properties.Status.eq(3))
                        .orderAsc(DownloadDao.Properties.ChapterId).list();
            }
        }, listener);
    }

    public void queryMangaDownloads(final Manga manga, AsyncOperationListener listener) {
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                // Every status is included, in no particular order.
                return session().getDownloadDao().queryBuilder()
                        .where(DownloadDao.Properties.MangaId.eq(manga.getMangaId())).list();
            }
        }, listener);
    }

    /**
     * Loads the download queue: the rows that have not finished (status other than 3), in the
     * order they were added.
     */
    public void queryUnfinishedDownloads(AsyncOperationListener listener) {
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                // _id is AUTOINCREMENT and never reused, so this is insertion order. A download
                // replaced without its id gets a new, higher id and moves to the end.
                return session().getDownloadDao().queryBuilder()
                        .where(DownloadDao.Properties.Status.notEq(3))
                        .orderAsc(DownloadDao.Properties.Id).list();
            }
        }, listener);
    }

    public void queryDownloadsForChapters(final int mangaId, final List<Chapter> chapters, AsyncOperationListener listener) {
        // The ids are copied on the calling thread before the background call, so later changes to
        // the caller's list do not affect the query. A null list gives an empty id list.
        final List<Integer> chapterIds = new ArrayList<>();
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                chapterIds.add(chapter.getChapterId());
            }
        }
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                return session().getDownloadDao().queryBuilder()
                        .where(DownloadDao.Properties.MangaId.eq(mangaId),
                                DownloadDao.Properties.ChapterId.in(chapterIds)).list();
            }
        }, listener);
    }

    /**
     * The same objects get their row ids, so they can be queued right after.
     */
    public void saveDownloads(final ArrayList<Download> downloads, AsyncOperationListener listener) {
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                // A download saved without an id whose (mangaId, chapterId) is already stored
                // replaces that row through the unique index and gets a new id.
                session().getDownloadDao().insertOrReplaceInTx(downloads);
                return downloads;
            }
        }, listener);
    }

    public void insertDownload(Download download) {
        // Synchronous. Because of the unique index, a second download for the same chapter
        // replaces the row rather than adding one.
        session().getDownloadDao().insertOrReplace(download);
    }

    /**
     * Deletes by (mangaId, chapterId), so copies received in a broadcast delete the stored rows.
     */
    public void deleteDownloads(List<Download> downloads) {
        DownloadDao dao = session().getDownloadDao();
        // Each download is its own DELETE, with no transaction around them. An empty list does
        // nothing.
        for (Download download : downloads) {
            dao.queryBuilder()
                    .where(DownloadDao.Properties.MangaId.eq(download.getMangaId()),
                            DownloadDao.Properties.ChapterId.eq(download.getChapterId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Writes only the STATUS column. The rows are picked before returning, so the caller may
     * change or clear its list at once.
     */
    public void updateDownloadStatus(List<Download> downloads, final int status, AsyncOperationListener listener) {
        final List<Download> rows;
        // The copy is made while holding the list's monitor, so a caller that changes the list
        // under the same lock cannot alter it mid-copy.
        synchronized (downloads) {
            rows = new ArrayList<>(downloads);
        }
        callAsync(new Callable<List<Download>>() {
            @Override
            public List<Download> call() {
                for (Download download : rows) {
                    // Only the database changes: the Download objects keep their old status field.
                    // A pair with no stored row updates nothing and raises no error.
                    session().getDatabase().execSQL(
                            "UPDATE \"DOWNLOAD\" SET \"STATUS\" = ? WHERE \"MANGA_ID\" = ? AND \"CHAPTER_ID\" = ?",
                            new Object[]{status, download.getMangaId(), download.getChapterId()});
                }
                return rows;
            }
        }, listener);
    }

    // endregion

    // region search history

    /**
     * Newest first.
     */
    public void querySearchHistory(AsyncOperationListener listener) {
        callAsync(new Callable<List<SearchHistory>>() {
            @Override
            public List<SearchHistory> call() {
                // Id grows with each insert, so descending Id lists the latest searches first.
                return session().getSearchHistoryDao().queryBuilder()
                        .orderDesc(SearchHistoryDao.Properties.Id).list();
            }
        }, listener);
    }

    /**
     * The text is unique, so searching it again moves it to the top.
     */
    public void insertSearchHistory(String text) {
        // No id is set, so every call takes the insert path and gets a new key.
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchText(text);
        session().getSearchHistoryDao().insertOrReplace(searchHistory);
    }

    public void clearSearchHistory() {
        // Removes every row and leaves the table empty.
        session().getSearchHistoryDao().deleteAll();
    }

    public void deleteSearchHistory(long id) {
        session().getSearchHistoryDao().deleteByKey(id);
    }

    // endregion

    // region statistics, called on the report thread

    public void insertStatistic(String table, String content, Date date) {
        // The null id lets the DAO assign a new key, so every call adds a row.
        session().getStatisticDao().insert(new Statistic(null, table, content, date));
    }

    public void deleteStatistic(Long id) {
        session().getStatisticDao().deleteByKey(id);
    }

    public List<Statistic> getStatistics() {
        // Loads every row at once on the calling thread, in no guaranteed order.
        return session().getStatisticDao().loadAll();
    }

    // endregion
}
