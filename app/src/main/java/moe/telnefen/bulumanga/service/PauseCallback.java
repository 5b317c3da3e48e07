/*
 * Runs once the database has marked every listed download paused. It cancels the running task and
 * sets all in-memory items to status 2, with one list broadcast. A failed update is only logged.
 */
package moe.telnefen.bulumanga.service;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.util.AppLogger;

class PauseCallback implements AsyncOperationListener {

    final DownloadReceiver owner;

    PauseCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isFailed()) {
            AppLogger.warn("DownloadService", taskResult.getThrowable());
        } else {
            owner.owner.stopDownload(null, true);
        }
    }
}
