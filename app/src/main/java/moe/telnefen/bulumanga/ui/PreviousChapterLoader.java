/*
 * Takes the result of the query for the chapter before the current one and stores the first
 * chapter found as reader.previousChapter. It then starts that chapter's download lookup, which
 * PreviousDownloadCallback handles. A failed or empty result clears loadingPrevious and
 * loadingChapter instead, and no lookup starts.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Receives the previous chapter and looks up its download.
 */
class PreviousChapterLoader implements AsyncOperationListener {

    final ReaderFragment reader;
    /**
     * The reader's window at construction. PreviousDownloadCallback compares it with reader.window
     * again, so both steps drop results from a replaced window.
     */
    final int window;
    final int position;

    PreviousChapterLoader(ReaderFragment reader, int position) {
        this.reader = reader;
        this.position = position;
        this.window = reader.window;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation basicAsyncQueryResult) {
        // A window opened since the query was made has its own neighbours.
        if (window != reader.window) return;
        if (!basicAsyncQueryResult.isCompletedSucessfully()){
            AppLogger.warn("loading", basicAsyncQueryResult.getThrowable().toString());
            reader.loadingPrevious = false;
            reader.loadingChapter = false;
        } else {
            List<Chapter> chapterList = (List)basicAsyncQueryResult.getResult();
            if (chapterList.size() == 0){
                reader.loadingPrevious = false;
                reader.loadingChapter = false;
            } else {
                // Only the first row is used, so the query's order decides which chapter becomes
                // the previous one.
                reader.previousChapter = chapterList.get(0);
                DatabaseManager.getInstance().queryDownload(reader.mangaId,
                        reader.previousChapter.getChapterId(), new PreviousDownloadCallback(this));
            }
        }
    }

}
