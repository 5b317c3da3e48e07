package moe.telnefen.bulumanga.ui;

import java.util.List;

/**
 * Replaces the whole history list and marks it dirty. It is redrawn at once only when state is 0.
 */
class SearchHistoryCallback implements a.a.a.a.f {
    final SearchActivity activity;

    SearchHistoryCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            List loaded = (List) result.b();
            activity.histories.clear();
            activity.histories.addAll(loaded);
            activity.historyDirty = true;
            if (activity.state == 0) {
                activity.showState(activity.state);
            }
        }
    }
}
