/*
 * First stage of loading the next chapter. It takes the first chapter from the query result as
 * ReadingFragment's nextChapter, then asks DatabaseManager for that chapter's download record and
 * hands off to NextChapterDownloadCallback. A failed or empty query clears loadingNext and
 * chapterLoading so that another load can start.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class NextChapterLoadCallback implements AsyncOperationListener {
    final int position;
    final ReadingFragment owner;
    /**
     * Snapshot of the fragment's window at construction, checked here and again in
     * NextChapterDownloadCallback.
     */
    final int window;

    NextChapterLoadCallback(ReadingFragment owner, int position) {
        this.owner = owner;
        this.position = position;
        this.window = owner.window;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // A window opened since the query was made has its own neighbours.
        if (window != owner.window) return;
        if (!result.isCompletedSucessfully()) {
            this.owner.loadingNext = false;
            this.owner.chapterLoading = false;
            AppLogger.warn("loading", result.getThrowable().toString());
        } else if (((List) result.getResult()).size() == 0) {
            this.owner.loadingNext = false;
            this.owner.chapterLoading = false;
        } else {
            // Only the first row is used, so the query's ordering decides which chapter that is.
            this.owner.nextChapter = (Chapter) ((List) result.getResult()).get(0);
            AppLogger.warn("nextChapter", "" + this.owner.nextChapter.getChapterId());
            DatabaseManager.getInstance().queryDownload(this.owner.mangaId, this.owner.nextChapter.getChapterId(), new NextChapterDownloadCallback(this));
        }
    }
}
