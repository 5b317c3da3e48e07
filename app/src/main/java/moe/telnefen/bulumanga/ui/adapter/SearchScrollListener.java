/*
 * On each scroll it refreshes SearchResultAdapter's item count, last visible position and footer
 * holder. It starts a load when none is running and the last visible row is within threshold rows
 * of the end. Starting a load shows the footer spinner and calls onLoadMore, and loading stays
 * true until onStateChanged clears it.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;

class SearchScrollListener extends RecyclerView.OnScrollListener {
    final SearchResultAdapter parent;

    SearchScrollListener(SearchResultAdapter adapter) {
        super();
        parent = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        parent.itemCount = parent.layoutManager.getItemCount();
        parent.lastVisiblePosition = parent.layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(parent.lastVisiblePosition);
        parent.footerHolder = null;
        if (holder instanceof SearchFooterHolder) {
            parent.footerHolder = (SearchFooterHolder) holder;
        }
        if (parent.loading || parent.itemCount > parent.lastVisiblePosition + parent.threshold) {
            return;
        }
        // loading is set even when no listener is present, so later scrolls do not try again until
        // onStateChanged runs.
        parent.loading = true;
        if (parent.actionListener != null) {
            parent.showFooterLoading();
            parent.actionListener.onLoadMore();
        }
    }
}
