package moe.telnefen.bulumanga.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.download.DownloadPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<DownloadService> service;

    @Before
    public void startService() {
        AppPrefs.setStoragePath(storage.getRoot().getAbsolutePath());
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void stopService() {
        // Stops a task still running, so it can't finish into the next test.
        service.destroy();
    }

    private static Download download(int chapterId) {
        Download download = new Download();
        download.setMangaId(101);
        download.setMangaName("Lantern Road");
        download.setChapterId(chapterId);
        download.setSource("mangareader");
        download.setStatus(0);
        return download;
    }

    private void send(String action, Download... downloads) {
        Intent intent = new Intent("moe.telnefen.bulumanga." + action);
        if (downloads.length > 0) {
            intent.putParcelableArrayListExtra("downloads", new ArrayList<>(Arrays.asList(downloads)));
            intent.putExtra("download", downloads[0]);
        }
        app.sendBroadcast(intent);
    }

    private static Download stored(int chapterId) {
        Await.Result result = new Await.Result();
        DatabaseManager.getInstance().queryDownload(101, chapterId, result);
        return result.get();
    }

    private static boolean finished(int chapterId) {
        Download download = stored(chapterId);
        return download != null && download.getStatus() == 3;
    }

    private File chapterDir(int chapterId) {
        return new File(DownloadPaths.getChapterDir(storage.getRoot().getAbsolutePath(), "mangareader", 101, chapterId));
    }

    @Test
    public void chapterDownloadsPagesAndIndexToStorage() throws Exception {
        send("ADD_DOWNLOAD_TASK_LIST", download(1));
        Await.until(() -> finished(1));
        final File index = new File(chapterDir(1), "index");
        Await.until(index::exists);
        String json = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
        List<Page> pages = JsonHelper.parseReading(new JsonParser().parse(json).getAsJsonObject()).getPages();
        assertEquals(3, pages.size());
        for (Page page : pages) {
            File file = new File(DownloadPaths.getPageFile(chapterDir(1).getPath(), page));
            assertEquals(page.getSize().longValue(), file.length());
        }
        assertEquals(Integer.valueOf(3), stored(1).getDownloadedPage());
        // the finished chapter leaves the service's list once its row is saved
        Await.until(DownloadService.downloads::isEmpty);
    }

    @Test
    public void pausedChapterWaitsUntilResumed() {
        Download paused = download(2);
        paused.setStatus(2);
        send("ADD_DOWNLOAD_TASK_LIST", download(1), paused);
        Await.until(() -> finished(1));
        Download second = DownloadService.downloads.get(DownloadService.downloads.indexOf(paused));
        assertEquals(Integer.valueOf(2), second.getStatus());
        assertFalse(finished(2));

        // What the downloads list does on a tap: the shared entry changes, then the service is told.
        second.setStatus(0);
        send("UPDATE_DOWNLOAD_STATUS", second);
        Await.until(() -> finished(2));
        assertEquals(2, chapterDir(2).list().length - 1);
    }

    @Test
    public void pausingWhileThePageListLoadsCancelsItsRequest() throws Exception {
        standIn.stop();
        // A server that takes the request and never answers keeps the page list on the way.
        try (ServerSocket silent = new ServerSocket(80)) {
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitHelper.getRetrofit().callFactory()).dispatcher();
            send("ADD_DOWNLOAD_TASK_LIST", download(1));
            Await.until(() -> calls.runningCallsCount() == 1);
            // What the downloads list does on a tap: the shared entry changes, then the service is told.
            Download entry = DownloadService.downloads.get(0);
            entry.setStatus(2);
            send("UPDATE_DOWNLOAD_STATUS", entry);
            Await.until(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Integer.valueOf(2), entry.getStatus());
        }
    }

    @Test
    public void deletingRemovesRowsAndFiles() {
        send("ADD_DOWNLOAD_TASK_LIST", download(1));
        Await.until(() -> finished(1));
        Manga manga = new Manga();
        manga.setMangaId(101);
        app.sendBroadcast(new Intent("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_MANGA").putExtra("manga", manga));
        Await.until(() -> stored(1) == null && !chapterDir(1).exists());
        assertNull(stored(1));
    }

    @Test
    public void wifiOnlyPausesAllOnMobileNetwork() {
        send("ADD_DOWNLOAD_TASK_LIST", download(1), download(2));
        Await.until(() -> DownloadService.downloads.contains(download(2)));
        AppPrefs.setDownloadWifiOnly(true);
        StandIn.network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Download second = DownloadService.downloads.get(DownloadService.downloads.indexOf(download(2)));
        Await.until(() -> second.getStatus() == 2);
        for (Download download : DownloadService.downloads) {
            assertEquals(Integer.valueOf(2), download.getStatus());
        }
    }
}
