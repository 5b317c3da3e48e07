package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.util.AppLogger;

class ScrollIdleRunnable implements Runnable {
    final PageScrollListener owner;
    final int state;

    ScrollIdleRunnable(PageScrollListener owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        // state is the value captured when posting, so only an idle post clears isFling.
        if (owner.owner.activity != null && state == 0) {
            AppLogger.warn("state", "SCROLL_STATE_IDLE");
            owner.owner.activity.isFling = false;
        }
    }
}
