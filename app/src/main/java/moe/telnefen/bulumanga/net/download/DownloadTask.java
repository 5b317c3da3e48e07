/*
 * Runs the download of one chapter. start() loads the page list from the saved index file if it
 * can, and otherwise fetches it through Retrofit with DownloadCallback. Either way, onPagesLoaded
 * resets the counters and submits one PageTask per page to a PageExecutor. Page events arrive
 * through the DownloadObserver methods and are posted to a Handler, so ProgressUpdater, ErrorTask
 * and PageCompleteTask change the Download and notify the listener on the Handler's thread.
 */
package moe.telnefen.bulumanga.net.download;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.util.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;

public class DownloadTask implements DownloadObserver {
    Download download;
    List<Page> pages;
    DownloadListener listener;
    private Call<JsonObject> call;
    private Callback<JsonObject> callback;
    private PageExecutor executor;
    /**
     * Set while the page list is on the way over the network; DownloadCallback clears it.
     */
    boolean fetching;
    private final int timeoutSeconds = 60;
    private final int retryLimit = 1;
    long startTime = 0l;
    long elapsedSeconds;
    long bytesSinceLast = 0l;


    private Handler handler;


    public DownloadTask(Download download, DownloadListener listener) {
        this.download = download;
        this.listener = listener;
        // new Handler() binds to the Looper of the thread that builds the task, so that thread
        // must have one, such as the main thread.
        this.handler = new Handler();
        executor = new PageExecutor();
        // The call is only prepared here; start() enqueues a clone of it.
        call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getPages(download.getSource(), download.getMangaId(), download.getChapterId());
        callback = new DownloadCallback(this, download, listener);
    }

    void onPagesLoaded(JsonObject json) {
        ensureDirectory();
        Reading reading = JsonHelper.parseReading(json);
        if (reading != null) {
            pages = reading.getPages();
            download.setSource(reading.getCurrentSource());
            download.setTotalPage(pages.size());
            //当前下载重置
            download.setDownloadedSize(0L);
            download.setDownloadedPage(0);
            if (download.getTotalTime() == null) {
                download.setTotalTime(0l);
            }
        }

        // A null or empty page list submits nothing and leaves the status unchanged.
        if (pages != null && !pages.isEmpty()) {
            // Speed is measured from this moment; ProgressUpdater resets startTime each time it
            // refreshes the speed.
            startTime = System.currentTimeMillis();
            for (int i = 0; i < pages.size(); i++) {
                // Each PageTask gets the chapter path built from the source just taken from the
                // reading.
                PageTask pageTask = new PageTask(DownloadPaths.getChapterPath(download), pages.get(i), this);
                executor.submit(pageTask);
            }
        }
    }

    final void logDownload(String message, Download d) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nmangaId:" + d.getMangaId());
        buffer.append("\nchapterId:" + d.getChapterId());
        buffer.append("\nsource:" + d.getSource());
        AppLogger.saveLogToFile("DownloadTask", message + buffer.toString());
    }

    private void ensureDirectory() {
        String path = DownloadPaths.getChapterPath(download);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void readLocalPages() {
        String chapter = JsonHelper.readChapterFile(download.getSource(), download.getMangaId(), download.getChapterId());
        // A missing index makes chapter null, so parse throws; start() catches that and goes to
        // the network.
        JsonObject jsonObject = new JsonParser().parse(chapter).getAsJsonObject();
        onPagesLoaded(jsonObject);
    }

    public Download getDownload() {
        return download;
    }

    @Override
    public synchronized void onProgress(long bytesRead) {
        handler.post(new ProgressUpdater(this, bytesRead));
    }


    @Override
    public synchronized void onError(String link) {
        handler.post(new ErrorTask(this));
    }

    public boolean isRunning() {
        // A page list on the way counts as active, so it can be cancelled; pages still waiting in
        // the queue do not.
        return fetching || executor.hasActiveTasks();
    }

    public void start() {
        try {
            // Any exception here, whether from a missing or bad index file or from onPagesLoaded
            // itself, falls back to the network request.
            readLocalPages();
        } catch (Exception e) {
            // The clone is kept as call, so cancel() stops the request that is on the way.
            call = call.clone();
            fetching = true;
            call.enqueue(callback);
        }
    }

    public void cancel() {
        boolean isCallCanceled = call.isExecuted() && call.isCanceled();
        boolean isExecutorShutDown = executor.isShutdown();
        // Once the executor is shut down, later calls do nothing. The task cannot be started
        // again, because the executor rejects new pages.
        if (!isExecutorShutDown) {
            if (!isCallCanceled) {
                call.cancel();
            }
            // shutdownNow drops queued pages and interrupts running ones.
            executor.shutdown();
        }
    }

    @Override
    public synchronized void onFinish() {
        handler.post(new PageCompleteTask(this));
    }
}
