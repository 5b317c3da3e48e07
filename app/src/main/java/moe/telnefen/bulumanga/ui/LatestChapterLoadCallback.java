package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Stores the latest chapter on the owner. When h() is false, the query is sent once more through
 * LatestChapterRetryCallback.
 */
class LatestChapterLoadCallback implements a.a.a.a.f {
    final ReadingFragment owner;

    LatestChapterLoadCallback(ReadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            this.owner.lastChapter = (Chapter) result.b();
            AppLogger.warn("latest", "the latest chapter is: " + this.owner.lastChapter.getChapterId());
            return;
        }
        AppLogger.warn("latest", "error: " + result.a());
        DatabaseManager.getInstance().queryLatestChapter(new LatestChapterRetryCallback(this), this.owner.mangaId);
    }
}
