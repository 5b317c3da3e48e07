package moe.telnefen.bulumanga.service;

import async.db.task.result.TaskCallback;
import async.db.task.result.TaskResult;
import moe.telnefen.bulumanga.util.AppLogger;

class StartAllCallback implements TaskCallback {

    final DownloadReceiver owner;

    StartAllCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        if (taskResult.isFaulted()) {
            AppLogger.warn("DownloadService", taskResult.getError());
        } else {
            // Memory mirrors the database only after the write succeeds. Then the first waiting
            // entry starts if no task is running.
            owner.owner.setAllStatus(0);
            owner.owner.startNextTask();
        }
    }
}
