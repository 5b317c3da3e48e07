package moe.telnefen.bulumanga.service;

import java.util.List;

import async.db.task.result.TaskCallback;
import async.db.task.result.TaskResult;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.util.AppLogger;

class DeleteByChapterCallback implements TaskCallback {

    final DownloadReceiver owner;

    DeleteByChapterCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        if (taskResult.isFaulted()) {
            AppLogger.warn("DownloadService", taskResult.getError());
        } else {
            List<Download> result = (List<Download>) taskResult.getResult();
            // Records for the matched chapters are deleted from the database, then a
            // ChapterDeleteThread runs for them. The list and the running task are left unchanged.
            owner.owner.persistDownloads(result);
            owner.owner.startDownloadThread(result);
        }
    }
}
