/*
 * Shows a list of Manga in one cell layout, chosen by the viewType given at construction, so every
 * row of one adapter uses the same layout. Type 0 gives cover cells, 1 and unknown values give
 * grid cells, and 2 and 3 give browse rows. Binding loads covers with Glide and starts database
 * queries whose callbacks finish filling the row later. Clicks go to small listener classes that
 * read context, selectMode and listener back from this adapter, and dragging reorders the backing
 * list in place.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Manga;

public class MangaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback {
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView calls before any bind, then
     * read by the bind code and by the click listeners. clearReferences sets it to null.
     */
    Context context;
    /**
     * Only browse rows use this. Bind reads it for their visibility, and MangaCheckClickListener
     * reads it when a row is tapped.
     */
    boolean selectMode;
    private List<Manga> mangas;
    /**
     * Returned for every position by getItemViewType, so all rows share one layout.
     */
    private int viewType;
    private boolean checked;
    MangaItemListener listener;

    public MangaGridAdapter(List<Manga> mangas, int viewType, MangaItemListener listener) {
        this.mangas = mangas;
        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * After this, onCreateViewHolder sets context again if more rows are created, but listener
     * stays null.
     */
    public void clearReferences() {
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onItemSwiped(int position) {

    }

    /**
     * Swaps the two entries in the backing list and notifies RecyclerView so the list and the
     * screen keep the same order. Swapping positions 2 and 3 in [A,B,C,D] gives [A,B,D,C].
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(mangas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        // Cases 2 and 3 inflate the same browse layout. They differ only in what onBindViewHolder
        // does with the button.
        switch (viewType) {
            case 0:
                holder = new CoverViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cover, parent, false));
                break;
            case 1:
                holder = new GridMangaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false), listener);
                break;
            case 2:
                holder = new SearchDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browse, parent, false));
                break;
            case 3:
                holder = new SearchDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browse, parent, false));
                break;
            default:
                holder = new GridMangaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Manga manga = mangas.get(position);
        // The branch is chosen by the holder's class, so it always matches what onCreateViewHolder
        // built for this viewType.
        if (holder instanceof GridMangaViewHolder) {
            final GridMangaViewHolder viewHolder = (GridMangaViewHolder) holder;
            Glide.with(context)
                    .load(manga.getCoverPictureLink())
                    .centerCrop()
                    .placeholder(R.drawable.grey_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.cover);

            viewHolder.nameText.setText(manga.getName());
            viewHolder.authorText.setText(manga.getAuthor());

            // The downloaded-chapter text is filled in later by DownloadCountCallback, not during
            // this bind.
            DatabaseManager.getInstance().queryCompletedDownloads(manga, new DownloadCountCallback(this, viewHolder));

            viewHolder.checkIcon.setOnClickListener(new MangaSelectListener(this, manga));
        } else if (holder instanceof SearchDetailViewHolder) {
            SearchDetailViewHolder viewHolder = (SearchDetailViewHolder) holder;
            Glide.with(context)
                    .load(manga.getCoverPictureLink())
                    .centerCrop()
                    .placeholder(R.drawable.grey_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.cover);

            // Type 2 asks the database for reading history, and ReadStateCallback updates the row
            // when the result arrives. Type 3 just labels the button "continue reading".
            switch (viewType) {
                case 2:
                    DatabaseManager.getInstance().queryHistory(manga.getMangaId(), new ReadStateCallback(this, viewHolder));
                    break;

                case 3:
                    viewHolder.button.setText(R.string.continue_read);
                    break;

                default:
                    break;
            }

            // Every visibility is reset on each bind because holders are recycled. The badge
            // appears only in select mode, and only for type 2 rows.
            if (selectMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.button.setVisibility(View.GONE);
                if (viewType == 2) {
                    viewHolder.badge.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.badge.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.button.setVisibility(View.VISIBLE);
            }

            /**
             *  长按菜单touch事件
             */
            viewHolder.badge.setOnTouchListener(new MangaTouchListener(this, viewHolder));

            viewHolder.itemView.setOnClickListener(new MangaCheckClickListener(this, viewHolder));

            // The listener is attached before the setChecked call below. So whenever that call
            // changes the box's state during binding, MangaCheckedListener hears of it and reports
            // it.
            viewHolder.checkBox.setOnCheckedChangeListener(new MangaCheckedListener(this, manga));
            if (checked) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.name.setText(manga.getName());
            viewHolder.chapter.setText(manga.getAuthor());
            viewHolder.author.setText(String.format(context.getString(R.string.chapter_latest), manga.getLatestChapter()));
            viewHolder.button.setOnClickListener(new MangaMenuClickListener(this, holder));
        } else if (holder instanceof CoverViewHolder) {
            CoverViewHolder viewHolder = (CoverViewHolder) holder;
            Glide.with(context)
                    .load(manga.getCoverPictureLink())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.grey_cover)
                    .into(viewHolder.cover);

            viewHolder.name.setText(manga.getName());
            viewHolder.chapter.setText(manga.getAuthor());
            viewHolder.date.setText(String.format(context.getString(R.string.chapter_latest), manga.getLatestChapter()));

            // Cover cells open the detail screen directly on tap and have no select mode.
            viewHolder.itemView.setOnClickListener(new MangaDetailClickListener(this, manga));
        }
    }
}
