/*
 * Maps History entities to rows of a SQLite table named HISTORY and back, through the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into a statement, and readKey and the two readEntity methods pull them out of a
 * Cursor. All of these rely on one fixed column order, the ordinals in Properties. The CREATE
 * TABLE list, the bind positions (ordinal plus one) and the cursor offsets (offset plus ordinal)
 * must change together. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The key type is Long to match the nullable _id column; an entity whose id is still null has no
 * row yet.
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's place in the table and in every cursor read below; id is
         * the only primary-key property and maps to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * mangaId is a primitive int to match its NOT NULL column, so it is never null-checked on
         * read or write.
         */
        public final static Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
        public final static Property CurrentChapter = new Property(2, Integer.class, "currentChapter", false, "CURRENT_CHAPTER");
        public final static Property CurrentPageNum = new Property(3, Integer.class, "currentPageNum", false, "CURRENT_PAGE_NUM");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        /**
         * INDEX is an SQL keyword, which works as a column name only because createTable quotes
         * every column name.
         */
        public final static Property Index = new Property(5, Integer.class, "index", false, "INDEX");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property CoverPictureLink = new Property(7, String.class, "coverPictureLink", false, "COVER_PICTURE_LINK");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
        public final static Property LatestChapter = new Property(9, Integer.class, "latestChapter", false, "LATEST_CHAPTER");
        /**
         * Dates are stored as INTEGER milliseconds taken from Date.getTime().
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    };

    public HistoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * The DaoSession is handed to the base class; the one-argument constructor leaves it out.
     */
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid; MANGA_ID is UNIQUE, so the
        // table holds at most one history row per manga.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL UNIQUE ," + // 1: mangaId
                "\"CURRENT_CHAPTER\" INTEGER," + // 2: currentChapter
                "\"CURRENT_PAGE_NUM\" INTEGER," + // 3: currentPageNum
                "\"SOURCE\" TEXT," + // 4: source
                "\"INDEX\" INTEGER," + // 5: index
                "\"NAME\" TEXT," + // 6: name
                "\"COVER_PICTURE_LINK\" TEXT," + // 7: coverPictureLink
                "\"AUTHOR\" TEXT," + // 8: author
                "\"LATEST_CHAPTER\" INTEGER," + // 9: latestChapter
                "\"DATE\" INTEGER);"); // 10: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Null fields are skipped rather than bound, so clearing first stops a reused statement
        // from carrying an earlier entity's value into this one; parameters left unbound are NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, which lets AUTOINCREMENT choose the new key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter positions are one-based: the property with ordinal 1 binds at 2, and so on up
        // to date at 11.
        stmt.bindLong(2, entity.getMangaId());

        Integer currentChapter = entity.getCurrentChapter();
        if (currentChapter != null) {
            stmt.bindLong(3, currentChapter);
        }

        Integer currentPageNum = entity.getCurrentPageNum();
        if (currentPageNum != null) {
            stmt.bindLong(4, currentPageNum);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(6, index);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String coverPictureLink = entity.getCoverPictureLink();
        if (coverPictureLink != null) {
            stmt.bindString(8, coverPictureLink);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(9, author);
        }

        Integer latestChapter = entity.getLatestChapter();
        if (latestChapter != null) {
            stmt.bindLong(10, latestChapter);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Example: a Date 1000 ms after the epoch is stored as 1000 and rebuilt as new
            // Date(1000) when read.
            stmt.bindLong(11, date.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL in the row, otherwise the long at the key column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds a fresh History from the row, turning each SQL NULL into a Java null; mangaId
        // uses getInt directly because its column cannot be NULL.
        History entity = new History( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // currentChapter
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // currentPageNum
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // index
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverPictureLink
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // author
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // latestChapter
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order, so a
        // field that is NULL in the row becomes null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setCurrentChapter(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCurrentPageNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverPictureLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestChapter(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // Because _id aliases rowid, the rowId SQLite reports for the insert is the new primary
        // key; storing it on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(History entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
        // Returning true tells the base class that existing History rows may be updated.
        return true;
    }
}
