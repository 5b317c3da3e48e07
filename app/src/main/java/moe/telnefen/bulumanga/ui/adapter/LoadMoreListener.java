/*
 * Callback fired when a list scrolls near its end, so more items can be fetched.
 */
package moe.telnefen.bulumanga.ui.adapter;

/**
 * 用以实现在列表中自动加载更多数据
 */
public interface LoadMoreListener {
    void onLoadMore();
}
