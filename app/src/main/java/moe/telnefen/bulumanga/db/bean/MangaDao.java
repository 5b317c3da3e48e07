/*
 * Maps Manga objects to the MANGA SQLite table for greenDAO's AbstractDao, which runs the generic
 * insert, query and update logic and calls back here for the table-specific parts. Twenty columns
 * are handled in one fixed order shared by Properties, createTable, the bind indexes in bindValues
 * and the cursor offsets in both readEntity methods, so adding or moving a column means changing
 * all of them together. Values are converted at the boundary: Date as epoch milliseconds, Boolean
 * as 0 or 1, Float as REAL. createTable and dropTable act on a raw SQLiteDatabase, and
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for Manga.
 * <p>
 * Columns follow the order of Manga's 20-argument constructor.
 */
public class MangaDao extends AbstractDao<Manga, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MANGA";

    /**
     * Properties of entity Manga. Each ordinal equals the column's cursor offset.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor offsets; bindValues uses ordinal + 1 as the SQL parameter
         * index, so Language at offset 19 is bound as parameter 20.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MangaId is the only non-key property with a primitive type, which fits its NOT NULL
         * column.
         */
        public static final Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property AlterNames = new Property(3, String.class, "alterNames", false, "ALTER_NAMES");
        public static final Property CoverPictureLink = new Property(4, String.class, "coverPictureLink", false, "COVER_PICTURE_LINK");
        public static final Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public static final Property Artist = new Property(6, String.class, "artist", false, "ARTIST");
        public static final Property Genre = new Property(7, String.class, "genre", false, "GENRE");
        public static final Property Demographic = new Property(8, String.class, "demographic", false, "DEMOGRAPHIC");
        public static final Property Summary = new Property(9, String.class, "summary", false, "SUMMARY");
        public static final Property OngoingStatus = new Property(10, String.class, "ongoingStatus", false, "ONGOING_STATUS");
        public static final Property LatestSource = new Property(11, String.class, "latestSource", false, "LATEST_SOURCE");
        public static final Property LatestChapter = new Property(12, Integer.class, "latestChapter", false, "LATEST_CHAPTER");
        public static final Property LastUpdate = new Property(13, java.util.Date.class, "lastUpdate", false, "LAST_UPDATE");
        /**
         * Rating is a Float in the entity but a REAL column.
         */
        public static final Property Rating = new Property(14, Float.class, "rating", false, "RATING");
        /**
         * Boxed Long, so a row without a version reads back as null, not 0.
         */
        public static final Property Version = new Property(15, Long.class, "version", false, "VERSION");
        public static final Property Sources = new Property(16, String.class, "sources", false, "SOURCES");
        public static final Property Type = new Property(17, String.class, "type", false, "TYPE");
        /**
         * Stored in an INTEGER column as 1 or 0 because SQLite has no boolean type.
         */
        public static final Property OrderReverse = new Property(18, Boolean.class, "orderReverse", false, "ORDER_REVERSE");
        public static final Property Language = new Property(19, String.class, "language", false, "LANGUAGE");
    }

    /**
     * Both constructors only hand their arguments to AbstractDao; the second also passes the
     * owning DaoSession.
     */
    public MangaDao(DaoConfig config) {
        super(config);
    }

    public MangaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so calling this on a database that
        // already has MANGA does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MANGA_ID is NOT NULL UNIQUE, so there is at most one row per manga. LANGUAGE is last
        // because SchemaUpgradeHelper adds it in version 6.
        db.execSQL("CREATE TABLE " + constraint + "\"MANGA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL UNIQUE ," + // 1: mangaId
                "\"NAME\" TEXT," + // 2: name
                "\"ALTER_NAMES\" TEXT," + // 3: alterNames
                "\"COVER_PICTURE_LINK\" TEXT," + // 4: coverPictureLink
                "\"AUTHOR\" TEXT," + // 5: author
                "\"ARTIST\" TEXT," + // 6: artist
                "\"GENRE\" TEXT," + // 7: genre
                "\"DEMOGRAPHIC\" TEXT," + // 8: demographic
                "\"SUMMARY\" TEXT," + // 9: summary
                "\"ONGOING_STATUS\" TEXT," + // 10: ongoingStatus
                "\"LATEST_SOURCE\" TEXT," + // 11: latestSource
                "\"LATEST_CHAPTER\" INTEGER," + // 12: latestChapter
                "\"LAST_UPDATE\" INTEGER," + // 13: lastUpdate
                "\"RATING\" REAL," + // 14: rating
                "\"VERSION\" INTEGER," + // 15: version
                "\"SOURCES\" TEXT," + // 16: sources
                "\"TYPE\" TEXT," + // 17: type
                "\"ORDER_REVERSE\" INTEGER," + // 18: orderReverse
                "\"LANGUAGE\" TEXT);"); // 19: language
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table is a no-op; with false SQLite raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANGA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Manga entity) {
        // Clearing first makes the null fields skipped below bind as NULL instead of keeping
        // the previous entity's values on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT row id.
            stmt.bindLong(1, id);
        }

        // mangaId is a primitive int, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getMangaId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String alterNames = entity.getAlterNames();
        if (alterNames != null) {
            stmt.bindString(4, alterNames);
        }

        String coverPictureLink = entity.getCoverPictureLink();
        if (coverPictureLink != null) {
            stmt.bindString(5, coverPictureLink);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(7, artist);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(8, genre);
        }

        String demographic = entity.getDemographic();
        if (demographic != null) {
            stmt.bindString(9, demographic);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }

        String ongoingStatus = entity.getOngoingStatus();
        if (ongoingStatus != null) {
            stmt.bindString(11, ongoingStatus);
        }

        String latestSource = entity.getLatestSource();
        if (latestSource != null) {
            stmt.bindString(12, latestSource);
        }

        Integer latestChapter = entity.getLatestChapter();
        if (latestChapter != null) {
            // Integer is widened to long because SQLiteStatement binds integral values only
            // through bindLong.
            stmt.bindLong(13, latestChapter);
        }

        // Stored as epoch milliseconds.
        java.util.Date lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // For example a Date 1500 ms after the epoch is bound as 1500 and rebuilt as new
            // Date(1500) by readEntity.
            stmt.bindLong(14, lastUpdate.getTime());
        }

        Float rating = entity.getRating();
        if (rating != null) {
            // The float is widened to double for binding; SQLite stores REAL as an 8-byte double,
            // so getFloat later returns the same float value.
            stmt.bindDouble(15, rating);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(16, version);
        }

        String sources = entity.getSources();
        if (sources != null) {
            stmt.bindString(17, sources);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(18, type);
        }

        // Stored as 1 or 0; null stays NULL.
        Boolean orderReverse = entity.getOrderReverse();
        if (orderReverse != null) {
            stmt.bindLong(19, orderReverse ? 1L : 0L);
        }

        String language = entity.getLanguage();
        if (language != null) {
            // Language is bound last, as parameter 20, matching the last column of createTable.
            stmt.bindString(20, language);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL key is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Manga readEntity(Cursor cursor, int offset) {
        // mangaId has no null check because its column is NOT NULL.
        Manga entity = new Manga( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alterNames
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverPictureLink
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // artist
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // genre
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // demographic
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // summary
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ongoingStatus
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // latestSource
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // latestChapter
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // lastUpdate
                cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // rating
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // version
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sources
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // type
                cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // orderReverse
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // language
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Manga entity, int offset) {
        // Refills an existing object, overwriting every field and setting nulls too, so no value
        // from a previously loaded row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        // isNull is checked first because getString, getInt and the other getters cannot signal
        // NULL reliably, so a NULL column could otherwise come back as a real value such as 0.
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlterNames(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverPictureLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArtist(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGenre(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDemographic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSummary(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOngoingStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatestSource(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatestChapter(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // The stored long is the epoch milliseconds bindValues wrote, so it is wrapped back into a
        // Date; NULL stays a null Date.
        entity.setLastUpdate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setRating(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setVersion(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setSources(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any nonzero stored value reads as true; bindValues only writes 1 or 0, and NULL stays a
        // null Boolean rather than false.
        entity.setOrderReverse(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setLanguage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Manga entity, long rowId) {
        // Called by AbstractDao after an insert; the new SQLite rowid, which the INTEGER PRIMARY
        // KEY _id column aliases, is stored in the entity so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Manga entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks Manga entities as updatable for AbstractDao.
        return true;
    }
}
