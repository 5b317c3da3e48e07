/*
 * Restates ViewPager's three page change callbacks so listeners in this package can be typed
 * against their own interface.
 */
package moe.telnefen.bulumanga.ui.view;

import android.support.v4.view.ViewPager;

public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    void onPageScrolled(int pos, float posOffSet, int posOffSetPx);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
