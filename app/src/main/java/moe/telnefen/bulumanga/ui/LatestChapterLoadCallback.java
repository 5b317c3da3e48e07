/*
 * Receives the result of an asynchronous database query for the newest chapter of a
 * ReadingFragment's manga and stores it in lastChapter, which ReaderPageListener compares with the
 * current chapter before it opens the reading-end screen.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Stores the latest chapter on the owner. When isCompletedSucessfully() is false, the query is sent once more through
 * LatestChapterRetryCallback.
 */
class LatestChapterLoadCallback implements AsyncOperationListener {
    final ReadingFragment owner;

    LatestChapterLoadCallback(ReadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            this.owner.lastChapter = (Chapter) result.getResult();
            AppLogger.warn("latest", "the latest chapter is: " + this.owner.lastChapter.getChapterId());
            return;
        }
        AppLogger.warn("latest", "error: " + result.getThrowable());
        // The retry uses the same mangaId. Its callback only logs a second failure, so this cannot
        // loop.
        DatabaseManager.getInstance().queryLatestChapter(new LatestChapterRetryCallback(this), this.owner.mangaId);
    }
}
