/*
 * Starts a banner's auto-scroll once its images have loaded, registering the handler and scroller
 * with the adapter so stopBanners can cancel them.
 */
package moe.telnefen.bulumanga.ui.adapter;

class BannerStartListener implements BannerLoadCallback {

    final HomeAdapter adapter;
    final UpdateHandler handler;
    final PagerAutoScroller runnable;

    BannerStartListener(HomeAdapter adapter, UpdateHandler handler, PagerAutoScroller runnable) {
        this.adapter = adapter;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void onLoadComplete() {
        adapter.bannerHandlers.add(handler);
        adapter.bannerRunnables.add(runnable);
        // Clears every pending post before scheduling one 5 seconds out.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, 5000);
    }
}
