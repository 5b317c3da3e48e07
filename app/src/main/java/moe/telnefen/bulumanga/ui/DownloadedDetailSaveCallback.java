/*
 * Redraws DownloadedDetailActivity's header once the chapter save started by
 * DownloadedDetailCallback ends, reaching the activity through that callback.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

class DownloadedDetailSaveCallback implements AsyncOperationListener {

    final DownloadedDetailCallback downloadedDetailCallback;

    DownloadedDetailSaveCallback(DownloadedDetailCallback downloadedDetailCallback) {
        this.downloadedDetailCallback = downloadedDetailCallback;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // Runs whether the save succeeded or failed.
        downloadedDetailCallback.activity.bindHeader();
    }
}
