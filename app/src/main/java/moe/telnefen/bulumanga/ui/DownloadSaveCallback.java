/*
 * Runs after DownloadFetchCallback saves fetched chapters and reloads them from the database
 * through that callback's activity, so the shown list comes from storage.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * Reloads the activity's chapters once the save finishes, whatever its result.
 */
class DownloadSaveCallback implements AsyncOperationListener {

    /**
     * Kept only to reach the fetch callback's activity.
     */
    final DownloadFetchCallback downloadFetchCallback;

    DownloadSaveCallback(DownloadFetchCallback downloadFetchCallback) {
        this.downloadFetchCallback = downloadFetchCallback;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        downloadFetchCallback.activity.loadChapters();
    }
}
