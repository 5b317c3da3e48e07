package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class PreviousChapterLoadCallback implements a.a.a.a.f {
    final int position;
    final ReadingFragment owner;

    PreviousChapterLoadCallback(ReadingFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        // On failure or an empty result, both loading flags are reset so a later load can start.
        if (!result.h()) {
            this.owner.loadingPrevious = false;
            this.owner.chapterLoading = false;
            AppLogger.warn("loading", result.a().toString());
        } else if (((List) result.b()).size() == 0) {
            this.owner.loadingPrevious = false;
            this.owner.chapterLoading = false;
        } else {
            this.owner.prevChapter = (Chapter) ((List) result.b()).get(0);
            // The download lookup decides whether the previous chapter is read locally or online.
            DatabaseManager.getInstance().queryDownload(this.owner.mangaId, this.owner.prevChapter.getChapterId(), new PreviousChapterDownloadCallback(this));
        }
    }
}
