/*
 * Ties the detail screen's swipe-to-refresh to the app bar: pulling to refresh is allowed only
 * while the bar is fully expanded.
 */
package moe.telnefen.bulumanga.ui;

import android.support.design.widget.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final DetailActivity activity;

    AppBarOffsetListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 is fully expanded; scrolling makes it negative.
        if (verticalOffset == 0) {
            // Enable refresh when expaned
            activity.refreshLayout.setEnabled(true);
        } else {
            activity.refreshLayout.setEnabled(false);
        }
    }

}
