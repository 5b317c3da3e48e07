/*
 * Winds up a results load for SearchActivity: it steps page back by one, then, for ranking (state
 * 3) or search (state 2), shows state 4 when the list is empty or tells the callback whether more
 * remain.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.ui.callbacks.StateListener;

class SearchFinishRunnable implements Runnable {
    final SearchActivity activity;
    final StateListener callback;

    SearchFinishRunnable(SearchActivity activity, StateListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        activity.page -= 1;
        if (activity.state == 3) {
            if (activity.rankingResults.size() == 0) {
                activity.showState(4);
            } else {
                // More remain when fewer than total are loaded, e.g. 20 of 45 gives true.
                callback.onStateChanged(activity.rankingResults.size() < activity.total, false);
            }
        } else if (activity.state == 2) {
            if (activity.searchResults.size() == 0) {
                activity.showState(4);
            } else {
                callback.onStateChanged(activity.searchResults.size() < activity.total, false);
            }
        }
    }
}
