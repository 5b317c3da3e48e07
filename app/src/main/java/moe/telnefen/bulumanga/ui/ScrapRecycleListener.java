/*
 * Recycler listener of the list reader. A page view moved to the scrap heap is reset, unless the
 * reader keeps it in recycledViews. The preload target of the page at the last visible position is
 * then released.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;
import android.widget.AbsListView;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.util.AppLogger;

class ScrapRecycleListener implements AbsListView.RecyclerListener {

    final ReaderFragment owner;

    ScrapRecycleListener(ReaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof StatusImageView) {
            if (!owner.recycledViews.contains(view)) {
                ((StatusImageView) view).reset();
            }
            AppLogger.warn("tag", "onMovedToScrapHeap: " + (view.getTag()));
            if (owner.pages.size() > 0) {
                int lastVisiblePosition = owner.listView.getLastVisiblePosition();
                // The last visible position is used directly as a page index, so it is checked
                // against the list size first.
                if (lastVisiblePosition >= 0 && lastVisiblePosition < owner.pages.size()) {
                    Page page = owner.pages.get(lastVisiblePosition);
                    owner.releaseTarget(new PagePreloadRequest(owner, null, page));
                }
            }
        }
    }
}
