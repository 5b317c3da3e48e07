/*
 * Posted with a delay by FeatureRefreshListener to turn off the pull-to-refresh spinner, and
 * skipped when the fragment has no refresh layout at that moment.
 */
package moe.telnefen.bulumanga.ui;

class StopRefreshRunnable implements Runnable {
    final FeatureRefreshListener refreshListener;

    StopRefreshRunnable(FeatureRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        if (this.refreshListener.fragment.refreshLayout != null) {
            this.refreshListener.fragment.refreshLayout.setRefreshing(false);
        }
    }
}
