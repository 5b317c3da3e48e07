/*
 * Registers the schema's seven DAOs and builds sessions from them. The static createAllTables and
 * dropAllTables apply each DAO's table statements in a fixed order. The constructor registers each
 * DAO class so the base class holds one config per DAO, and newSession passes that config map to a
 * DaoSession. The nested OpenHelper ties SQLiteOpenHelper's version to SCHEMA_VERSION and creates
 * all tables on a new file, leaving onUpgrade to subclasses. DevOpenHelper upgrades by dropping
 * every table and recreating it, which discards all rows.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */public class DaoMaster extends AbstractDaoMaster {
    /**
     * OpenHelper below passes this to SQLiteOpenHelper; raise it and add an upgrade step
     * together.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is forwarded to each DAO, which also applies it to that DAO's indexes.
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
        // With ifExists false, the first missing table stops the sequence with an error, and later
        // tables are not dropped.
        MangaDao.dropTable(db, ifExists);
        ChapterDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        StatisticDao.dropTable(db, ifExists);
    }

    /**
     * SCHEMA_VERSION goes to the base class with the database. Each registered class gets a config
     * in daoConfigMap, which DaoSession later looks up per class.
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
        // This uses the Session identity scope, so within one session loading the same key returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller chooses the identity scope type, and it is applied to every DAO in the new
        // session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Subclasses must supply onUpgrade, since only onCreate is defined here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SCHEMA_VERSION is passed as the database version, which SQLiteOpenHelper compares
            // with the version stored in the file to decide whether to call onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * This runs only for a new database file, where no tables exist yet. That is why plain
         * CREATE TABLE with false is used.
         */
        @Override public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Existing tables are removed with IF EXISTS so missing ones do not abort the upgrade,
         * then onCreate rebuilds the current schema empty.
         */
        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
