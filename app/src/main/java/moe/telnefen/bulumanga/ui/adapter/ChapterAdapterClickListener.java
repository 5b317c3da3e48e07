/*
 * Per-button click listener for a chapter grid. In selection mode it toggles the chapter's
 * hasSelected flag, mirrors it on the button and reports the change; otherwise it reports a plain
 * click. Each instance is bound to one chapter and one button.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

/**
 * Handles a tap on one chapter button.
 */
class ChapterAdapterClickListener implements View.OnClickListener {

    final ChapterAdapter adapter;
    final Chapter chapter;
    /**
     * The button whose selected state is kept equal to chapter.hasSelected.
     */
    final ChapterGridButton button;

    ChapterAdapterClickListener(ChapterAdapter adapter, Chapter chapter, ChapterGridButton button) {
        this.adapter = adapter;
        this.chapter = chapter;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // selectionMode is read at click time, so switching mode takes effect without rebinding.
        if (adapter.selectionMode) {
            // The flag flips before the button and the listener read it, so both see the new
            // state.
            chapter.hasSelected = !chapter.hasSelected;
            button.setSelected(chapter.hasSelected);
            if (chapter.hasSelected) {
                adapter.listener.onChapterSelected(chapter);
            } else {
                adapter.listener.onChapterDeselected(chapter);
            }
        } else {
            // Normal mode leaves hasSelected and the button untouched.
            adapter.listener.onChapterClicked(chapter);
        }
    }
}
