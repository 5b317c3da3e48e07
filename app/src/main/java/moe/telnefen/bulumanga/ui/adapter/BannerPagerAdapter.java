/*
 * Builds every banner page up front from a list of entry items and serves them to a ViewPager as a
 * carousel that keeps going. The constructor inflates one card per item, fills its title and
 * latest-chapter label, starts its image load and attaches a click handler. instantiateItem then
 * maps each pager position onto those prebuilt views by modulo. The first two images are preloaded
 * through BannerImageListener, which counts them in loadedCount and reports through callback.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.db.bean.EntryItem;
import moe.telnefen.bulumanga.db.bean.RefType;
import moe.telnefen.bulumanga.util.AppLogger;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private Entry entry;
    private List<EntryItem> items;
    /**
     * One prebuilt view per item, in item order; instantiateItem reuses these views instead of
     * inflating new ones.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Incremented by BannerImageListener rather than here; reaching 2 triggers callback.
     */
    int loadedCount = 0;

    BannerLoadCallback callback;

    public BannerPagerAdapter(Context context, Entry entry, List<EntryItem> items, BannerLoadCallback callback) {
        this.context = context;
        this.entry = entry;
        this.items = items;
        this.callback = callback;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            EntryItem mangaItem = items.get(i);
            // Inflated without a parent; the view is attached to the pager later, in
            // instantiateItem.
            View item = LayoutInflater.from(context).inflate(R.layout.card_banner, null);
            View card = item.findViewById(R.id.card);
            ImageView cover = (ImageView) item.findViewById(R.id.cover);
            TextView titleText = (TextView) item.findViewById(R.id.tv_title);
            TextView latestText = (TextView) item.findViewById(R.id.tv_latest);
            bindTitle(card, titleText, latestText, mangaItem);
            loadBanner(cover, mangaItem.getImgLink(), i);
            // Items without a ref type get no click listener and stay inert.
            if (mangaItem.getRefType() != null) {
                View.OnClickListener listener = RefType.generateOnClick(context,
                        entry.getTitle(), mangaItem.getTitle(), mangaItem.getRefType(), mangaItem.getHref());
                item.setOnClickListener(listener);
            }

            pageViews.add(item);
        }
    }

    /**
     * The card holding the text is hidden when the title is empty. The latest label shows only for
     * a positive chapter number: 12 is formatted into the latest string, while null or 0 hides the
     * label.
     */
    private void bindTitle(View card, TextView titleText, TextView latestText, EntryItem mangaItem) {
        if (!TextUtils.isEmpty(mangaItem.getTitle())) {
            card.setVisibility(View.VISIBLE);
            titleText.setText(mangaItem.getTitle());
            if (mangaItem.getLastestChapter() != null && mangaItem.getLastestChapter() > 0) {
                latestText.setVisibility(View.VISIBLE);
                latestText.setText(String.format(context.getResources().getString(R.string.latest),
                        mangaItem.getLastestChapter()));
            } else {
                latestText.setVisibility(View.GONE);
            }
        } else {
            card.setVisibility(View.GONE);
        }

    }

    private void loadBanner(ImageView view, String url, int position) {
        // the first two banners load with high priority and report back once both are shown
        if (position < 2) {
            // preload() has no view target, so the placeholder goes on as a background;
            // BannerImageListener clears it when the image arrives.
            view.setBackgroundResource(R.drawable.banner_place_holder);
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().priority(Priority.HIGH)
                    .listener(new BannerImageListener(this, view))
                    .preload();
        } else {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.banner_place_holder)
                    .centerCrop().into(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount reports 9999, so positions run far past the item count and the modulo wraps
        // them; with 4 items, position 6 shows view 2. Needs at least one item, since the modulo
        // by an empty size would throw.
        position = position % pageViews.size();
        View view = pageViews.get(position);
        AppLogger.debug("feature pager", position + "");
        // A view still attached for another position is removed first, because addView throws for
        // a view that already has a parent.
        if (view.getParent() != null) {
            container.removeView(view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A large fixed count lets the user keep swiping, and pages repeat through the modulo in
        // instantiateItem.
        return 9999;
    }
}
