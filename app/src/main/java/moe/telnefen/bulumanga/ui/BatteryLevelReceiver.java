/*
 * Broadcast receiver that passes each battery broadcast to the ReaderActivity given at
 * construction. That activity reads the level out of the intent and displays it.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {

    BatteryLevelReceiver(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The battery level is read from the broadcast intent and shown by the activity at once.
        int level = activity.batteryLevel(intent);
        activity.setBatteryLevel(level);
    }
}
