/*
 * Runs once the database has marked every listed download waiting. It sets the same status in
 * memory with one list broadcast, then starts the first waiting item. A failed update is only
 * logged.
 */
package moe.telnefen.bulumanga.service;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.util.AppLogger;

class StartAllCallback implements AsyncOperationListener {

    final DownloadReceiver owner;

    StartAllCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isFailed()) {
            AppLogger.warn("DownloadService", taskResult.getThrowable());
        } else {
            owner.owner.setAllStatus(0);
            owner.owner.startNextTask();
        }
    }
}
