/*
 * Receives the asynchronous latest-chapter query for the reader's manga. On success it stores the
 * chapter in reader.lastChapter and logs its id. On failure it logs the throwable. It then issues
 * the same query once more, with this callback wrapped in ScrollLatestChapterRetryCallback.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * 获取最新数据回调
 */
class LatestChapterCallback implements AsyncOperationListener {

    LatestChapterCallback(ReaderFragment reader) {
        this.reader = reader;
    }

    final ReaderFragment reader;

    /**
     * When result.isCompletedSucessfully() is false the query runs once more through ScrollLatestChapterRetryCallback, which
     * never retries again.
     */
    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            // The result is cast straight to Chapter before its id is logged.
            reader.lastChapter = (Chapter) result.getResult();
            AppLogger.warn("latest", "the latest chapter is: " + reader.lastChapter.getChapterId());
        } else {
            AppLogger.warn("latest", "error: " + result.getThrowable());
            // The retry reads reader.mangaId at failure time, not when the first query was made.
            DatabaseManager.getInstance().queryLatestChapter(new ScrollLatestChapterRetryCallback(this), reader.mangaId);
        }
    }
}
