/*
 * Finishes adding a batch of downloads once the database save completes. A failure is only logged.
 * On success the same batch goes into the service's in-memory list.
 */
package moe.telnefen.bulumanga.service;

import java.util.ArrayList;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.util.AppLogger;

class AddTasksCallback implements AsyncOperationListener {

    final ArrayList downloads;
    final DownloadReceiver owner;

    AddTasksCallback(DownloadReceiver owner, ArrayList downloads) {
        this.owner = owner;
        this.downloads = downloads;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isFailed()) {
            AppLogger.warn("DownloadService", taskResult.getThrowable());
        } else {
            // 添加下载任务到列表
            // 之后开启下载任务
            owner.owner.addDownloads(downloads);
            // Starts a task only if an item is waiting with status 0 and no task is running.
            owner.owner.startNextTask();
        }
    }
}
