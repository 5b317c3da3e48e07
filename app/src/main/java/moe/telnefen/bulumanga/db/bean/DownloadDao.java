/*
 * Maps Download objects to rows of the DOWNLOAD table for greenDAO. createTable defines twelve
 * columns plus a unique index on (MANGA_ID, CHAPTER_ID). bindValues writes an entity into a
 * prepared statement, and the readEntity methods rebuild one from a cursor. All three must agree
 * on the column positions listed in Properties. After an insert, greenDAO calls
 * updateKeyAfterInsert, which puts the new row id back on the caller's object.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for Download.
 */
public class DownloadDao extends AbstractDao<Download, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD";

    /**
     * Properties of entity Download. Each ordinal equals the column's cursor offset.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column and read back by readKey.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MangaName = new Property(1, String.class, "mangaName", false, "MANGA_NAME");
        public static final Property StartDate = new Property(2, java.util.Date.class, "startDate", false, "START_DATE");
        public static final Property TotalPage = new Property(3, Integer.class, "totalPage", false, "TOTAL_PAGE");
        public static final Property DownloadedPage = new Property(4, Integer.class, "downloadedPage", false, "DOWNLOADED_PAGE");
        public static final Property TotalSize = new Property(5, Long.class, "totalSize", false, "TOTAL_SIZE");
        public static final Property DownloadedSize = new Property(6, Long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public static final Property TotalTime = new Property(7, Long.class, "totalTime", false, "TOTAL_TIME");
        public static final Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public static final Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        /**
         * int.class marks a primitive field: it has no null case and is always bound and read
         * directly.
         */
        public static final Property MangaId = new Property(10, int.class, "mangaId", false, "MANGA_ID");
        public static final Property ChapterId = new Property(11, int.class, "chapterId", false, "CHAPTER_ID");
    }

    public DownloadDao(DaoConfig config) {
        super(config);
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
        // running this again leaves an existing schema unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Same table and index as the version 4 rebuild in SchemaUpgradeHelper; change both
        // together.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_NAME\" TEXT," + // 1: mangaName
                "\"START_DATE\" INTEGER," + // 2: startDate
                "\"TOTAL_PAGE\" INTEGER," + // 3: totalPage
                "\"DOWNLOADED_PAGE\" INTEGER," + // 4: downloadedPage
                "\"TOTAL_SIZE\" INTEGER," + // 5: totalSize
                "\"DOWNLOADED_SIZE\" INTEGER," + // 6: downloadedSize
                "\"TOTAL_TIME\" INTEGER," + // 7: totalTime
                "\"SOURCE\" TEXT," + // 8: source
                "\"STATUS\" INTEGER," + // 9: status
                "\"MANGA_ID\" INTEGER NOT NULL ," + // 10: mangaId
                "\"CHAPTER_ID\" INTEGER NOT NULL );"); // 11: chapterId
        // 漫画id与章节id的组合不能重复
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOAD_MANGA_ID_CHAPTER_ID ON DOWNLOAD" +
                " (\"MANGA_ID\",\"CHAPTER_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also drops its unique index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Download entity) {
        // Clearing first makes the null fields skipped below bind as NULL instead of keeping
        // the previous entity's values on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bind positions start at 1, so each column binds at its ordinal plus one; for
            // example, status (ordinal 9) binds at position 10.
            stmt.bindLong(1, id);
        }

        String mangaName = entity.getMangaName();
        if (mangaName != null) {
            stmt.bindString(2, mangaName);
        }

        // Stored as epoch milliseconds.
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(3, startDate.getTime());
        }

        Integer totalPage = entity.getTotalPage();
        if (totalPage != null) {
            stmt.bindLong(4, totalPage);
        }

        Integer downloadedPage = entity.getDownloadedPage();
        if (downloadedPage != null) {
            stmt.bindLong(5, downloadedPage);
        }

        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(6, totalSize);
        }

        Long downloadedSize = entity.getDownloadedSize();
        if (downloadedSize != null) {
            stmt.bindLong(7, downloadedSize);
        }

        Long totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(8, totalTime);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }

        // These are primitive ints, so they are always bound, matching the NOT NULL columns.
        stmt.bindLong(11, entity.getMangaId());
        stmt.bindLong(12, entity.getChapterId());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the cursor's offset, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // MANGA_ID and CHAPTER_ID use getInt directly since they cannot be NULL.
        Download entity = new Download( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaName
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // startDate
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // totalPage
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downloadedPage
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // totalSize
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // downloadedSize
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
                cursor.getInt(offset + 10), // mangaId
                cursor.getInt(offset + 11) // chapterId
        );
        // A new object on every call; the caller decides whether to cache it.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Refreshes an existing object in place from the same column offsets, overwriting nullable
        // fields with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setTotalPage(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDownloadedPage(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTotalSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDownloadedSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTotalTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMangaId(cursor.getInt(offset + 10));
        entity.setChapterId(cursor.getInt(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Download entity, long rowId) {
        // Copies the new row id onto the caller's object, which is how saveDownloads hands back
        // downloads that carry their ids.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Download entity) {
        // A null entity and an entity not yet inserted both give a null key.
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
        // Returning true allows update() and in-place refreshes for this entity.
        return true;
    }
}
