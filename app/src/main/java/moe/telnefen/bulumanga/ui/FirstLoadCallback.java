/*
 * Receives an async database lookup of the first chapter's download record and chooses between
 * stored page data and a network fetch of the chapter's pages.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Picks where the first chapter's pages come from; nothing happens when result.isCompletedSucessfully() is false.
 */
class FirstLoadCallback implements AsyncOperationListener {

    FirstLoadCallback(ReaderFragment reader, Chapter chapter, int select) {
        this.reader = reader;
        this.chapter = chapter;
        this.pageIndex = select;
    }

    final ReaderFragment reader;
    final Chapter chapter;
    final int pageIndex;

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        AppLogger.debug("chapter", "firstLoadData's onAsyncOperationCompleted has been called");
        if (result.isCompletedSucessfully()) {

            // The result is cast to Download. A null result is handled like an unfinished
            // download, and status 3 is the only value that counts as finished.
            Download download = (Download) result.getResult();
            //是否已经下载完成
            if (download != null && download.getStatus().equals(3)) {

                //如果章节已经下载完成，检测阅读记录中是否有其页数数据
                Reading reading = reader.fetchReading(chapter.getChapterId());
                // Stored pages are used only when a reading record exists and its page data is
                // non-empty; reader.source is taken from the download before refreshPages is
                // called.
                if (reading != null && !reading.getPages().isEmpty()) {
                    //有，从本地加载
                    reader.source = download.getSource();
                    reader.refreshPages(reading.getPages(), chapter);
                } else {
                    //没有本地记录，从网络加载
                    reader.fetchPages(chapter, pageIndex, "current");
                }
            } else {
                // A missing or unfinished download goes to the network with the requested page
                // index and the direction "current".
                reader.fetchPages(chapter, pageIndex, "current");
            }
        }
    }

}
