package moe.telnefen.bulumanga.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.db.bean.Page;

class PageSortEntry implements Comparable {

    final ReadingFragment reader;
    Target<GlideDrawable> target;
    /**
     * The page that will be compared through this instance.
     */
    Page page;

    public PageSortEntry(ReadingFragment reader, Target target, Page page) {
        this.reader = reader;
        this.page = page;
        this.target = target;
    }

    /**
     * Compares the positions of the pages in the reader's page list,
     * following the reading direction.
     *
     * @param entry The entry to be compared.
     * @return The result of this comparison.
     */
    public int compareWith(PageSortEntry entry) {
        // Order follows the list index, reversed right to left. A page missing from the list has
        // index -1 and sorts first left to right.
        return reader.ltr ?
                reader.pages.indexOf(page) - reader.pages.indexOf(entry.page) :
                reader.pages.indexOf(entry.page) - reader.pages.indexOf(page);
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((PageSortEntry) another);
    }

    @Override
    public boolean equals(Object o) {
        // Only the page counts, not the target. So an entry built with a null target, as in
        // destroyItem, equals one that holds a target.
        return o instanceof PageSortEntry &&
                ((PageSortEntry) o).page.equals(page);
    }
}
