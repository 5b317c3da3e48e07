/*
 * Checks what booting the application sets up, with no StandIn rule. The greenDAO database must be
 * at schema version 6 with exactly the seven app tables. DownloadService must have been started,
 * and a receiver registered for the download service's broadcast. English must be set as the
 * resource locale.
 */
package moe.telnefen.bulumanga;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import moe.telnefen.bulumanga.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuluApplicationTest {

    @Test
    public void bootOpensSchema6StartsServiceAndAppliesLanguage() {
        BuluApplication app = (BuluApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.getDaoSession().getDatabase();
        assertEquals(6, db.getVersion());
        List<String> tables = new ArrayList<>();
        // sqlite_master also lists SQLite's internal tables and android_metadata; both are
        // filtered out and the names sorted, so the expected list is stable.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertEquals("[CHAPTER, DOWNLOAD, FAVORITE, HISTORY, MANGA, SEARCH_HISTORY, STATISTIC]", tables.toString());

        // getNextStartedService returns the oldest start not yet read, so DownloadService must be
        // the first service the application started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("moe.telnefen.bulumanga.DOWNLOAD_SERVICE_ONDESTORY")));
        assertEquals(new Locale("en"), app.getResources().getConfiguration().locale);
    }
}
