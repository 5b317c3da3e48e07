/*
 * Maps Statistic objects to the four-column STATISTIC table for greenDAO. bindValues writes id,
 * table, content and date into statement positions 1 to 4, while the readers take them from cursor
 * offsets 0 to 3. Both orders must match the Properties ordinals and the CREATE TABLE column list.
 * Dates cross as epoch milliseconds in an INTEGER column. updateKeyAfterInsert puts the generated
 * row id back on the entity, so the same object can later be updated or deleted.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for Statistic.
 */
public class StatisticDao extends AbstractDao<Statistic, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "STATISTIC";

    /**
     * Properties of entity Statistic. Each ordinal equals the column's cursor offset.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Any hand-written query on this column must quote its name the same way the DDL does.
         */
        public static final Property Table = new Property(1, String.class, "table", false, "TABLE");
        public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * Declared as Date in the entity but held as a long: the DAO converts with getTime on
         * write and new Date(long) on read.
         */
        public static final Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    }

    public StatisticDao(DaoConfig config) {
        super(config);
    }

    public StatisticDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so a changed column list only
        // takes effect after a drop.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TABLE is quoted because it is an SQL keyword. Created in version 5.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TABLE\" TEXT," + // 1: table
                "\"CONTENT\" TEXT," + // 2: content
                "\"DATE\" INTEGER);"); // 3: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTIC\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Statistic entity) {
        // Clearing first makes the null fields skipped below bind as NULL instead of keeping
        // the previous entity's values on the reused statement.
        stmt.clearBindings();

        // A null id stays NULL, so SQLite picks the next autoincrement key for a new row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // table and content have no NOT NULL constraint, so skipping a null one stores NULL
        // without error.
        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(2, table);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        // Stored as epoch milliseconds.
        java.util.Date date = entity.getDate();
        if (date != null) {
            // For example, a date 1000 ms after the epoch is stored as the integer 1000, and
            // readEntity turns it back into new Date(1000).
            stmt.bindLong(4, date.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Statistic readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first: a NULL id read with getLong would not be null,
        // and a NULL date would become a real time.
        Statistic entity = new Statistic( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // table
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Statistic entity, int offset) {
        // Overwrites every field of the given object, setting a field to null for a NULL column,
        // so none of its old state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTable(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Statistic entity, long rowId) {
        // Writes the generated row id onto the entity; without it the object keeps a null key and
        // cannot be matched to its row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Statistic entity) {
        // A null entity gives a null key instead of a NullPointerException.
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
        // true allows update calls on Statistic rows.
        return true;
    }
}
