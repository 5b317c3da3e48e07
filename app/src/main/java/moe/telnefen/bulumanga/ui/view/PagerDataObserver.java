package moe.telnefen.bulumanga.ui.view;

import android.database.DataSetObserver;

/**
 * Change and invalidation both trigger the same dataSetChanged refresh.
 */
class PagerDataObserver extends DataSetObserver {
    final ViewPager2 pager;

    PagerDataObserver(ViewPager2 pager) {
        this.pager = pager;
    }

    public void onChanged() {
        pager.dataSetChanged();
    }

    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
