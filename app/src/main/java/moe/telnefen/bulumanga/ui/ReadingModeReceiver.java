package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReadingModeReceiver extends BroadcastReceiver {

    ReadingModeReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The mode is read from the broadcast intent and applied to the activity at once.
        int readMode = activity.readModeFromIntent(intent);
        activity.applyReadMode(readMode);
    }
}
