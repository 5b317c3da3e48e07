/*
 * Second stage of loading the chapter before the current one, working from the download record
 * found for that chapter. If the download has status 3 and its stored pages can be read, those
 * pages are prepended. Otherwise the chapter is loaded online with the "previous" tag. A result
 * that arrives after the reader's window has changed is ignored.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Reading;

class PreviousChapterDownloadCallback implements AsyncOperationListener {
    final PreviousChapterLoadCallback owner;

    PreviousChapterDownloadCallback(PreviousChapterLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // window was captured when the chapter query started; a mismatch means the reader has
        // since opened a different window.
        if (owner.window != owner.owner.window) return;
        if (result.isCompletedSucessfully()) {
            Download download = (Download) result.getResult();
            // Only a record with status 3 uses local pages; a missing record or any other status
            // loads the chapter online.
            if (download == null || !download.getStatus().equals(Integer.valueOf(3))) {
                this.owner.owner.loadChapterOnline(this.owner.owner.prevChapter, this.owner.position, "previous");
                return;
            }
            Reading pageReading = this.owner.owner.fetchReading(this.owner.owner.prevChapter.getChapterId());
            // A complete download with no readable pages also falls back to loading online.
            if (pageReading == null || pageReading.getPages().isEmpty()) {
                this.owner.owner.loadChapterOnline(this.owner.owner.prevChapter, this.owner.position, "previous");
                return;
            }
            // source is taken from the download record before the pages are prepended.
            this.owner.owner.source = download.getSource();
            this.owner.owner.prependPrevChapter(pageReading.getPages(), this.owner.owner.prevChapter, this.owner.position);
        } else {
            // A failed lookup clears the loading flags, so later loads are not blocked.
            this.owner.owner.loadingPrevious = false;
            this.owner.owner.chapterLoading = false;
        }
    }
}
