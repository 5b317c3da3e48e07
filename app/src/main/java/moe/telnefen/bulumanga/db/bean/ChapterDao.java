/*
 * Maps Chapter entities to the CHAPTER table for greenDAO. The static createTable and dropTable
 * build and remove the schema. bindValues writes an entity into a prepared statement, readKey and
 * readEntity rebuild it from a cursor, and updateKeyAfterInsert stores the generated row ID. One
 * column order must match everywhere: a Property with ordinal n is CREATE TABLE column n, bind
 * index n+1 and cursor column offset+n. Reordering any one of these without the others mixes up
 * fields.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for Chapter.
 * <p>
 *
 */
public class ChapterDao extends AbstractDao<Chapter, Long> {

    /**
     * The table name must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAPTER";

    /**
     * Each Property's first argument is its column ordinal, and the last argument is the SQL
     * column name. Id is the only one flagged as primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MangaId = new Property(1, Integer.TYPE, "mangaId", false, "MANGA_ID");
        public static final Property ChapterId = new Property(2, Integer.TYPE, "chapterId", false, "CHAPTER_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property Size = new Property(4, Integer.class, "size", false, "SIZE");
        public static final Property Version = new Property(5, Long.class, "version", false, "VERSION");
    }

    /**
     * This constructor has no session; the next constructor gets its DaoSession from DaoSession's
     * own constructor.
     */
    public ChapterDao(DaoConfig config) {
        super(config);
    }

    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both CREATE TABLE and CREATE UNIQUE INDEX, so a repeated call
        // with true succeeds when both already exist. Inserting two rows with the same MANGA_ID
        // and CHAPTER_ID fails on the unique index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" INTEGER NOT NULL ," + // 1: mangaId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"NAME\" TEXT," + // 3: name
                "\"SIZE\" INTEGER," + // 4: size
                "\"VERSION\" INTEGER);"); // 5: version
        // 漫画id与章节id的组合不能重复
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAPTER_MANGA_ID_CHAPTER_ID ON CHAPTER" +
                " (\"MANGA_ID\",\"CHAPTER_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chapter entity) {
        // The statement is reused across entities. Clearing first ensures a null field below
        // leaves its slot NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves _id unbound (NULL), so the AUTOINCREMENT primary key assigns a new one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // mangaId and chapterId are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getMangaId());
        stmt.bindLong(3, entity.getChapterId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(5, size);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(6, version);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset. A NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. For example, with offset 6, name
        // is read from column 9. Nullable columns are checked with isNull so they become null
        // objects, not 0.
        Chapter entity = new Chapter( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mangaId
                cursor.getInt(offset + 2), // chapterId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // size
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        // This uses the same column mapping as the constructor form but overwrites the fields of
        // an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.getInt(offset + 1));
        entity.setChapterId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // The row ID that SQLite returns from the insert becomes the entity's id and the returned
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Chapter entity) {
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
        // Returning true lets the base class treat Chapter rows as updatable.
        return true;
    }
}
