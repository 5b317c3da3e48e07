/*
 * Receives a greenDAO asynchronous query result. On success it stores the returned Chapter as
 * lastChapter on the owner of the LatestChapterLoadCallback. A failure is only logged and leaves
 * lastChapter unchanged. ReaderPageListener compares the current chapter against lastChapter to
 * detect the end of reading.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class LatestChapterRetryCallback implements AsyncOperationListener {
    final LatestChapterLoadCallback owner;

    LatestChapterRetryCallback(LatestChapterLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // The result is cast to Chapter; the log line below reads its id.
            this.owner.owner.lastChapter = (Chapter) result.getResult();
            AppLogger.warn("latest", "the latest chapter is: " + this.owner.owner.lastChapter.getChapterId());
            return;
        }
        AppLogger.warn("latest", "error: " + result.getThrowable());
    }
}
