/*
 * Creates a version 2 database by hand, with one download row and one manga row, then opens it
 * through SchemaUpgradeHelper. It checks the upgrade to version 6: the version is set and the rows
 * are kept. New columns are present with their defaults, and the download unique index still
 * holds. HISTORY.DATE and the STATISTIC table are created.
 */
package moe.telnefen.bulumanga.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moe.telnefen.bulumanga.db.bean.DaoMaster;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.DownloadDao;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeHelperTest {

    @Test
    public void version2DatabaseIsUpgradedTo6KeepingRows() {
        String name = "old.db";
        // A separate database name keeps this file apart from the app's own database.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null);
        old.execSQL("CREATE TABLE FAVORITE (_id INTEGER PRIMARY KEY, MANGA_ID INTEGER NOT NULL UNIQUE, \"INDEX\" INTEGER, NAME TEXT, COVER_PICTURE_LINK TEXT, AUTHOR TEXT, LATEST_CHAPTER INTEGER)");
        old.execSQL("CREATE TABLE HISTORY (_id INTEGER PRIMARY KEY, MANGA_ID INTEGER NOT NULL UNIQUE, CURRENT_CHAPTER INTEGER, CURRENT_PAGE_NUM INTEGER, SOURCE TEXT, \"INDEX\" INTEGER, NAME TEXT, COVER_PICTURE_LINK TEXT, AUTHOR TEXT, LATEST_CHAPTER INTEGER)");
        old.execSQL("CREATE TABLE DOWNLOAD (_id INTEGER PRIMARY KEY, MANGA_NAME TEXT, START_DATE INTEGER, TOTAL_PAGE INTEGER, DOWNLOADED_PAGE INTEGER, TOTAL_SIZE INTEGER, DOWNLOADED_SIZE INTEGER, SOURCE TEXT, STATUS INTEGER, MANGA_ID INTEGER NOT NULL, CHAPTER_ID INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX IDX_DOWNLOAD_MANGA_ID_CHAPTER_ID ON DOWNLOAD (MANGA_ID, CHAPTER_ID)");
        old.execSQL("CREATE TABLE MANGA (_id INTEGER PRIMARY KEY, MANGA_ID INTEGER NOT NULL UNIQUE, NAME TEXT)");
        // Only a few columns are filled; TOTAL_TIME does not exist yet at version 2.
        old.execSQL("INSERT INTO DOWNLOAD (MANGA_NAME, STATUS, MANGA_ID, CHAPTER_ID) VALUES ('Seven', 3, 7, 1)");
        old.execSQL("INSERT INTO MANGA (MANGA_ID, NAME) VALUES (7, 'Seven')");
        // Version 2 is what makes the helper take the upgrade path, instead of onCreate, when the
        // file is opened again.
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new SchemaUpgradeHelper(RuntimeEnvironment.getApplication(), name, null).getWritableDatabase();
        assertEquals(6, db.getVersion());
        Cursor download = db.rawQuery("SELECT MANGA_NAME, TOTAL_TIME FROM DOWNLOAD", null);
        download.moveToFirst();
        assertEquals("Seven", download.getString(0));
        // The TOTAL_TIME column added by the upgrade reads 0 for the existing row.
        assertEquals(0, download.getLong(1));
        download.close();
        // saving the chapter's download again replaces its row
        DownloadDao dao = new DaoMaster(db).newSession().getDownloadDao();
        Download again = new Download();
        again.setMangaId(7);
        again.setChapterId(1);
        // insertOrReplace hits the unique (MANGA_ID, CHAPTER_ID) index, so SQLite replaces the old
        // row and the count stays 1.
        dao.insertOrReplace(again);
        assertEquals(1, dao.count());
        Cursor manga = db.rawQuery("SELECT LANGUAGE FROM MANGA", null);
        manga.moveToFirst();
        // The LANGUAGE column added to MANGA is filled with "en" for the old row.
        assertEquals("en", manga.getString(0));
        manga.close();
        // The query can only be prepared if HISTORY.DATE and the STATISTIC table exist; both
        // tables are empty, so the join has no rows.
        Cursor added = db.rawQuery("SELECT h.DATE, s._id FROM HISTORY h, STATISTIC s", null);
        assertEquals(0, added.getCount());
        added.close();
        db.close();
    }
}
