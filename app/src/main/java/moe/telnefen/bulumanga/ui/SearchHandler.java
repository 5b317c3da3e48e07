/*
 * Fetches search hints for SearchActivity's current query on message 0, only while the activity is
 * alive and in state 1. The weak reference keeps queued messages from holding the activity.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SearchHandler extends Handler {
    private WeakReference<SearchActivity> activityRef = null;

    public SearchHandler(SearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }
    @Override
    public void handleMessage(Message message) {
        if (message.what == 0 && activityRef != null) {
            SearchActivity activity = activityRef.get();
            if (activity != null && activity.state == 1) {
                activity.fetchHints(activity.query);
            }
        }
    }

}
