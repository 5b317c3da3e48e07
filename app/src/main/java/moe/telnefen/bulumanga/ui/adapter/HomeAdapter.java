/*
 * Builds the home feed from a list of entries, each entry's type picking its row layout: header
 * labels, a single info card, a horizontal or grid nested list, or an auto-scrolling banner pager.
 * Binding fills each holder and wires click targets built from the entry's ref type and link.
 * Banner rows create their own handler and scroller; BannerStartListener registers them here once
 * images load, BannerPageChangeListener pauses and resumes them, and stopBanners cancels and
 * forgets them all.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.db.bean.EntryItem;
import moe.telnefen.bulumanga.db.bean.RefType;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible so the section click listeners can log events and start activities with it.
     */
    Context context;
    /**
     * May be null; the banner page listener checks it before calling onShow or onHide.
     */
    VisibilityListener listener;
    /**
     * Filled by BannerStartListener and emptied by stopBanners, one handler per banner load.
     */
    List<UpdateHandler> bannerHandlers = new ArrayList<>();
    List<PagerAutoScroller> bannerRunnables = new ArrayList<>();

    private List<Entry> entries;

    public HomeAdapter(Context context, List<Entry> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * An empty title hides the top view and returns before the bottom view is looked at; otherwise
     * a null ref type hides the bottom view. The bottom view is never made visible here, so
     * callers set it visible themselves.
     */
    private void bindEntryHeader(View topView, TextView titleText, final View bottomView,
                                 final Entry entry) {
        String title = entry.getTitle();

        if (!TextUtils.isEmpty(title)) {
            topView.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            topView.setVisibility(View.GONE);
            return;
        }

        if (entry.getRefType() == null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty title hides the whole item view and returns. The subtitle shows the latest chapter
     * only when it is above 0, e.g. 42 fills the chapter_viewholder_update format with 42; null or
     * 0 hides it.
     */
    private void bindEntryItem(View entryItemView, TextView titleText, TextView subtitleText,
                               EntryItem entryItem) {
        String title = entryItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            entryItemView.setVisibility(View.VISIBLE);
            titleText.setText(entryItem.getTitle());
        } else {
            entryItemView.setVisibility(View.GONE);
            return;
        }

        if (entryItem.getLastestChapter() != null && entryItem.getLastestChapter() > 0) {
            subtitleText.setVisibility(View.VISIBLE);
            Resources resources = context.getResources();
            subtitleText.setText(
                    String.format(resources.getString(R.string.chapter_viewholder_update),
                            entryItem.getLastestChapter()));
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    private void loadImage(ImageView imageView, String url) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .crossFade()
                .into(imageView);
    }

    // Stop banner updates
    public void stopBanners() {
        // Passing null removes every pending post and message on each handler; the lists are then
        // emptied so later loads register afresh.
        for (int i = 0; i < bannerHandlers.size(); i++) {
            bannerHandlers.get(i).removeCallbacksAndMessages(null);
        }
        bannerHandlers.clear();
        bannerRunnables.clear();
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Entry entry = entries.get(position);
        final List<EntryItem> entryItems = entry.getItems();

        if (viewHolder instanceof PagerViewHolder) {
            final PagerViewHolder pagerViewHolder = (PagerViewHolder) viewHolder;
            // Banner height is half the screen width, e.g. 540 px on a 1080 px screen.
            pagerViewHolder.pager.getLayoutParams().height = AppInfo.screenWidth / 2;

            // Each bind creates a new handler and scroller. Earlier ones stay in the lists until
            // stopBanners runs; the pager keeps only the newest page listener.
            final PagerAutoScroller runnable = new PagerAutoScroller(pagerViewHolder);
            final UpdateHandler handler = new UpdateHandler();

            pagerViewHolder.pager.setAdapter(
                    new BannerPagerAdapter(context, entry, entryItems,
                            new BannerStartListener(this, handler, runnable)));

            // Starts at 5000 rounded down to a multiple of the item count: 3 items give 5000 - 2 =
            // 4998, 5 items give 5000. An empty item list makes the modulo divide by zero.
            pagerViewHolder.pager
                    .setCurrentItem(5000 % entryItems.size() != 0
                            ? 5000 - (5000 % entryItems.size()) : 5000);
            pagerViewHolder.pager.clearOnPageChangeListeners();
            pagerViewHolder.pager.addOnPageChangeListener(
                    new BannerPageChangeListener(this, handler, runnable));
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Labels are set only when there are exactly three items; an empty title leaves that
            // label's existing text.
            if (entryItems != null && entryItems.size() == 3) {
                for (int i = 0; i < headerViewHolder.labels.size(); i++) {
                    if (!TextUtils.isEmpty(entryItems.get(i).getTitle())) {
                        headerViewHolder.labels.get(i).setText(entryItems.get(i).getTitle());
                    }
                }
            }
            // Fixed label-to-section mapping: first opens ranks, second categories, third updates.
            headerViewHolder.thirdLabel.setOnClickListener(new UpdateSectionClickListener(this));
            headerViewHolder.secondLabel.setOnClickListener(new CategorySectionClickListener(this));
            headerViewHolder.firstLabel.setOnClickListener(new RankSectionClickListener(this));
        } else if (viewHolder instanceof InfoViewHolder) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) viewHolder;
            // Info rows show only the first item; the list must have at least one.
            EntryItem entryItem = entryItems.get(0);

            // Its footer visibility is overwritten just below, so the header call only decides the
            // top view here.
            bindEntryHeader(infoViewHolder.headerView, infoViewHolder.title,
                    infoViewHolder.footerView, entry);

            // The footer needs both a ref type and a link to be clickable. Without them it is
            // hidden, and a recycled holder shows it again for an entry that has them.
            if (entry.getRefType() == null || TextUtils.isEmpty(entry.getHref())) {
                infoViewHolder.footerView.setVisibility(View.GONE);
            } else {
                infoViewHolder.footerView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    infoViewHolder.footerView.setOnClickListener(
                            RefType.generateOnClick(context, entry.getTitle(), entry.getTitle(),
                                    entry.getRefType(), entry.getHref()));
                }
            }

            infoViewHolder.cover.getLayoutParams().height = AppInfo.screenWidth / 2;
            if (!TextUtils.isEmpty(entryItem.getImgLink())) {
                loadImage(infoViewHolder.cover, entryItem.getImgLink());
            } else {
                // Clearing cancels any earlier request on a recycled view so it can't replace the
                // placeholder later.
                Glide.clear(infoViewHolder.cover);
                infoViewHolder.cover.setImageResource(R.drawable.default_image);
            }
            if (entryItem.getRefType() != null) {
                infoViewHolder.cover.setOnClickListener(
                        RefType.generateOnClick(context, entry.getTitle(), entryItem.getTitle(),
                                entryItem.getRefType(), entryItem.getHref()));
            } else {
                // Cleared so a recycled cover doesn't keep the previous entry's click target.
                infoViewHolder.cover.setOnClickListener(null);
            }

            // The item's title goes to subtitle and its chapter line to detail; emptyView is the
            // view hidden for an empty title.
            bindEntryItem(infoViewHolder.emptyView, infoViewHolder.subtitle,
                    infoViewHolder.detail, entryItem);
        } else if (viewHolder instanceof NestedListViewHolder) {
            NestedListViewHolder nestedListViewHolder = (NestedListViewHolder) viewHolder;

            // Same footer rule as the info row: visible and clickable only with both a ref type
            // and a link.
            if (entry.getRefType() == null || TextUtils.isEmpty(entry.getHref())) {
                nestedListViewHolder.bottomView.setVisibility(View.GONE);
            } else {
                nestedListViewHolder.bottomView.setVisibility(View.VISIBLE);
                if (entry.getRefType() != null) {
                    nestedListViewHolder.bottomView.setOnClickListener(
                            RefType.generateOnClick(
                                    context, entry.getTitle(),
                                    entry.getTitle(), entry.getRefType(),
                                    entry.getHref()));
                }
            }

            // Runs after the visibility step, so an empty title hides the top view without
            // touching the bottom view.
            bindEntryHeader(nestedListViewHolder.topView, nestedListViewHolder.titleText,
                    nestedListViewHolder.bottomView, entry);

            // The entry type doubles as the span count: type 2 gives two columns, type 3 gives
            // three. A new layout manager and adapter are made on each bind.
            nestedListViewHolder.list.setLayoutManager(
                    new GridLayoutManager(context, entry.getType()));
            nestedListViewHolder.list.setAdapter(
                    new EntryAdapter(context, entry, entryItems, entry.getType()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1, 2, 3 and 10 have their own layouts; any other type falls back to the info
        // card.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(this,
                        LayoutInflater.from(context).inflate(R.layout.home_header, parent, false));
            case 1:
                return new InfoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.entry_info, parent, false));
            case 2:
                return new NestedListViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.entry_horizon, parent, false));
            case 3:
                return new NestedListViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.entry_recycler_view, parent, false));
            case 10:
                return new PagerViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.entry_viewpager, parent, false));
            default:
                return new InfoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.entry_info, parent, false));
        }
    }

}
