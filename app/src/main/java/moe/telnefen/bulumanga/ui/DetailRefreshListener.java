/*
 * Handles a swipe-to-refresh on the detail screen by re-sending the detail request and always
 * stopping the spinner after a fixed delay.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DetailActivity activity;

    DetailRefreshListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.mangaId > -1) {
            // A Retrofit call runs only once, so a clone is sent; it reuses the stored callback.
            activity.detailCall = activity.detailCall.clone();
            activity.detailCall.enqueue(activity.detailCallback);
        }

        // Stop refresh after 1.5s
        DetailActivity.handler.postDelayed(new DetailStopRefreshRunnable(this), 1500);
    }
}
