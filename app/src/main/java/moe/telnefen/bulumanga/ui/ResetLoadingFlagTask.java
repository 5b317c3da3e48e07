package moe.telnefen.bulumanga.ui;

class ResetLoadingFlagTask implements Runnable {

    ResetLoadingFlagTask(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void run() {
        // Posted as a Runnable; it only clears activity.isFling.
        activity.isFling = false;
    }
}
