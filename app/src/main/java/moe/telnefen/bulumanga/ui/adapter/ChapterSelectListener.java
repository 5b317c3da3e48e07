/*
 * Callbacks from ChapterGridAdapter and its click listeners for chapter clicks, sort-order changes
 * and selection toggles.
 */
package moe.telnefen.bulumanga.ui.adapter;

import moe.telnefen.bulumanga.db.bean.Chapter;

public interface ChapterSelectListener {
    void onChapterClick(Chapter chapter);

    void onOrderChanged();

    void onChapterSelected(Chapter chapter);

    void onChapterDeselected(Chapter chapter);
}
