/*
 * Applies the select-all checkbox to every history entry. When checked, it marks each entry and
 * rebuilds the selection to hold them all; when unchecked, it empties the selection and unmarks
 * each one. It then refreshes the adapter and the delete button.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.History;

class HistorySelectAllListener implements View.OnClickListener {
    final HistoryListFragment fragment;

    HistorySelectAllListener(final HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cbSelect.isChecked()) {
            fragment.selectedHistories.clear();
            for (History history : fragment.histories) {
                history.isChecked = true;
                fragment.selectedHistories.add(history);
            }
        }
        else {
            // Entries stay in the list; only their isChecked flags and the selection change.
            fragment.selectedHistories.clear();
            for (History history : fragment.histories) {
                history.isChecked = false;
            }
        }

        if (fragment.historyAdapter != null) {
            fragment.historyAdapter.notifyDataSetChanged();
        }
        fragment.updateDeleteButton();
    }
}
