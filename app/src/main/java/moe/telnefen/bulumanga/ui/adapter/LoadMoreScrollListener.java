/*
 * Asks a MangaListAdapter's LoadMoreListener for more data once the last visible item comes within
 * threshold of the end. All state lives on the adapter, and its loading flag blocks repeat
 * requests until the owner calls setLoading(false).
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 用以实现在列表中自动加载更多数据
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final MangaListAdapter adapter;
    final LinearLayoutManager layoutManager;

    LoadMoreScrollListener(MangaListAdapter adapter, LinearLayoutManager layoutManager) {
        super();
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        adapter.totalItemCount = layoutManager.getItemCount();
        adapter.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // With threshold 1 and 20 items, last visible position 19 gives 20 <= 20 and triggers a
        // load, while position 18 gives 20 <= 19 and waits. loading is set even when no listener
        // is present.
        if (!adapter.loading && adapter.totalItemCount <= (adapter.lastVisiblePosition + adapter.threshold)) {
            if (adapter.loadMoreListener != null) {
                adapter.loadMoreListener.onLoadMore();
            }
            adapter.loading = true;
        }
    }
}
