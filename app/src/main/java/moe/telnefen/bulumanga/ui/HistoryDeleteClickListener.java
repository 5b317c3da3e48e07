/*
 * Logs how many histories are selected, then removes them from the database and the displayed
 * list. It resets the selection, delete button, adapter and select-all checkbox. Finally it
 * simulates a tap on the edit menu item.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Build;
import android.view.View;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.util.AppLogger;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryListFragment fragment;

    HistoryDeleteClickListener(HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug("HistoryListFragment", fragment.selectedHistories.size() + "");
        DatabaseManager.getInstance().deleteHistories(fragment.selectedHistories);
        fragment.histories.removeAll(fragment.selectedHistories);
        fragment.selectedHistories.clear();

        fragment.updateDeleteButton();
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.cbSelect.setChecked(false);

        // callOnClick exists only from API 16, and any exception from a missing activity or view
        // is ignored, so it does not undo the completed deletion.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                fragment.getActivity().findViewById(R.id.menu_edit).callOnClick();
            } catch (Exception e) {}
        }
    }
}
