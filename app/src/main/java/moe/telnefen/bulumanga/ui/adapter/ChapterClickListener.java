/*
 * Handles a tap on one chapter button in the chapter grid. In select mode it toggles the chapter's
 * selection and reports the change through the adapter's listener, and it refuses chapters whose
 * size is null or zero. Otherwise it logs an analytics event and reports a plain chapter click.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.ui.view.ChapterGridButton;

class ChapterClickListener implements View.OnClickListener {
    final ChapterGridAdapter adapter;
    final ChapterGridButton button;
    final Chapter chapter;

    ChapterClickListener(ChapterGridAdapter adapter, ChapterGridButton button, Chapter chapter) {
        this.adapter = adapter;
        this.button = button;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        // A null button sends the tap down the plain click path even in select mode, because there
        // is no button to show selection on.
        if (adapter.selectMode && button != null) {
            // A chapter with no known size cannot be selected. Its button is put in state 4 and a
            // wait toast is shown instead.
            if (chapter.getSize() == null || chapter.getSize() == 0) {
                button.setState(4);
                Toast.makeText(adapter.context, R.string.toast_time_wait, Toast.LENGTH_SHORT).show();
                return;
            }

            // Only states 0 and 1 toggle. The adapter gives those to chapters that are not
            // downloaded, so downloaded chapters (states 2 and 3) and state 4 ignore the tap.
            switch (button.getState()) {
                case 0:
                case 1:
                    // The listener is told using the button's current flag before the flag is
                    // flipped below, so the reported change matches the new hasSelected value.
                    if (button.isSelected()) {
                        adapter.listener.onChapterDeselected(chapter);
                    } else {
                        adapter.listener.onChapterSelected(chapter);
                    }

                    chapter.hasSelected = !chapter.hasSelected;
                    button.setSelected(chapter.hasSelected);
                break;
            }
        } else {
            HashMap<String, String> click = new HashMap<>();
            click.put("name_button", "chapter_number");
            MobclickAgent.onEvent(adapter.context, "mangainfo_click", click);
            adapter.listener.onChapterClick(chapter);
        }
    }
}
