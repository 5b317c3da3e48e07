/*
 * Creates a loading view for each pager position. When the opening position appears with no pages
 * yet, it loads the first chapter; otherwise it refreshes that position's page. Removing a view
 * cancels its loading and image request and releases the page's preload entry.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.other.TileDrawable;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;

/**
 * Pager adapter of the reader, centred on position 10000 of 20000 pages.
 */
@SuppressWarnings("unchecked")
class ReaderPagerAdapter extends PagerAdapter {

    final ReadingFragment reader;

    ReaderPagerAdapter(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each new item overwrites pageBase, so initialOffset follows the most recently created
        // position. For example, position 10003 with pageOffset 0 gives 3.
        reader.pageBase = position;
        reader.initialOffset = reader.pageBase - 10000 + reader.pageOffset;
        PageLoadingView pageLoadingView = new PageLoadingView(reader.activity.getApplicationContext());
        pageLoadingView.setTag(position);
        pageLoadingView.showLoading();
        pageLoadingView.setOnFailureClickListener(reader);
        pageLoadingView.imageView.setFlingCallback(reader.activity);
        container.addView(pageLoadingView);
        // The retry listener keeps this pager position and passes it to loadPageImage on a retry.
        pageLoadingView.setIndexLoadingListener(new PageRetryListener(this, pageLoadingView, position));
        // Left to right, page n sits at 10000 + n - 1; right to left, it sits at 10000 - (n - 1).
        // For example, pageNumber 5 gives 10004 or 9996.
        if (reader.ltr) {
            if (position == 10000 + reader.pageNumber - 1 && reader.pages.size() == 0){
                reader.loadFirstChapter(position);
            } else {
                reader.refreshPage(position);
            }
        } else {
            if (position == 10000 - (reader.pageNumber - 1) && reader.pages.size() == 0) {
                reader.loadFirstChapter(position);
            } else {
                reader.refreshPage(position);
            }
        }
        return pageLoadingView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (object instanceof PageLoadingView) {
            ((PageLoadingView) object).cancelLoading();
            // A tiled image is cancelled through its drawable. Any other image is cleared through
            // Glide.
            if (((PageLoadingView) object).imageView.getDrawable() instanceof TileDrawable) {
                ((TileDrawable) ((PageLoadingView) object).imageView.getDrawable()).cancel();
            } else {
                Glide.clear(((PageLoadingView) object).imageView);
            }
        }
        // Positions that map outside the page list release nothing.
        int listIndex = reader.toListIndex(position);
        if (listIndex >= 0 && listIndex < reader.pages.size()) {
            Page page = reader.pages.get(listIndex);
            reader.releasePreload(new PageSortEntry(reader, null, page));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A fixed count of 20000 lets paging run far in either direction from 10000.
        return 20000;
    }
}
