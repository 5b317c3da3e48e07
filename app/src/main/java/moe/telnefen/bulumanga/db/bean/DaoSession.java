/*
 * Holds one set of the seven DAOs for a session. The constructor copies each DAO's config from the
 * map DaoMaster built and gives each copy an identity scope of the requested type. It then creates
 * each DAO on its copy with this session, and registers each DAO under its entity class. clear()
 * empties those per-DAO caches, and the getters return the DAO instances fixed at construction.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are this session's own config copies, and they hold the identity scopes that clear()
     * empties.
     */
    private final DaoConfig mangaDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig downloadDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig statisticDaoConfig;

    private final MangaDao mangaDao;
    private final ChapterDao chapterDao;
    private final FavoriteDao favoriteDao;
    private final HistoryDao historyDao;
    private final DownloadDao downloadDao;
    private final SearchHistoryDao searchHistoryDao;
    private final StatisticDao statisticDao;

    /**
     * Every DAO class must already be in daoConfigMap; DaoMaster's constructor registers all
     * seven.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map's configs are shared by every session the master creates. Cloning before
        // initIdentityScope gives this session a separate entity cache.
        mangaDaoConfig = daoConfigMap.get(MangaDao.class).clone();
        mangaDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        statisticDaoConfig = daoConfigMap.get(StatisticDao.class).clone();
        statisticDaoConfig.initIdentityScope(type);

        // Each DAO is built after its config's scope is initialized and receives this session.
        mangaDao = new MangaDao(mangaDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        statisticDao = new StatisticDao(statisticDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic calls on an
        // entity reach the right table.
        registerDao(Manga.class, mangaDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(History.class, historyDao);
        registerDao(Download.class, downloadDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Statistic.class, statisticDao);
    }
    
    /**
     * This empties only the in-memory identity caches. Rows in the database are not touched.
     */
    public void clear() {
        mangaDaoConfig.getIdentityScope().clear();
        chapterDaoConfig.getIdentityScope().clear();
        favoriteDaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
        downloadDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        statisticDaoConfig.getIdentityScope().clear();
    }

    public MangaDao getMangaDao() {
        return mangaDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public StatisticDao getStatisticDao() {
        return statisticDao;
    }

}
