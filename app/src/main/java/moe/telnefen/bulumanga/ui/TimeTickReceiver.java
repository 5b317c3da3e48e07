/*
 * BroadcastReceiver that ignores the intent's contents and, on every broadcast it receives, calls
 * updateClock on the ReaderActivity given at construction.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the minute tick while the reader is started; shows the new time on the reader's
 * clock.
 */
class TimeTickReceiver extends BroadcastReceiver {

    TimeTickReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateClock();
    }
}
