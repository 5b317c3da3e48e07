/*
 * Migrates the app's SQLite schema in place when the stored version is below
 * DaoMaster.SCHEMA_VERSION, so existing rows survive the upgrade. onUpgrade switches on
 * oldVersion, and its cases fall through, so every step from the stored version upward runs in
 * order and the chain stops only at the final break. The steps, in order, do these things: add
 * DATE columns to FAVORITE and HISTORY, rebuild DOWNLOAD with a TOTAL_TIME column, create the
 * statistic table, and add a LANGUAGE column to MANGA.
 */
package moe.telnefen.bulumanga.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import moe.telnefen.bulumanga.db.bean.DaoMaster;
import moe.telnefen.bulumanga.db.bean.StatisticDao;

/**
 * 数据库升级帮助类，使用 SQL 语句升级数据库。
 *
 */
public class SchemaUpgradeHelper extends DaoMaster.OpenHelper {

    /**
     * The parent OpenHelper fixes the database version to SCHEMA_VERSION, so SQLiteOpenHelper
     * calls onUpgrade below whenever the file's stored version is lower.
     */
    public SchemaUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Unlike DaoMaster.DevOpenHelper, this upgrades in place and keeps existing rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // default sits first but is taken only when no case matches, so oldVersion 1 does nothing.
        // A matched case runs through to the break, so oldVersion 3 runs the DOWNLOAD rebuild, the
        // statistic table and the language column. In the rebuild, the positional INSERT must list
        // columns in the new table's order, and its literal 0 fills TOTAL_TIME for copied rows.
        switch (oldVersion) {
            default:
                break;
            case 2:
                db.execSQL("ALTER TABLE FAVORITE ADD COLUMN DATE INTEGER ");
                db.execSQL("ALTER TABLE HISTORY ADD COLUMN DATE INTEGER ");
                // STRFTIME('%s', ...) yields Unix seconds, and multiplying by 1000 gives
                // milliseconds, so a seconds value s is stored as s*1000. Every existing row gets
                // the upgrade moment as its date.
                db.execSQL("UPDATE HISTORY SET DATE = STRFTIME('%s',CURRENT_TIMESTAMP)*1000 ");
                db.execSQL("UPDATE FAVORITE SET DATE = STRFTIME('%s',CURRENT_TIMESTAMP)*1000 ");
                // 从版本 3 升级：在 download 添加总时间列
            case 3:
                // rename download table
                db.execSQL("ALTER TABLE DOWNLOAD RENAME TO DOWNLOAD_OLD ");
                // its unique index moves with it under the same name; dropped so the one below is made
                db.execSQL("DROP INDEX IF EXISTS IDX_DOWNLOAD_MANGA_ID_CHAPTER_ID");
                // recreate it
                db.execSQL("CREATE TABLE IF NOT EXISTS \"DOWNLOAD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                        "\"MANGA_NAME\" TEXT," +                      // 1: mangaName
                        "\"START_DATE\" INTEGER," +                   // 2: startDate
                        "\"TOTAL_PAGE\" INTEGER," +                   // 3: totalPage
                        "\"DOWNLOADED_PAGE\" INTEGER," +              // 4: downloadedPage
                        "\"TOTAL_SIZE\" INTEGER," +                   // 5: totalSize
                        "\"DOWNLOADED_SIZE\" INTEGER," +              // 6: downloadedSize
                        "\"TOTAL_TIME\" INTEGER," +                   // 7: totalTime
                        "\"SOURCE\" TEXT," +                          // 8: source
                        "\"STATUS\" INTEGER," +                       // 9: status
                        "\"MANGA_ID\" INTEGER NOT NULL ," +           // 10: mangaId
                        "\"CHAPTER_ID\" INTEGER NOT NULL );");        // 11: chapterId
                // recreate index
                db.execSQL("CREATE UNIQUE INDEX " + "IF NOT EXISTS " + "IDX_DOWNLOAD_MANGA_ID_CHAPTER_ID ON DOWNLOAD" +
                        " (\"MANGA_ID\",\"CHAPTER_ID\");");
                // transfer data
                db.execSQL("INSERT INTO DOWNLOAD SELECT " +
                        "\"_id\"," +
                        "\"MANGA_NAME\"," +
                        "\"START_DATE\"," +
                        "\"TOTAL_PAGE\"," +
                        "\"DOWNLOADED_PAGE\"," +
                        "\"TOTAL_SIZE\"," +
                        "\"DOWNLOADED_SIZE\"," +
                        "0," +
                        "\"SOURCE\"," +
                        "\"STATUS\"," +
                        "\"MANGA_ID\"," +
                        "\"CHAPTER_ID\"" +
                        " FROM DOWNLOAD_OLD");
                // drop old table
                db.execSQL("DROP TABLE DOWNLOAD_OLD");

                // 从版本 4 升级：添加阅读统计表 statistic
            case 4:
                // Passing true adds IF NOT EXISTS, so the step does not fail if the statistic
                // table is already present.
                StatisticDao.createTable(db, true);
                // 从版本 5 升级：添加 language 列
            case 5:
                // Only rows present at upgrade time are set to 'en' by the next statement. Rows
                // inserted later get whatever value the entity writes.
                db.execSQL("ALTER TABLE MANGA ADD COLUMN LANGUAGE TEXT ");
                db.execSQL("UPDATE MANGA SET LANGUAGE = 'en' ");
                // This is the single break for the whole chain, placed after the last migration
                // step.
                break;
        }
    }
}
