package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.History;

/**
 * Stores the loaded history. When one exists, its source becomes current and its chapter is shown
 * on the read button.
 */
class DetailHistoryCallback implements a.a.a.a.f {

    final DetailActivity activity;

    DetailHistoryCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        if (result.h()) {
            try {
                // A null result also overwrites the field, which clears an earlier history while
                // source and button text keep their old values.
                activity.history = (History) result.b();
                if (activity.history != null) {
                    activity.source = activity.history.getSource();
                    activity.btnReadText.setText(String.format(activity.getString(R.string.detail_read_from),
                            activity.history.getCurrentChapter()));
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }
}
