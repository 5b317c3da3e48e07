/*
 * Binds a list of History entries into browse rows and supports a select mode in which each row's
 * action button is replaced by a checkbox. Row taps, action-button taps and touches on the menu
 * icon go to small listener classes. Those classes read selectMode and actionListener back from
 * this adapter and report to the HistoryActionListener. The context is captured in
 * onCreateViewHolder, which RecyclerView runs before any bind, and clearReferences drops it
 * together with the listener.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.History;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback {
    HistoryActionListener actionListener;
    /**
     * Read both at bind time and when a row is tapped. setSelectMode only changes the flag, so
     * rows already on screen keep their old look until they are rebound.
     */
    boolean selectMode;
    private List<History> histories;
    private Context context;

    public HistoryAdapter(List<History> histories, HistoryActionListener listener) {
        this.histories = histories;
        this.actionListener = listener;
    }

    public void clearReferences() {
        if (actionListener != null) {
            actionListener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Swipe and move do nothing here, so the history list keeps its contents and order.
     */
    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        History item = histories.get(position);
        HistoryViewHolder browseHolder = (HistoryViewHolder) holder;

        Glide.with(context)
                .load(item.getCoverPictureLink())
                .centerCrop()
                .placeholder(R.drawable.grey_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(browseHolder.coverImage);
        browseHolder.actionButton.setText(R.string.continue_read);

        // Both branches set visibility because holders are recycled, and a row last bound in the
        // other mode would otherwise keep that mode's views.
        if (selectMode) {
            browseHolder.checkBox.setVisibility(View.VISIBLE);
            browseHolder.actionButton.setVisibility(View.GONE);
        } else {
            browseHolder.menuIcon.setVisibility(View.GONE);
            browseHolder.checkBox.setVisibility(View.GONE);
            browseHolder.actionButton.setVisibility(View.VISIBLE);
        }

        // 长按菜单touch事件
        browseHolder.menuIcon.setOnTouchListener(new HistoryTouchListener(this, browseHolder));
        // The checkbox mirrors History.isChecked, which HistoryItemClickListener flips, so a
        // recycled row shows the state of its new item.
        if (item.isChecked) {
            browseHolder.checkBox.setChecked(true);
        } else {
            browseHolder.checkBox.setChecked(false);
        }

        browseHolder.itemView.setOnClickListener(new HistoryItemClickListener(this, item, browseHolder));
        browseHolder.nameText.setText(item.getName());
        browseHolder.authorText.setText(item.getAuthor());
        // chapter_latest is used as a format string, with the latest chapter as its one argument.
        browseHolder.chapterText.setText(String.format(context.getString(R.string.chapter_latest), item.getLatestChapter()));
        browseHolder.actionButton.setOnClickListener(new HistoryMenuClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_browse, parent, false);
        return new HistoryViewHolder(view);
    }

}
