/*
 * Backs a list of past searches, showing each entry's search text with a remove button. Rows are
 * inflated only when no recycled view is given, with their SearchHistoryHolder kept in the view
 * tag. The items list is package-visible so RemoveHistoryListener can remove from it directly and
 * then call setItems to redraw.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.SearchHistory;

public class SearchHistoryAdapter extends BaseAdapter {

    List<SearchHistory> items = new ArrayList<>();
    Context context;

    public SearchHistoryAdapter(Context context, List<SearchHistory> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<SearchHistory> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryHolder holder;

        if (convertView == null) {
            holder = new SearchHistoryHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tvSearch);
            holder.removeButton = (ImageButton) convertView.findViewById(R.id.ibRemove);

            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) convertView.getTag();
        }

        String searchText = items.get(position).getSearchText();

        holder.text.setText(searchText);
        // A new listener is attached on every bind so a recycled row carries its current position
        // and parent, not the ones from an earlier bind.
        holder.removeButton.setOnClickListener(new RemoveHistoryListener(this, position, parent));

        return convertView;
    }
}
