package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.util.AppLogger;

/**
 * 获取最新数据回调
 */
class LatestChapterCallback implements a.a.a.a.f {

    LatestChapterCallback(ReaderFragment reader) {
        this.reader = reader;
    }

    final ReaderFragment reader;

    /**
     * When result.h() is false the query runs once more through LatestChapterRetryCallback2, which
     * never retries again.
     */
    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            reader.lastChapter = (Chapter) result.b();
            AppLogger.warn("latest", "the latest chapter is: " + reader.lastChapter.getChapterId());
        } else {
            AppLogger.warn("latest", "error: " + result.a());
            DatabaseManager.getInstance().queryLatestChapter(new LatestChapterRetryCallback2(this), reader.mangaId);
        }
    }
}
