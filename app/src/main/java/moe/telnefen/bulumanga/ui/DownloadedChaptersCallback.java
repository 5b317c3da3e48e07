package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.ui.adapter.ChapterAdapter;

/**
 * Builds the chapter grid from downloads. Each chapter holds only the manga id and chapter id of
 * one download.
 */
class DownloadedChaptersCallback implements a.a.a.a.f {

    final DownloadedDetailActivity activity;

    DownloadedChaptersCallback(DownloadedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        try {
            if (result.h()) {
                activity.downloads = (List<Download>) result.b();
                // The list is cleared before the null check, so a null or empty result shows an
                // empty grid.
                activity.chapters.clear();
                if (activity.downloads != null && !activity.downloads.isEmpty()) {
                    for (Download download : activity.downloads) {
                        final Chapter chapter = new Chapter();
                        chapter.setMangaId(download.getMangaId());
                        chapter.setChapterId(download.getChapterId());
                        activity.chapters.add(chapter);
                    }
                }

                // A new adapter is built on every load, so the reading marker must be set before
                // it is attached.
                activity.adapter = new ChapterAdapter(activity.chapters, activity);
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
