/*
 * Keeps the main activity's toolbar in step with the pager: when a page is selected, its title
 * text comes from a string resource and the up button is shown or hidden. Scroll offsets and
 * scroll-state changes are ignored, so the toolbar changes only when a page is selected, not
 * during a drag.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.view.ViewPager;

import moe.telnefen.bulumanga.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * getSupportActionBar() on this activity must be non-null whenever a page is selected, because
     * its result is used without a check.
     */
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow MainPagerAdapter. Only page 0 shows the up button and sets its icon;
        // pages 1 to 3 hide it. Other positions change nothing.
        switch (position) {
            case 0:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The other cases only hide the up button and leave this icon as it is.
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_in_library_24dp);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_feature));
                break;
            case 1:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_favorite));
                break;
            case 2:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_download));
                break;
            case 3:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_fragment_more));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
