package moe.telnefen.bulumanga.ui;

import java.util.List;

import a.a.a.a.b_2;
import a.a.a.a.f;

import moe.telnefen.bulumanga.db.bean.History;

class HistoryListCallback implements f {
    final HistoryActivity activity;

    HistoryListCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 task) {
        if (task.h()) {
            try {
                List<History> response = (List<History>) task.b();
                // A null or empty result keeps the previous list on screen; it is replaced only
                // when at least one history arrives.
                boolean validResponse = response != null && (!response.isEmpty());
                if (validResponse) {
                    activity.histories.clear();
                    activity.histories.addAll(response);
                    activity.showHistories(activity.histories);
                }
            } catch (Exception ignore) {}
        }
    }
}
