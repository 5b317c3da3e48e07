/*
 * Receives the asynchronous page-list request started by DownloadTask.start. It clears the task's
 * fetching flag however the call ends.
 */
package moe.telnefen.bulumanga.net.download;

import android.util.Log;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.net.JsonHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the network page list. A failure sets errorStatus 2 and status 4. A non-2xx response,
 * or a call cancelled by DownloadTask.cancel, changes nothing and notifies no one.
 */
class DownloadCallback implements Callback<JsonObject> {
    final DownloadTask task;
    final Download download;
    final DownloadListener listener;

    DownloadCallback(DownloadTask task, Download download, DownloadListener listener) {
        this.task = task;
        this.download = download;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        task.fetching = false;
        if (call.isCanceled()) return;
        download.errorStatus = 2;
        download.setStatus(4);
        listener.onDownloadChanged(download);
        task.logDownload(Log.getStackTraceString(t), download);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Cleared first so that isRunning reports false even for an unsuccessful response.
        task.fetching = false;
        if (response.isSuccessful()) {
            // Pages are queued for download before the body is saved. The save then runs alongside
            // the page downloads, and a later start can load the list locally.
            task.onPagesLoaded(response.body());
            JsonHelper.writeChapterFileAsync(download.getSource(), download.getMangaId(), download.getChapterId(), response.body().toString());
        }
    }
}
