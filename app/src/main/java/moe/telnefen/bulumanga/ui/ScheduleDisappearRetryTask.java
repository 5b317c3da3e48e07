/*
 * Queues message 0 on activity.uiHandler after 5000 ms, where UiHandler sets toolState to 0 and
 * applies it through setUiState.
 */
package moe.telnefen.bulumanga.ui;

class ScheduleDisappearRetryTask implements Runnable {

    ScheduleDisappearRetryTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        // Same as ScheduleDisappearTask: message 0 after 5000 ms.
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
    }
}
