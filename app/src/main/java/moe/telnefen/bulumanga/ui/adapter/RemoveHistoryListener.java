/*
 * Handles a tap on a search history row's remove button: it deletes that entry's database row
 * through DatabaseManager, then removes the entry from the adapter's list and refreshes the
 * adapter.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import moe.telnefen.bulumanga.db.DatabaseManager;

class RemoveHistoryListener implements View.OnClickListener {

    final SearchHistoryAdapter adapter;
    final int position;
    final ViewGroup parent;

    RemoveHistoryListener(SearchHistoryAdapter adapter, int position, ViewGroup listView) {
        this.adapter = adapter;
        this.position = position;
        this.parent = listView;
    }

    @Override
    public void onClick(View view) {
        // The position was captured when the row was bound, so it is checked against the current
        // list size before use.
        if (adapter.items.size() == 0 || position < 0 || position >= adapter.items.size()) {
            return;
        }

        DatabaseManager.getInstance()
                .deleteSearchHistory(adapter.items.get(position).getId().longValue());

        if (adapter.items.size() == 1) {
            // Removing the last entry also drops the list's header and footer views.
            if (parent instanceof ListView) {
                ((ListView) parent).removeHeaderView(parent.getChildAt(0));
                ((ListView) parent).removeFooterView(parent.getChildAt(parent.getChildCount() - 1));

                // Removing the item and then passing the same list to setItems is what triggers
                // notifyDataSetChanged.
                adapter.items.remove(position);
                adapter.setItems(adapter.items);
            }
        } else {
            adapter.items.remove(position);
            adapter.setItems(adapter.items);
        }
    }
}
