/*
 * Maps SearchHistory objects to rows of the two-column SEARCH_HISTORY table for greenDAO.
 * createTable and dropTable build the schema. bindValues writes an entity's fields into a prepared
 * statement by position, and the readKey and readEntity methods turn cursor columns back into
 * objects starting at a given offset. updateKeyAfterInsert then copies the new row id onto the
 * entity. Statement positions 1 and 2 and cursor offsets 0 and 1 must agree with the Properties
 * ordinals and the CREATE TABLE column order.
 */
package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * {@link de.greenrobot.dao.AbstractDao} for SearchHistory.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory. Each ordinal equals the column's cursor offset.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SearchText = new Property(1, String.class, "searchText", false, "SEARCH_TEXT");
    }

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SEARCH_TEXT is UNIQUE, so insertOrReplace with a known text replaces the old row.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH_TEXT\" TEXT NOT NULL UNIQUE );"); // 1: searchText
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Clearing first makes the null fields skipped below bind as NULL instead of keeping
        // the previous entity's values on the reused statement.
        stmt.clearBindings();

        // A null id is left unbound and so stays NULL, and SQLite then assigns the next
        // autoincrement key; a set id writes that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null text stays NULL, which the NOT NULL constraint on SEARCH_TEXT rejects, so the
        // insert fails instead of storing an empty entry.
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(2, searchText);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset moves every read when this entity's columns do not begin at cursor column 0;
        // offset + 0 is the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getLong or getString on a NULL column
        // would not give a Java null for the id.
        SearchHistory entity = new SearchHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // searchText
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Fills an existing object in place instead of allocating one, using the same offsets as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The row id from the insert becomes the entity's id, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SearchHistory entity) {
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
        // true lets greenDAO run update calls on this table.
        return true;
    }
}
