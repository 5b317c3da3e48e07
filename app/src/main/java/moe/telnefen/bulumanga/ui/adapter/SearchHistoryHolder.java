/*
 * Caches the text view and remove button of one recycled SearchHistoryAdapter row.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class SearchHistoryHolder {

    TextView text;
    ImageButton removeButton;

    final SearchHistoryAdapter adapter;

    SearchHistoryHolder(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
