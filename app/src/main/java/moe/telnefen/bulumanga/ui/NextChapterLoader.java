/*
 * Takes the result of the query for the chapter after the current one and stores the first chapter
 * found as reader.nextChapter. It then starts that chapter's download lookup, which
 * NextDownloadCallback handles. A failed or empty result clears loadingNext and loadingChapter
 * instead, and no lookup starts.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Receives the next chapter and looks up its download.
 */
class NextChapterLoader implements AsyncOperationListener {

    final ReaderFragment reader;
    /**
     * The reader's window at construction. NextDownloadCallback compares it with reader.window
     * again, so both steps drop results from a replaced window.
     */
    final int window;
    final int position;

    NextChapterLoader(ReaderFragment reader, int position) {
        this.reader = reader;
        this.position = position;
        this.window = reader.window;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation basicAsyncQueryResult) {
        // A window opened since the query was made has its own neighbours.
        if (window != reader.window) return;
        if (!basicAsyncQueryResult.isCompletedSucessfully()){
            reader.loadingNext = false;
            reader.loadingChapter = false;
            AppLogger.warn("loading", basicAsyncQueryResult.getThrowable().toString());
        } else {
            List<Chapter> chapterList = (List)basicAsyncQueryResult.getResult();
            if (chapterList.size() == 0){
                reader.loadingNext = false;
                reader.loadingChapter = false;
            } else {
                // Only the first row is used, so the query's order decides which chapter becomes
                // the next one.
                reader.nextChapter = chapterList.get(0);
                DatabaseManager.getInstance().queryDownload(reader.mangaId,
                        reader.nextChapter.getChapterId(), new NextDownloadCallback(this));
            }
        }
    }

}
