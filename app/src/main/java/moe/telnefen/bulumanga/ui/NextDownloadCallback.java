/*
 * Second step of loading the next chapter, after NextChapterLoader. A finished download with a
 * saved reading is appended directly. Any other download result fetches the pages over the
 * network. The chapter comes from reader.nextChapter and the position from the loader.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Reading;

class NextDownloadCallback implements AsyncOperationListener {
    final NextChapterLoader parent;

    NextDownloadCallback(NextChapterLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation basicAsyncQueryResult) {
        // Uses the window captured by the loader, so a lookup that ends after the reader has moved
        // to a new window changes nothing.
        if (parent.window != parent.reader.window) return;
        // A download with status 3 and a non-empty reading appends the saved pages. Otherwise the
        // pages are fetched in "next" mode. A failed lookup clears the loading flags.
        if (basicAsyncQueryResult.isCompletedSucessfully()) {
            Download downloadFound = (Download) basicAsyncQueryResult.getResult();
            if (downloadFound != null && downloadFound.getStatus().equals(3)) {
                // The chapter is read from the reader field set just before the lookup started,
                // not from the loader.
                Reading reading = parent.reader.fetchReading(parent.reader.nextChapter.getChapterId());
                if (reading == null || reading.getPages().isEmpty()) {
                    parent.reader.fetchPages(parent.reader.nextChapter, parent.position, "next");
                } else {
                    // Set before appending, so appendNextChapter already sees the download's
                    // source.
                    parent.reader.source = downloadFound.getSource();
                    parent.reader.appendNextChapter(reading.getPages(), parent.reader.nextChapter, parent.position);
                }
            } else {
                parent.reader.fetchPages(parent.reader.nextChapter, parent.position, "next");
            }
        } else {
            parent.reader.loadingNext = false;
            parent.reader.loadingChapter = false;
        }
    }
}
