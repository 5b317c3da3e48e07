/*
 * Pairs a page with its Glide target so the reader can schedule preloads, ordering requests by the
 * page's position in reader.pages.
 */
package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;

class PagePreloadRequest implements Comparable {

    public PagePreloadRequest(ReaderFragment reader, Target listener, Page page) {
        this.reader = reader;
        this.page = page;
        this.listener = listener;
    }

    final ReaderFragment reader;

    Page page;
    Target<GlideDrawable> listener;

    /**
     * The result is negative when this page comes earlier; for example, indices 2 and 5 give -3. A
     * page missing from the list has index -1, so it sorts first.
     */
    public int compareByPosition(PagePreloadRequest req) {
        return reader.pages.indexOf(page) - reader.pages.indexOf(req.page);
    }

    @Override
    public int compareTo(Object another) {
        return compareByPosition((PagePreloadRequest) another);
    }

    /**
     * Two requests are equal when their pages are equal, whatever targets they hold.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PagePreloadRequest) {
            return ((PagePreloadRequest) o).page.equals(this.page);
        }
        return false;
    }
}
