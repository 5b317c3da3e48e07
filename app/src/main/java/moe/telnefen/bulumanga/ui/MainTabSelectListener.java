/*
 * Switches the main pager to the tapped tab's page without the scroll animation, overriding only
 * the selection callback of the standard tab listener.
 */
package moe.telnefen.bulumanga.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class MainTabSelectListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final MainActivity activity;

    MainTabSelectListener(MainActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.pager.setCurrentItem(tab.getPosition(), false);
    }
}
