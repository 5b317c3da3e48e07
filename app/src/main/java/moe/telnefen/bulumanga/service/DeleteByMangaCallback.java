/*
 * Finishes a delete-by-manga request once the database query for that manga's downloads completes.
 * A failed query is only logged and changes nothing. On success, a running task for that manga is
 * stopped first, so that its entry is not left downloading after its records are removed.
 */
package moe.telnefen.bulumanga.service;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;

class DeleteByMangaCallback implements AsyncOperationListener {

    /**
     * Kept so that the callback can match the running task against this manga's id.
     */
    final Manga manga;
    final DownloadReceiver owner;

    DeleteByMangaCallback(DownloadReceiver owner, Manga manga) {
        this.owner = owner;
        this.manga = manga;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isFailed()) {
            AppLogger.warn("DownloadService", taskResult.getThrowable());
        } else {
            List<Download> result = (List<Download>) taskResult.getResult();
            // 如果当前下载任务在里面
            // 停止
            if (owner.owner.currentTask != null && owner.owner.currentTask.isRunning()) {
                Download current = owner.owner.currentTask.getDownload();
                if (current.getMangaId() == manga.getMangaId()) {
                    // Pauses the entry in memory and clears currentTask, so that startNextTask
                    // below can start another entry.
                    owner.owner.stopDownload(current, false);
                }
            }
            // Database rows, list entries and files are all removed for the same query result. The
            // next waiting entry then starts.
            owner.owner.deleteDownloadRecords(result);
            owner.owner.removeDownloads(result);
            // Unlike the by-chapter path, this uses a MangaDeleteThread.
            owner.owner.removeFiles(result);
            owner.owner.startNextTask();
        }
    }
}
