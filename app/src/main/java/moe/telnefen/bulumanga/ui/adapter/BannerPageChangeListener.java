/*
 * Pauses a home banner's auto-scroll while the user drags it and restarts it when the pager
 * settles, also telling the adapter's visibility listener to show or hide.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeAdapter adapter;
    final UpdateHandler handler;
    final PagerAutoScroller runnable;

    BannerPageChangeListener(HomeAdapter adapter, UpdateHandler handler, PagerAutoScroller runnable) {
        this.adapter = adapter;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (adapter.listener != null) {
                    adapter.listener.onHide();
                }
                // Removing first leaves a single pending scroll, due 5 seconds after the pager
                // comes to rest.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5000);
                break;

            // Settling is not handled, so auto-scroll stays off from the drag until idle.
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (adapter.listener != null) {
                    adapter.listener.onShow();
                }
                handler.removeCallbacks(runnable);
                break;
        }
    }
}
