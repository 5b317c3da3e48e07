/*
 * Turns the downloaded records returned by an async query into chapter entries for
 * DownloadedDetailActivity's grid. It stores the downloads on the activity and rebuilds the
 * activity's chapter list from them. It then creates a new ChapterAdapter, marks the current
 * chapter if history is already loaded, and sets the adapter on the grid.
 */
package moe.telnefen.bulumanga.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.ui.adapter.ChapterAdapter;

class DownloadedChaptersCallback implements AsyncOperationListener {

    final DownloadedDetailActivity activity;

    DownloadedChaptersCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        try {
            if (result.isCompletedSucessfully()) {
                activity.downloads = (List<Download>) result.getResult();
                // Cleared before the null check, so an empty or null result shows an empty grid.
                activity.chapters.clear();
                if (activity.downloads != null && !activity.downloads.isEmpty()) {
                    for (Download download : activity.downloads) {
                        // Each entry carries only the manga and chapter IDs of its download; every
                        // other chapter field stays unset.
                        final Chapter chapter = new Chapter();
                        chapter.setMangaId(download.getMangaId());
                        chapter.setChapterId(download.getChapterId());
                        activity.chapters.add(chapter);
                    }
                }

                activity.adapter = new ChapterAdapter(activity.chapters, activity);
                // If history arrives after this callback, the reading mark is not set here.
                if (activity.history != null) {
                    activity.adapter.setReadingChapterId(activity.history.getCurrentChapter());
                }

                activity.recyclerGrid.setAdapter(activity.adapter);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
