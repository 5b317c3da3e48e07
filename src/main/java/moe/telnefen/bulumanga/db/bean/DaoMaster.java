package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.database.sqlite.SQLiteDatabase;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */public class DaoMaster extends AbstractDaoMaster {
    /**
     * Must equal the literal 6 passed to SQLiteOpenHelper in DaoMaster$OpenHelper; change both
     * together.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every DAO registered in the constructor must also appear here and in dropAllTables, or a
        // fresh install lacks its table.
        MangaDao.createTable(db, ifNotExists);
        ChapterDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        StatisticDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MangaDao.dropTable(db, ifExists);
        ChapterDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        StatisticDao.dropTable(db, ifExists);
    }

    /**
     * DaoSession looks up each class registered here; a class missing here makes that lookup
     * return null and the clone throw.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MangaDao.class);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(StatisticDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default scope is Session, so an entity loaded twice by key in one session comes back
        // as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
