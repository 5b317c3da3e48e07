/*
 * Moves the holder's ViewPager forward one page each time it runs, and wraps to page 0 when the
 * next index would be 999. For example, from page 998 it goes to page 0.
 */
package moe.telnefen.bulumanga.ui.adapter;

class PagerAutoScroller implements Runnable {
    private PagerViewHolder pagerHolder;

    public PagerAutoScroller(PagerViewHolder pagerHolder) {
        this.pagerHolder = pagerHolder;
    }

    @Override
    public void run() {
        int nextPage = pagerHolder.pager.getCurrentItem() + 1;
        if (nextPage == 999) {
            nextPage = 0;
        }
        pagerHolder.pager.setCurrentItem(nextPage);
    }
}
