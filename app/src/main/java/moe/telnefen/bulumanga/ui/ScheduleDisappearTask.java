/*
 * Queues UiHandler message 0 to arrive after 5000 ms; that message sets the reader's toolState to
 * 0.
 */
package moe.telnefen.bulumanga.ui;

class ScheduleDisappearTask implements Runnable {

    ScheduleDisappearTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
    }
}
