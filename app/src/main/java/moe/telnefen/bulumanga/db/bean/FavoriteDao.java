/*
 * Maps Favorite objects to the FAVORITE SQLite table for greenDAO's AbstractDao, which runs the
 * generic insert, load and update paths and calls back into this class. bindValues fills a
 * prepared statement's 1-based parameters from an entity, while readKey and both readEntity
 * methods read 0-based cursor columns shifted by the caller's offset; both sides must follow the
 * column order in createTable and Properties. createTable and dropTable are static and act on a
 * raw database, and updateKeyAfterInsert writes the new row id back into the entity.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for Favorite.
 */
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite. Each ordinal equals the column's cursor offset.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor offsets while bind indexes in bindValues are one higher, so
         * Id is offset 0 but parameter 1, and Date is offset 7 but parameter 8.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public static final Property Index = new Property(2, Integer.class, "index", false, "INDEX");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property CoverPictureLink = new Property(4, String.class, "coverPictureLink", false, "COVER_PICTURE_LINK");
        public static final Property Author = new Property(5, String.class, "author", false, "AUTHOR");
        public static final Property LatestChapter = new Property(6, Integer.class, "latestChapter", false, "LATEST_CHAPTER");
        public static final Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    }

    /**
     * Both constructors only hand their arguments to AbstractDao; the second also passes the
     * owning DaoSession.
     */
    public FavoriteDao(DaoConfig config) {
        super(config);
    }

    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MANGA_ID is NOT NULL UNIQUE, so a manga is favorited at most once. INDEX is quoted
        // because it is an SQL keyword. DATE was added in version 3.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL UNIQUE ," + // 1: mangaId
                "\"INDEX\" INTEGER," + // 2: index
                "\"NAME\" TEXT," + // 3: name
                "\"COVER_PICTURE_LINK\" TEXT," + // 4: coverPictureLink
                "\"AUTHOR\" TEXT," + // 5: author
                "\"LATEST_CHAPTER\" INTEGER," + // 6: latestChapter
                "\"DATE\" INTEGER);"); // 7: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table is a no-op; with false SQLite raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Favorite entity) {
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

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(3, index);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String coverPictureLink = entity.getCoverPictureLink();
        if (coverPictureLink != null) {
            stmt.bindString(5, coverPictureLink);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(6, author);
        }

        Integer latestChapter = entity.getLatestChapter();
        if (latestChapter != null) {
            // Integer is widened to long because SQLiteStatement binds integral values only
            // through bindLong.
            stmt.bindLong(7, latestChapter);
        }

        // Stored as epoch milliseconds.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date.getTime());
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
    public Favorite readEntity(Cursor cursor, int offset) {
        // mangaId has no null check because its column is NOT NULL.
        Favorite entity = new Favorite( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // index
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverPictureLink
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // latestChapter
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Refills an existing object, overwriting every field and setting nulls too, so no value
        // from a previously loaded row survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        // isNull is checked first because getInt cannot return null, so a NULL column would
        // otherwise come back as some int, typically 0.
        entity.setIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverPictureLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatestChapter(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // The stored long is the epoch milliseconds bindValues wrote, so it is wrapped back into a
        // Date; NULL stays a null Date.
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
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
    public Long getKey(Favorite entity) {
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
        // Returning true marks Favorite entities as updatable for AbstractDao.
        return true;
    }
}
