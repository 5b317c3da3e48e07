package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Second attempt with the same handling, but failure is only logged, so there are at most two
 * queries.
 */
class LatestChapterRetryCallback implements a.a.a.a.f {
    final LatestChapterLoadCallback owner;

    LatestChapterRetryCallback(LatestChapterLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            this.owner.owner.lastChapter = (Chapter) result.b();
            AppLogger.warn("latest", "the latest chapter is: " + this.owner.owner.lastChapter.getChapterId());
            return;
        }
        AppLogger.warn("latest", "error: " + result.a());
    }
}
