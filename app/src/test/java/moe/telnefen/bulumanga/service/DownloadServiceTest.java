/*
 * Drives DownloadService through the broadcasts the app sends, with a TemporaryFolder as storage,
 * and checks the chapter files, the index file and the stored Download rows. Statuses used here
 * are 0 to run, 2 paused, 3 finished and 4 failed. DownloadService.downloads is a static list the
 * service and the tests share; a test changes an entry in it and then broadcasts, as a tap would.
 * HeldPages puts a relay on port 80 that can refuse or hold back single page images, so pauses,
 * deletes and failures land mid-transfer, and letGoAfterTheTaskStops releases held data only after
 * the task has stopped.
 */
package moe.telnefen.bulumanga.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
import moe.telnefen.bulumanga.net.download.DownloadTask;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
        // Set before the service is created, so its downloads land in the temporary folder that
        // chapterDir and startedPages inspect.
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

    /**
     * The whole array goes in as the downloads list and the first item as the single download
     * extra, so one helper serves both list actions and single-item actions.
     */
    private void send(String action, Download... downloads) {
        Intent intent = new Intent("moe.telnefen.bulumanga." + action);
        if (downloads.length > 0) {
            intent.putParcelableArrayListExtra("downloads", new ArrayList<>(Arrays.asList(downloads)));
            intent.putExtra("download", downloads[0]);
        }
        app.sendBroadcast(intent);
    }

    /**
     * Blocks on DatabaseManager's callback through Await.Result; null means there is no row for
     * that chapter.
     */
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
        // Waited for on its own, as nothing here orders the index write before the finished row.
        Await.until(index::exists);
        String json = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
        // The index holds the same JSON shape as the pages response, so parseReading can read it
        // back.
        List<Page> pages = JsonHelper.parseReading(new JsonParser().parse(json).getAsJsonObject()).getPages();
        assertEquals(3, pages.size());
        for (Page page : pages) {
            File file = new File(DownloadPaths.getPageFile(chapterDir(1).getPath(), page));
            // Each page file must match the size the response gave, which shows that no file was
            // cut short.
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
        // Looks up the service's own entry equal to paused, since the object the test sent need
        // not be the shared one.
        Download second = DownloadService.downloads.get(DownloadService.downloads.indexOf(paused));
        assertEquals(Integer.valueOf(2), second.getStatus());
        // Chapter 1 finished while chapter 2 did not, so a paused entry is skipped rather than
        // run.
        assertFalse(finished(2));

        // What the downloads list does on a tap: the shared entry changes, then the service is told.
        second.setStatus(0);
        send("UPDATE_DOWNLOAD_STATUS", second);
        Await.until(() -> finished(2));
        // The directory holds the index plus one file per page, so subtracting one counts the
        // pages, here two.
        assertEquals(2, chapterDir(2).list().length - 1);
    }

    @Test
    public void pausingWhileThePageListLoadsCancelsItsRequest() throws Exception {
        // Frees port 80 for the silent socket below.
        standIn.stop();
        // A server that takes the request and never answers keeps the page list on the way.
        try (ServerSocket silent = new ServerSocket(80)) {
            // Retrofit's call factory is the OkHttpClient, and its dispatcher counts calls in
            // flight; one running call means the task is waiting on the page list.
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitHelper.getRetrofit().callFactory()).dispatcher();
            send("ADD_DOWNLOAD_TASK_LIST", download(1));
            Await.until(() -> calls.runningCallsCount() == 1);
            // What the downloads list does on a tap: the shared entry changes, then the service is told.
            Download entry = DownloadService.downloads.get(0);
            entry.setStatus(2);
            send("UPDATE_DOWNLOAD_STATUS", entry);
            // The count reaching zero with no answer sent shows that the pause cancelled the
            // request rather than waiting for a timeout.
            Await.until(() -> calls.runningCallsCount() == 0);
            // Runs whatever the cancellation posted to the main looper, so any late callback has
            // run before the status is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Integer.valueOf(2), entry.getStatus());
        }
    }

    @Test
    public void pausingWhilePagesArriveKeepsTheChapterPaused() throws Exception {
        try (HeldPages held = new HeldPages(standIn)) {
            Download entry = chapterWithPagesHeld(held);
            // Captured before the pause, because the service may move currentTask on once this
            // task stops.
            DownloadTask task = service.get().currentTask;
            // What the downloads list does on a tap: the shared entry changes, then the service is told.
            entry.setStatus(2);
            send("UPDATE_DOWNLOAD_STATUS", entry);
            // Pages 2 and 3 get their last bytes only after the main looper has handled the pause.
            letGoAfterTheTaskStops(held.released, task);
            assertEquals(Integer.valueOf(2), entry.getStatus());
            // A paused chapter stays in the shared list and is not saved as finished.
            assertTrue(DownloadService.downloads.contains(entry));
            assertFalse(finished(1));
        }
    }

    @Test
    public void deletingWhilePagesArriveLeavesNoRow() throws Exception {
        try (HeldPages held = new HeldPages(standIn)) {
            Download entry = chapterWithPagesHeld(held);
            DownloadTask task = service.get().currentTask;
            // Deleting mid-transfer must leave no row, even though page data is still to arrive.
            send("DELETE_DOWNLOAD", entry);
            letGoAfterTheTaskStops(held.released, task);
            assertNull(stored(1));
        }
    }

    @Test
    public void pausingWhilePagesAwaitTheirAnswerKeepsTheChapterPaused() throws Exception {
        try (HeldPages held = new HeldPages(standIn)) {
            held.answersHeld.addAll(Arrays.asList("page-rect-blue.png", "page-rect-green.png"));
            send("ADD_DOWNLOAD_TASK_LIST", download(1));
            // Both held pages have reached the relay and are blocked before any header, so the
            // task has two requests open with nothing received.
            Await.until(() -> held.waiting.get() == 2);
            Download entry = DownloadService.downloads.get(0);
            DownloadTask task = service.get().currentTask;
            // What the downloads list does on a tap: the shared entry changes, then the service is told.
            entry.setStatus(2);
            send("UPDATE_DOWNLOAD_STATUS", entry);
            letGoAfterTheTaskStops(held.answers, task);
            assertEquals(Integer.valueOf(2), entry.getStatus());
            // Releasing the held answers after the stop must not leave the stored row failed
            // (status 4).
            assertNotEquals(Integer.valueOf(4), stored(1).getStatus());
        }
    }

    @Test
    public void failingWhileAPageAwaitsItsAnswerLetsTheQueuedChapterFinish() throws Exception {
        try (HeldPages held = new HeldPages(standIn)) {
            // Red is answered 503 once refusals opens, blue and green wait for their answers, and
            // yellow and purple, which chapter 2 fetches, keep their last byte.
            held.refused.add("page-rect-red.png");
            held.answersHeld.addAll(Arrays.asList("page-rect-blue.png", "page-rect-green.png"));
            held.lastBytesHeld.addAll(Arrays.asList("page-rect-yellow.png", "page-rect-purple.png"));
            send("ADD_DOWNLOAD_TASK_LIST", download(1), download(2));
            // Page 2 waits for its answer while page 1's refusal is still held back.
            Await.until(() -> held.waiting.get() == 1);
            // Captured now, while chapter 1 is still the current task.
            DownloadTask failing = service.get().currentTask;
            // Lets the relay answer the red page with 503.
            held.refusals.countDown();
            // Chapter 1 fails, and chapter 2 runs until its pages' last bytes are let go.
            Await.until(() -> failing.getDownload().getStatus() == 4 && startedPages(2) == 2);
            // Blue and green are answered only after the failed task has stopped, so their late
            // answers reach a stopped task.
            letGoAfterTheTaskStops(held.answers, failing);
            // Only now can chapter 2 receive its last bytes and finish, showing that the failure
            // did not stall the queue.
            held.released.countDown();
            Await.until(() -> finished(2));
        }
    }

    /**
     * Adds chapter 1 and waits until page 1 is counted and pages 2 and 3 have their first bytes on
     * disk.
     */
    private Download chapterWithPagesHeld(HeldPages held) {
        held.lastBytesHeld.addAll(Arrays.asList("page-rect-blue.png", "page-rect-green.png"));
        send("ADD_DOWNLOAD_TASK_LIST", download(1));
        // Downloaded page 1 means red was counted; three non-empty files means blue and green are
        // on disk with all but their last byte.
        Await.until(() -> !DownloadService.downloads.isEmpty()
                && Integer.valueOf(1).equals(DownloadService.downloads.get(0).getDownloadedPage()));
        Await.until(() -> startedPages(1) == 3);
        return DownloadService.downloads.get(0);
    }

    private int startedPages(int chapterId) {
        // Counts non-empty files other than the index; listFiles gives null while the directory
        // doesn't exist yet, which counts as zero.
        File[] pages = chapterDir(chapterId).listFiles((dir, name) -> !name.equals("index")
                && new File(dir, name).length() > 0);
        return pages == null ? 0 : pages.length;
    }

    /**
     * The first idle runs the broadcast's handling on the main looper before anything is released,
     * so the task stops first; the second idle runs what the stopping task posted back.
     */
    private static void letGoAfterTheTaskStops(CountDownLatch held, DownloadTask task) {
        shadowOf(Looper.getMainLooper()).idle();
        held.countDown();
        Await.until(() -> !task.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stands on port 80 in front of the stand-in server, which moves to a port of its own, and
     * passes every answer on, but by the image's name: one refused is answered 503 once refusals
     * is let go; one in answersHeld waits for answers, then sends its headers and keeps its body
     * until released; one in lastBytesHeld keeps its last byte until released.
     */
    private static final class HeldPages implements AutoCloseable {
        private final ContentServer upstream;
        private final HttpServer relay;
        private final ExecutorService threads = Executors.newCachedThreadPool();
        /**
         * Images are chosen by file name, not by path; the sets are concurrent because relay
         * threads read them while the test fills them.
         */
        final Set<String> refused = ConcurrentHashMap.newKeySet();
        final Set<String> answersHeld = ConcurrentHashMap.newKeySet();
        final Set<String> lastBytesHeld = ConcurrentHashMap.newKeySet();
        /**
         * Each latch opens once, so a held request waits only until its first release and later
         * ones pass straight through; close opens all three so that no relay thread stays blocked.
         */
        final CountDownLatch refusals = new CountDownLatch(1);
        final CountDownLatch answers = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        /** Answers that have waited for answers. */
        final AtomicInteger waiting = new AtomicInteger();

        HeldPages(StandIn standIn) throws IOException {
            // Frees port 80 and starts the upstream ContentServer on a free port (0), which the
            // relay forwards every request to.
            standIn.stop();
            upstream = ContentServer.start(0);
            relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            // A cached pool gives each exchange its own thread, so one held answer doesn't stop
            // the others.
            relay.setExecutor(threads);
            relay.createContext("/", this::pass);
            relay.start();
        }

        private void pass(HttpExchange ex) throws IOException {
            // The whole upstream response is read first, taking the error stream for codes of 400
            // and up, because getInputStream throws for those.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + upstream.getPort() + ex.getRequestURI()).openConnection();
            byte[] body;
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                body = in.readAllBytes();
            }
            String image = new File(ex.getRequestURI().getPath()).getName();
            int code = c.getResponseCode();
            // head is how many bytes go out before waiting: all but one for lastBytesHeld, so for
            // a 5000-byte image 4999.
            int head = lastBytesHeld.contains(image) ? body.length - 1 : body.length;
            try {
                if (answersHeld.contains(image)) {
                    waiting.incrementAndGet();
                    answers.await();
                    // An answersHeld image sends its headers and then nothing, so its whole body
                    // waits for released.
                    head = 0;
                }
                if (refused.contains(image)) {
                    refusals.await();
                    // The upstream body is still sent, only under a 503 code.
                    code = 503;
                }
                // The full length is declared up front, so while the tail is held the client sees
                // a transfer still in progress rather than one that has ended.
                ex.sendResponseHeaders(code, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body, 0, head);
                    out.flush();
                    if (head < body.length) {
                        // The client already has the headers and the first head bytes while this
                        // waits.
                        released.await();
                    }
                    out.write(body, head, body.length - head);
                }
            } catch (InterruptedException e) {
                // An interrupt, as from shutdownNow, ends the exchange as an IOException, the only
                // checked exception the handler may throw.
                throw new InterruptedIOException();
            }
        }

        @Override
        public void close() {
            // The latches are opened before the relay stops, so blocked handlers finish instead of
            // depending on interruption.
            refusals.countDown();
            answers.countDown();
            released.countDown();
            relay.stop(0);
            threads.shutdownNow();
            upstream.stop();
        }
    }

    @Test
    public void deletingRemovesRowsAndFiles() {
        send("ADD_DOWNLOAD_TASK_LIST", download(1));
        Await.until(() -> finished(1));
        Manga manga = new Manga();
        manga.setMangaId(101);
        app.sendBroadcast(new Intent("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_MANGA").putExtra("manga", manga));
        // Both the rows and the chapter directory must go for the manga's chapters.
        Await.until(() -> stored(1) == null && !chapterDir(1).exists());
        assertNull(stored(1));
    }

    @Test
    public void wifiOnlyPausesAllOnMobileNetwork() {
        send("ADD_DOWNLOAD_TASK_LIST", download(1), download(2));
        // Waits until the service holds both entries, found through equality with a fresh
        // Download.
        Await.until(() -> DownloadService.downloads.contains(download(2)));
        AppPrefs.setDownloadWifiOnly(true);
        StandIn.network(ConnectivityManager.TYPE_MOBILE);
        // Sent only after both the Wi-Fi-only setting and the network type are changed, so the
        // service sees the two together when it handles the broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Download second = DownloadService.downloads.get(DownloadService.downloads.indexOf(download(2)));
        Await.until(() -> second.getStatus() == 2);
        // Every queued entry must be paused, not just the one that was awaited.
        for (Download download : DownloadService.downloads) {
            assertEquals(Integer.valueOf(2), download.getStatus());
        }
    }
}
