/*
 * Receives chapter grid events, each carrying the tapped Chapter.
 */
package moe.telnefen.bulumanga.ui.adapter;

import moe.telnefen.bulumanga.db.bean.Chapter;

/**
 * Selected and deselected come from selection mode; clicked comes from normal mode.
 */
public interface ChapterAdapterListener {
    void onChapterSelected(Chapter chapter);
    void onChapterDeselected(Chapter chapter);
    void onChapterClicked(Chapter chapter);
}
