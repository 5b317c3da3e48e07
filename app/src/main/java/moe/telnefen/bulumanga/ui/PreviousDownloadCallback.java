package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Reading;

class PreviousDownloadCallback implements AsyncOperationListener {

    final PreviousChapterLoader parent;

    PreviousDownloadCallback(PreviousChapterLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation basicAsyncQueryResult) {
        if (parent.window != parent.reader.window) return;
        // A download with status 3 and a non-empty reading prepends the saved pages. Otherwise the
        // pages are fetched in "previous" mode. A failed lookup clears the loading flags.
        if (basicAsyncQueryResult.isCompletedSucessfully()) {
            Download downloadFound = (Download) basicAsyncQueryResult.getResult();
            if (downloadFound != null && downloadFound.getStatus().equals(3)) { // if there is a download
                // reader.previousChapter is read when this runs, not when the query was made.
                Reading reading = parent.reader.fetchReading(parent.reader.previousChapter.getChapterId()); // fetch its reading
                if (reading == null || reading.getPages().isEmpty()) {
                    parent.reader.fetchPages(parent.reader.previousChapter, parent.position, "previous");
                } else {
                    parent.reader.source = downloadFound.getSource();
                    parent.reader.prependPreviousChapter(reading.getPages(), parent.reader.previousChapter, parent.position); // load reading
                }
            } else { // if no download
                parent.reader.fetchPages(parent.reader.previousChapter, parent.position, "previous"); // fetch the pages of this chapter
            }
        } else {
            parent.reader.loadingPrevious = false;
            parent.reader.loadingChapter = false;
        }
    }
}
