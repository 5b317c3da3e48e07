/*
 * Wraps the search list's header view, blank or a hint text, which needs no binding; it keeps a
 * reference to the adapter.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SearchSpaceHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter parent;

    public SearchSpaceHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        parent = adapter;
    }
}
