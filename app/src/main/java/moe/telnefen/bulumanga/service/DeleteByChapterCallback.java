/*
 * Handles the downloads that a database query matched for a manga's chapters. On success it
 * removes their database records and starts a thread that deletes their chapter files. A failed
 * query is only logged and changes nothing.
 */
package moe.telnefen.bulumanga.service;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.util.AppLogger;

class DeleteByChapterCallback implements AsyncOperationListener {

    final DownloadReceiver owner;

    DeleteByChapterCallback(DownloadReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isFailed()) {
            AppLogger.warn("DownloadService", taskResult.getThrowable());
        } else {
            List<Download> result = (List<Download>) taskResult.getResult();
            owner.owner.deleteDownloadRecords(result);
            owner.owner.deleteChapterFiles(result);
        }
    }
}
