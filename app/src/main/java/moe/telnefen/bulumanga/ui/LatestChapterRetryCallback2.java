package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * Last attempt at the latest chapter: a failure is only logged, so reader.lastChapter keeps its
 * previous value.
 */
class LatestChapterRetryCallback2 implements a.a.a.a.f {

    LatestChapterRetryCallback2(LatestChapterCallback parent) {
        this.parent = parent;
    }

    final LatestChapterCallback parent;

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            parent.reader.lastChapter = (Chapter) result.b();
            AppLogger.warn("latest", "the latest chapter is: " + parent.reader.lastChapter.getChapterId());
        } else {
            AppLogger.warn("latest", "error: " + result.a());
        }
    }
}
