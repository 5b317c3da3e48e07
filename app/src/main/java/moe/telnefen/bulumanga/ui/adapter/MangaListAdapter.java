/*
 * Shows a growing list of Manga and asks for more as the user scrolls. A null entry marks the
 * loading footer: getItemViewType maps it to type 1, which becomes a LoadingViewHolder and is left
 * unbound. The constructor attaches a LoadMoreScrollListener that reads and writes loading,
 * threshold and the position counters on this adapter.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Manga;

public class MangaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The scroll listener sets this to true after asking for more. It stays true, and blocks
     * further requests, until setLoading(false) is called.
     */
    boolean loading;
    /**
     * How close to the end the last visible position must be before a load. With 1, loading starts
     * once the final item is visible.
     */
    int threshold = 1;
    int lastVisiblePosition, totalItemCount;
    private List<Manga> mangas;
    LoadMoreListener loadMoreListener;

    public MangaListAdapter(RecyclerView recyclerView, List<Manga> mangas,
                            LoadMoreListener loadMoreListener) {
        this.mangas = mangas;
        this.loadMoreListener = loadMoreListener;

        // Auto-loading only happens if the RecyclerView already has a LinearLayoutManager, or a
        // subclass, when this constructor runs. Otherwise no scroll listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemCount() {
        return mangas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mangas.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading_footer, parent, false));
                break;
            case 0:
                holder = new MangaItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false));
                break;
            default:
                holder = new MangaItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is null for the footer row. Only the MangaItemViewHolder branch reads it, and
        // footer rows get a LoadingViewHolder, so the null is never used.
        Manga manga = mangas.get(position);
        if (holder instanceof MangaItemViewHolder) {
            final MangaItemViewHolder viewHolder = (MangaItemViewHolder) holder;
            Glide.with(context)
                    .load(manga.getCoverPictureLink())
                    .centerCrop()
                    .placeholder(R.drawable.grey_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.cover);

            viewHolder.nameText.setText(manga.getName());
            viewHolder.authorText.setText(manga.getAuthor());
            viewHolder.chapterText.setText(String.format(context.getString(R.string.chapter_latest), manga.getLatestChapter()));

            viewHolder.itemView.setOnClickListener(new MangaOpenListener(this, manga));
        }
    }
}
