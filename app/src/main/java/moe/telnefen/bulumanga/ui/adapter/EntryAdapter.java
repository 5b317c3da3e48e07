/*
 * Lays out one entry's items as a grid of cover cards sized from the screen width and the column
 * count. spanCount picks both the card layout and the cover size formula in bindItem: 3 columns
 * get the grid layout, and any other value gets the two-column one. Binding fills the title text,
 * sets or clears the click handler depending on the ref type, and loads the cover through Glide.
 * In three columns, the first three items of the Hot Manga entry load at high priority.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Entry;
import moe.telnefen.bulumanga.db.bean.EntryItem;
import moe.telnefen.bulumanga.db.bean.RefType;
import moe.telnefen.bulumanga.util.DensityUtils;

public class EntryAdapter extends RecyclerView.Adapter {

    private Context context;
    private Entry entry;
    private List<EntryItem> items;
    /**
     * Only 2 and 3 have their own layouts and sizes; any other value is treated like 2.
     */
    private int spanCount;

    public EntryAdapter(Context context, Entry entry, List<EntryItem> items, int spanCount) {
        this.context = context;
        this.entry = entry;
        this.items = items;
        this.spanCount = spanCount;
    }

    /**
     * A null or 0 latest chapter hides the label while the title still shows; an empty title hides
     * the whole text card.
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

    /**
     * viewType is ignored; every row uses the layout chosen by spanCount.
     */
    public EntryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        switch (spanCount) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.card_double_title_bottom,
                        parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.card_grid_3_column,
                        parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.card_double_title_bottom,
                        parent, false);
                break;
        }

        return new EntryViewHolder(this, view);
    }

    public void bindItem(EntryViewHolder holder, int position) {
        float coverWidth;
        float coverHeight;
        switch (spanCount) {
            case 2:
                // The screen width minus fixed margins is shared between the columns. Example: if
                // screenWidth is 1080 and dpToPx(36) returns 108, width is 486 and height is 486
                // * 3 / 4 = 364.5, truncated to 364.
                coverWidth = (AppInfo.screenWidth
                        - DensityUtils.dpToPx(context, 36.0F)) / 2.0F;
                coverHeight = coverWidth * 3 / (float) 4;
                break;
            case 3:
                // Example: with screenWidth 1080 and dpToPx(48) at 144, width is (1080 - 144) / 3
                // = 312 and height is 312 * 8 / 5 = 499.2, stored as 499.
                coverWidth = (AppInfo.screenWidth - DensityUtils.dpToPx(context, 48.0F)) / 3.0f;
                coverHeight = coverWidth * 8 / (float) 5;
                break;
            default:
                // Same sizing as the two-column case.
                coverWidth = (AppInfo.screenWidth - DensityUtils.dpToPx(context, 36.0F)) / 2.0f;
                coverHeight = coverWidth * 3 / (float) 4;
        }
        // Width is set on the whole item and height only on the cover, so the text below keeps its
        // own height.
        holder.itemView.getLayoutParams().width = (int) coverWidth;
        holder.cover.getLayoutParams().height = (int) coverHeight;
        final EntryItem mangaItem = items.get(position);

        // 决定如何显示Cover下方的文字
        bindTitle(holder.card, holder.titleText, holder.latestText, mangaItem);
        // Items without a ref type open nothing, so a recycled holder drops its old listener.
        if (mangaItem.getRefType() != null) {
            View.OnClickListener listener = RefType.generateOnClick(
                    context, entry.getTitle(), mangaItem.getTitle(),
                    mangaItem.getRefType(), mangaItem.getHref());
            holder.itemView.setOnClickListener(listener);
        } else {
            holder.itemView.setOnClickListener(null);
        }

        // An empty image link skips loading and shows the placeholder instead of a recycled cover.
        if (!TextUtils.isEmpty(mangaItem.getImgLink())) {
            // 前3个Hot加载高清图
            if (spanCount == 3 && entry.getTitle().equals("Hot Manga") && position < 3) {
                // The title must be non-null here, and the match is exact and case-sensitive.
                Glide.with(context).load(mangaItem.getImgLink()).centerCrop()
                        .priority(Priority.HIGH)
                        .crossFade().placeholder(R.drawable.place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.cover);
            } else {
                Glide.with(context).load(mangaItem.getImgLink()).centerCrop()
                        .crossFade().placeholder(R.drawable.place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.cover);
            }

        } else {
            // Clearing cancels any request still pending for this recycled view, so a late result
            // cannot overwrite the placeholder.
            Glide.clear(holder.cover);
            holder.cover.setImageResource(R.drawable.place_holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an item's ID changes whenever the list shifts.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so this cast holds.
        bindItem((EntryViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
