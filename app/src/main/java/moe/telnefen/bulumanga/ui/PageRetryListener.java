/*
 * Retries one page of the pager reader when its view asks for an index. It refreshes the page info
 * and shows the loading state. A page with a status then gets the can't-read text, and any other
 * page is loaded again by one of two paths.
 */
package moe.telnefen.bulumanga.ui;

import android.text.TextUtils;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.IndexLoadingListener;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;

class PageRetryListener implements IndexLoadingListener {
    final ReaderPagerAdapter adapter;
    final PageLoadingView view;
    final int position;

    PageRetryListener(ReaderPagerAdapter adapter, PageLoadingView view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    /**
     * Loads the image of the page again.
     *
     * @param index The index in the reader's page list,
     *               not the position in the view pager.
     */
    @Override
    public void onLoadingIndex(int index) {
        adapter.reader.activity.updatePageInfo(adapter.reader.chapter.getChapterId(),
                adapter.reader.totalPages, adapter.reader.pageNumber);
        view.showLoading();
        // An index outside the page list leaves the view in its loading state.
        if (index >= 0 && index < adapter.reader.pages.size()) {
            Page page = adapter.reader.pages.get(index);
            if (!TextUtils.isEmpty(page.getStatus())) {
                view.setFailure(adapter.reader.getString(R.string.can_not_read));
            } else {
                // A page more than three times as tall as it is wide goes to startDownloadWorker.
                // Any other page goes to loadPageImage with the pager position this listener kept.
                if (page.getHeight() / page.getWidth() > 3) {
                    adapter.reader.startDownloadWorker(page, view);
                } else {
                    adapter.reader.loadPageImage(position, page, view);
                }
            }
        }
    }
}
