package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

class NextChapterLoadCallback implements a.a.a.a.f {
    final int position;
    final ReadingFragment owner;

    NextChapterLoadCallback(ReadingFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        // On failure or an empty result, both loading flags are reset so a later load can start.
        if (!result.h()) {
            this.owner.loadingNext = false;
            this.owner.chapterLoading = false;
            AppLogger.warn("loading", result.a().toString());
        } else if (((List) result.b()).size() == 0) {
            this.owner.loadingNext = false;
            this.owner.chapterLoading = false;
        } else {
            this.owner.nextChapter = (Chapter) ((List) result.b()).get(0);
            AppLogger.warn("nextChapter", "" + this.owner.nextChapter.getChapterId());
            // The download lookup decides whether the next chapter is read locally or online.
            DatabaseManager.getInstance().queryDownload(this.owner.mangaId, this.owner.nextChapter.getChapterId(), new NextChapterDownloadCallback(this));
        }
    }
}
