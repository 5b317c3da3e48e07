/*
 * Builds a RecyclerView grid of chapter buttons: a header row at position 0, then one row per
 * chapter, so adapter position p shows chapters.get(p - 1). Binding sets each button's state from
 * whether the chapter is being read and whether it is downloaded; in select mode it also sets the
 * button's selected flag. The header shows the chapter count and a sort-order button.
 * ChapterClickListener and OrderToggleListener handle clicks and read the package fields
 * selectMode, context, listener and manga. context is only set in onCreateViewHolder, which runs
 * before any bind.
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
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

public class ChapterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives chapter clicks, order changes and selection changes. It is set to null by
     * release().
     */
    public ChapterSelectListener listener;
    public Manga manga;
    private final int TYPE_HEADER = 0;
    private final int TYPE_CHAPTER = 1;
    public boolean selectMode;
    Context context;
    private List<Chapter> chapters;
    /**
     * Id of the chapter currently being read. Binding only matches ids when this is above zero, so
     * 0 means none.
     */
    private int readingChapterId;

    public ChapterGridAdapter(Manga manga, List<Chapter> chapters, ChapterSelectListener callback, boolean multiSelect) {
        this.manga = manga;
        this.chapters = chapters;
        this.listener = callback;
        this.selectMode = multiSelect;
    }

    /**
     * Drops the listener and context references so the adapter keeps neither after release.
     */
    public void release() {
        if (this.listener != null) {
            this.listener = null;
        }

        if (this.context != null) {
            this.context = null;
        }
    }

    public void setManga(Manga manga) {
        this.manga = manga;
    }

    /**
     * Only position 0 is the header; every other position is a chapter row.
     */
    public boolean isHeaderPosition(int position) {
        boolean isHeader;
        if (position == 0) {
            isHeader = true;
        } else {
            isHeader = false;
        }
        return isHeader;
    }

    public void setReadingChapter(int id) {
        this.readingChapterId = id;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty chapter list still yields one item.
        return chapters.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (isHeaderPosition(position)) {
            viewType = TYPE_HEADER;
        } else {
            viewType = TYPE_CHAPTER;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterHeaderHolder) {
            ChapterHeaderHolder headerHolder = (ChapterHeaderHolder) holder;
            if (manga.ifReverse()) {
                headerHolder.orderButton.setImageResource(R.drawable.ic_arrow_upward_white_24dp);
            } else {
                headerHolder.orderButton.setImageResource(R.drawable.ic_arrow_downward_white_24dp);
            }
            // Formats the chapter count into the header string; for example, 12 chapters puts 12
            // into the format. It relies on the context captured in onCreateViewHolder.
            headerHolder.titleText.setText(String.format(context.getString(R.string.chapter_list_header), chapters.size()));
            headerHolder.orderButton.setOnClickListener(new OrderToggleListener(this, headerHolder));
        }

        if (holder instanceof ChapterItemHolder) {
            ChapterItemHolder holderItem = (ChapterItemHolder) holder;
            // Subtracting one skips the header, so position 1 binds chapters.get(0).
            Chapter chapter = chapters.get(position - 1);
            // Writes isReading onto the Chapter itself, and the state choice below reads it back.
            if (readingChapterId > 0 && chapter.getChapterId() == readingChapterId) {
                chapter.isReading = true;
                holderItem.readingMark.setVisibility(View.VISIBLE);
            } else {
                chapter.isReading = false;
                holderItem.readingMark.setVisibility(View.GONE);
            }

            ChapterGridButton button = holderItem.chapterButton;
            String text;
            // Falls back to the numeric chapter id when the name is empty.
            if (TextUtils.isEmpty(chapter.getName())) {
                text = String.valueOf(chapter.getChapterId());
            } else {
                text = chapter.getName();
            }
            button.setText(text);
            // Chooses the select-mode state: reading and downloaded gives 3, reading only 1,
            // downloaded only 2, otherwise 0. For example, a downloaded chapter that is not being
            // read gets 2, which ChapterClickListener will not toggle.
            if (selectMode) {
                if (chapter.isReading && chapter.hasDownloaded) {
                    button.setState(3);
                } else if (chapter.isReading) {
                    button.setState(1);
                } else if (chapter.hasDownloaded) {
                    button.setState(2);
                } else {
                    button.setState(0);
                }

                if (chapter.hasSelected) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }
            } else {
                // Outside select mode the selection is cleared and only the reading state is
                // shown; download status is not reflected.
                button.setSelected(false);
                if (chapter.isReading) {
                    button.setState(1);
                } else {
                    button.setState(0);
                }
            }

            // A new listener is made on every bind so a recycled button refers to its current
            // chapter.
            holderItem.chapterButton.setOnClickListener(new ChapterClickListener(this, button, chapter));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Captures the context here because onBindViewHolder and ChapterClickListener use it for
        // strings and toasts.
        this.context = parent.getContext();

        switch (viewType) {
            case TYPE_HEADER: {
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.recyclerview_chapter_header, parent, false);
                holder = new ChapterHeaderHolder(view);
                break;
            }
            case TYPE_CHAPTER: {
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.recyclerview_chapter_item, parent, false);
                holder = new ChapterItemHolder(view);
                break;
            }
            // Any unexpected view type falls back to a chapter row.
            default:
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.recyclerview_chapter_item, parent, false);
                holder = new ChapterItemHolder(view);
                break;
        }

        return holder;
    }


}
