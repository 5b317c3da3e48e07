package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Receives the download lookup of a chapter and loads its pages
 * either from the saved reading or by fetching them.
 */
class ChapterDownloadListener implements AsyncOperationListener {

    /**
     * The owning reader, which receives either the saved pages or a fetch request.
     */
    final ReadingFragment reader;
    final Chapter chapter;
    final int position;


    ChapterDownloadListener(ReadingFragment reader, Chapter chapter, int position) {
        this.reader = reader;
        this.chapter = chapter;
        this.position = position;
    }

    /**
     * A download with status 3 and a non-empty saved reading loads its pages directly. A missing
     * download, any other status, or a null or empty reading fetches the pages in "current" mode.
     * Nothing happens when isCompletedSucessfully() is false.
     */
    @Override
    public void onAsyncOperationCompleted(AsyncOperation basicAsyncQueryResult) {
        AppLogger.debug("chapter", "firstLoadData---onAsyncOperationCompleted has been called");
        if (basicAsyncQueryResult.isCompletedSucessfully()) {
            Download downloadFound = (Download)basicAsyncQueryResult.getResult();
            if (downloadFound != null && downloadFound.getStatus().equals(3)) { // if there is a download
                Reading reading = reader.fetchReading(chapter.getChapterId()); // fetch its reading
                if (reading == null || reading.getPages().isEmpty()) {
                    reader.loadChapterOnline(chapter, position, "current");
                } else {
                    // The source is taken from the download before the pages are handed to the
                    // reader.
                    reader.source = downloadFound.getSource();
                    reader.onCurrentChapterLoaded(reading.getPages(), chapter, position); // load reading
                }
            } else { // if no download
                reader.loadChapterOnline(chapter, position, "current"); // fetch the pages of this chapter
            }
        }
    }

}
