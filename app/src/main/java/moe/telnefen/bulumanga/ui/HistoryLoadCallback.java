package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.History;

/**
 * Applies saved history when present. Any exception from the cast or from applyHistory is
 * swallowed, leaving the grid as it was.
 */
class HistoryLoadCallback implements a.a.a.a.f {
    final ChapterGridFragment fragment;

    HistoryLoadCallback(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                fragment.history = (History) result.b();
                if (fragment.history != null) {
                    fragment.applyHistory(fragment.history);
                }
            } catch (Exception e) {
                // 忽略加载历史记录时的异常
            }
        }
    }
}
