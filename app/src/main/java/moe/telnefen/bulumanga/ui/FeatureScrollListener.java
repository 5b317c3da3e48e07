/*
 * Lets pull-to-refresh start only while the feature list's first item is fully visible and the
 * scroll is mostly vertical, so sideways swipes and scrolling inside the list don't trigger it.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.RecyclerView;

class FeatureScrollListener extends RecyclerView.OnScrollListener {
    final MainFeatureFragment fragment;

    FeatureScrollListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // For example, dx=5 and dy=20 at position 0 enables refresh; dx=20 and dy=5 disables it,
        // and so does any first fully visible position other than 0, including -1.
        if (this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition() != 0 || Math.abs(dy) <= Math.abs(dx)) {
            this.fragment.refreshLayout.setEnabled(false);
        } else {
            this.fragment.refreshLayout.setEnabled(true);
        }
    }
}
