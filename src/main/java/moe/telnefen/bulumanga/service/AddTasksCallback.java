package moe.telnefen.bulumanga.service;

import java.util.ArrayList;

import async.db.task.result.TaskCallback;
import async.db.task.result.TaskResult;
import moe.telnefen.bulumanga.util.AppLogger;

class AddTasksCallback implements TaskCallback {

    final ArrayList downloads;
    final DownloadReceiver owner;

    AddTasksCallback(DownloadReceiver owner, ArrayList downloads) {
        this.owner = owner;
        this.downloads = downloads;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        // On failure the entries are only logged and never added. On success they are appended
        // behind existing entries, then a start is tried.
        if (taskResult.isFaulted()) {
            AppLogger.warn("DownloadService", taskResult.getError());
        } else {
            // 添加下载任务到列表
            // 之后开启下载任务
            owner.owner.addDownloads(downloads);
            owner.owner.startNextTask();
        }
    }
}
