/*
 * Lists favorites as cards that can be reordered by dragging and switched into an edit mode.
 * Binding loads the cover, asks the database for reading history through LabelUpdateCallback, and
 * wires click, menu and touch listeners that each receive this adapter and the holder. Moves come
 * in through onItemMoved, which reorders the backing list so it matches the screen.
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
import moe.telnefen.bulumanga.db.bean.Favorite;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback {

    /**
     * Set from the parent in onCreateViewHolder and needed by onBindViewHolder, so binding must
     * follow creation and come before clear().
     */
    private Context context;
    private List<Favorite> favorites;
    boolean editMode;
    FavoriteActionListener listener;

    public FavoriteAdapter(List<Favorite> favorites, FavoriteActionListener listener) {
        this.favorites = favorites;
        this.listener = listener;
    }

    /**
     * Drops the listener and context references; the adapter should not bind rows afterwards.
     */
    public void clear() {
        if (listener != null) listener = null;
        if (context != null) context = null;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The list passed to the constructor is reordered in place, so the caller sees the new
        // order too.
        Collections.swap(favorites, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Favorite favorite = this.favorites.get(position);
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;

        Glide.with(context).load(favorite.getCoverPictureLink()).centerCrop().placeholder(R.drawable.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.coverImage);

        // A history lookup starts on every bind, with the holder passed so the callback can update
        // this row.
        DatabaseManager.getInstance().queryHistory(
                favorite.getMangaId(), new LabelUpdateCallback(this, viewHolder));

        // Edit mode replaces the menu button with the checkbox and status icon.
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.actionButton.setVisibility(View.VISIBLE);
        }
        viewHolder.statusIcon.setOnTouchListener(new LongPressTouchListener(this, viewHolder));

        // isChecked lives on the favorite, so the checkbox state carries over when a row is
        // recycled.
        if (favorite.isChecked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.itemView.setOnClickListener(new FavoriteCheckClickListener(this, favorite, viewHolder));

        viewHolder.titleText.setText(favorite.getName());
        viewHolder.subtitleText.setText(favorite.getAuthor());
        viewHolder.timeText.setText(String.format(context.getString(R.string.last_update),
                favorite.getLatestChapter()));
        viewHolder.actionButton.setOnClickListener(new FavoriteMenuClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.card_favorite, parent, false);
        return new FavoriteViewHolder(view);
    }
}
