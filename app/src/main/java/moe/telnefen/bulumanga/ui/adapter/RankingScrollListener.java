/*
 * Scroll listener owned by SearchRankingAdapter that writes the adapter's counters, footerHolder
 * and loading flag directly, so it shares that state with the adapter's onStateChanged.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that refreshes the footer reference and asks for more results near the end of
 * the list.
 */
class RankingScrollListener extends RecyclerView.OnScrollListener {

    final SearchRankingAdapter adapter;

    RankingScrollListener(SearchRankingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Both values are refreshed on every scroll event, however small, before the threshold
        // test uses them.
        adapter.totalItemCount = adapter.layoutManager.getItemCount();
        adapter.lastVisiblePosition = adapter.layoutManager.findLastVisibleItemPosition();

        // The footer holder is looked up on every scroll because recycling can rebind or drop it.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(adapter.lastVisiblePosition);
        adapter.footerHolder = null;
        if (viewHolder instanceof FooterViewHolder) {
            adapter.footerHolder = (FooterViewHolder) viewHolder;
        }

        // Fires once per load, because loading stays true until onStateChanged clears it. For
        // example, 12 positions with threshold 5 fire once the last visible position reaches 7.
        if (!adapter.loading && adapter.totalItemCount <= (adapter.lastVisiblePosition + adapter.visibleThreshold)) {
            // When no listener is set, loading still becomes true, so no later scroll asks again
            // until onStateChanged resets it.
            adapter.loading = true;

            if (adapter.listener != null) {
                // The footer spinner is shown before onLoadMore, so it is already visible while
                // the request runs.
                adapter.showFooterLoading();
                adapter.listener.onLoadMore();
            }
        }
    }
}
