/*
 * Links the feature tab's banner to its pull-to-refresh. It reads MainFeatureFragment's
 * refreshLayout and layoutManager, so it works only while that fragment's view exists and those
 * fields are set.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.ui.adapter.VisibilityListener;

class FeatureBannerDragListener implements VisibilityListener {
    final MainFeatureFragment fragment;

    FeatureBannerDragListener(MainFeatureFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pull-to-refresh is off while shown, and on hide is re-enabled only if the first item is
     * fully visible.
     */
    @Override
    public void onShow() {
        fragment.refreshLayout.setEnabled(false);
    }

    @Override
    public void onHide() {
        // Position 0 means the list is at its very top. Any other value, including
        // RecyclerView.NO_POSITION when no item is fully visible, keeps refresh disabled.
        if (fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            fragment.refreshLayout.setEnabled(true);
        }
    }
}
