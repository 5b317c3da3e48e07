/*
 * Runnable that stops the detail screen's pull-to-refresh spinner. It reaches through the listener
 * to that listener's activity and its refreshLayout.
 */
package moe.telnefen.bulumanga.ui;

class DetailStopRefreshRunnable implements Runnable {

    final DetailRefreshListener refreshListener;

    DetailStopRefreshRunnable(DetailRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        // The layout can be null by the time this runs, 1.5s after the refresh began.
        if (refreshListener.activity.refreshLayout != null) {
            refreshListener.activity.refreshLayout.setRefreshing(false);
        }
    }
}
