package moe.telnefen.bulumanga.service;

import async.db.task.result.TaskCallback;
import async.db.task.result.TaskResult;
import moe.telnefen.bulumanga.util.AppLogger;

class PauseCallback implements TaskCallback {

    final DownloadReceiver owner;

    PauseCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        if (taskResult.isFaulted()) {
            AppLogger.warn("DownloadService", taskResult.getError());
        } else {
            // After the database write succeeds, cancel the running task and mark every entry
            // paused in memory. On failure memory stays unchanged.
            owner.owner.stopDownload(null, true);
        }
    }
}
