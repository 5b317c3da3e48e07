/*
 * Receives the result of a greenDAO async query and, on success, stores the returned Chapter in
 * the reader reached through the parent LatestChapterCallback.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Last attempt at the latest chapter: a failure is only logged, so reader.lastChapter keeps its
 * previous value.
 */
class ScrollLatestChapterRetryCallback implements AsyncOperationListener {

    ScrollLatestChapterRetryCallback(LatestChapterCallback parent) {
        this.parent = parent;
    }

    /**
     * Gives this callback access to reader, whose lastChapter field it writes.
     */
    final LatestChapterCallback parent;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // The result is cast straight to Chapter, so the query must return a Chapter.
            parent.reader.lastChapter = (Chapter) result.getResult();
            AppLogger.warn("latest", "the latest chapter is: " + parent.reader.lastChapter.getChapterId());
        } else {
            AppLogger.warn("latest", "error: " + result.getThrowable());
        }
    }
}
