/*
 * Shows chapters as a header with the chapter count, followed by one grid button per chapter, so
 * adapter position p maps to chapters.get(p - 1). The caller sets selectionMode and
 * readingChapterId, and binding reads them. Binding writes each chapter's isReading flag, reflects
 * hasSelected on the button and wires a ChapterAdapterClickListener that receives this adapter. In
 * selection mode, each bind of an unselected chapter reports it to the listener as deselected.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_HEADER = 0;
    private final int TYPE_CHAPTER = 1;


    private Context context;
    private List<Chapter> chapters;
    /**
     * Read only during binding; changing it shows nothing until the rows are rebound.
     */
    boolean selectionMode;
    /**
     * 0 or less means no chapter is marked as being read.
     */
    private int readingChapterId;

    ChapterAdapterListener listener;

    public ChapterAdapter(List<Chapter> chapters, ChapterAdapterListener listener) {
        this.chapters = chapters;
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public void setReadingChapterId(int readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header at position 0.
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_CHAPTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterCountHolder) {
            // render header holder
            ChapterCountHolder viewholder = (ChapterCountHolder) holder;
            // The count excludes the header: 30 chapters show 30, while the adapter reports 31
            // items.
            viewholder.countText.setText(String.format(context.getString(R.string.chapter_count),
                    chapters.size()));
        }

        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder viewholder = (ChapterViewHolder) holder;
            // chapter at position $position - 1
            final Chapter chapter = this.chapters.get(position - 1);
            final ChapterGridButton button = viewholder.button;
            if (TextUtils.isEmpty(chapter.getName())) {
                button.setText(String.valueOf(chapter.getChapterId()));
            } else {
                button.setText(chapter.getName());
            }

            // isReading is stored on the chapter itself and overwritten each time the chapter is
            // bound.
            if (readingChapterId > 0 && chapter.getChapterId() == readingChapterId) {
                chapter.isReading = true;
                viewholder.readingIcon.setVisibility(View.VISIBLE);
            } else {
                chapter.isReading = false;
                viewholder.readingIcon.setVisibility(View.GONE);
            }

            if (selectionMode) {
                if (chapter.hasSelected) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                    // Runs on every bind of an unselected chapter in selection mode, scrolling
                    // included, so the listener must accept repeated calls for the same chapter.
                    listener.onChapterDeselected(chapter);
                }
            } else {
                // Outside selection mode only the button state is cleared; hasSelected on the
                // chapter is left as it is.
                button.setSelected(false);
            }
            // A new listener on each bind replaces the one left by the recycled row.
            button.setOnClickListener(new ChapterAdapterClickListener(this, chapter, button));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // context comes from the parent here, so it stays null until the first holder is created,
        // and onBindViewHolder relies on that order.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.chapter_item_header, parent, false);
                holder = new ChapterCountHolder(view);
                break;
            case TYPE_CHAPTER:
            // Any type other than the header falls through to a chapter row.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.chapter_item_grid, parent, false);
                holder = new ChapterViewHolder(view);
        }
        return holder;
    }
}
