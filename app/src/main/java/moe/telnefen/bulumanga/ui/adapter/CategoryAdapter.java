/*
 * Shows categories as cards with a square cover and title, each opening its category on click.
 * RecyclerView's create and bind calls go straight to the card helpers, so every row uses one view
 * type and one layout.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Category;
import moe.telnefen.bulumanga.util.DensityUtils;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference, not copied; the count and binding read it live.
     */
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_card, parent, false);
        return new CardViewHolder(view);
    }

    public void bindCardViewHolder(CardViewHolder holder, int position) {
        Category category = categories.get(position);

        // Three squares per row after 48 dp of spacing: a 1080 px screen at density 3 gives (1080
        // - 144) / 3 = 312 px, with integer division dropping any remainder.
        int imageCoverSize = (AppInfo.screenWidth - DensityUtils.dpToPx(context, 48.0F)) / 3;

        holder.cover.setLayoutParams(
                new LinearLayout.LayoutParams(imageCoverSize, imageCoverSize));

        // override makes Glide decode at the cell size, and ALL caches both the source and the
        // resized image on disk.
        Glide.with(context).load(category.getImageLink()).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_image)
                .override(imageCoverSize, imageCoverSize)
                .into(holder.cover);

        holder.title.setText(category.getTitle());

        holder.card.setOnClickListener(new CategoryClickListener(this, category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }
}
