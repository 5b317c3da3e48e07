package moe.telnefen.bulumanga.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 接管隐藏菜单栏动画的handler
 */
class UiHandler extends Handler {

    public UiHandler(ReaderActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public WeakReference<ReaderActivity> activityRef;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        ReaderActivity activity = activityRef.get();

        // Only message 0 is handled; it sets toolState to 0 and is ignored once the activity is
        // gone.
        if (msg.what == 0) {
            if (activity != null) {
                activity.toolState = 0;
                activity.setUiState(activity.toolState);
            }
        }
    }
}
