/*
 * Looks up every view of the search list's footer row once. It routes clicks on the retry text,
 * action text and retry layout to the owning SearchResultAdapter, whose onClick tells them apart
 * by view id. The adapter then shows or hides these views from onStateChanged, showFooterLoading
 * and onBindViewHolder.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

/**
 * Holder for the footer row of SearchResultAdapter. The adapter switches its loading, error and
 * end layouts.
 */
class SearchFooterHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView retryText;
    public TextView hintText;
    public TextView actionText;
    public TextView endText;
    public RelativeLayout footerContainer;
    public LinearLayout retryLayout;
    public LinearLayout hintLayout;
    public LinearLayout endLayout;
    public LinearLayout loadingLayout;

    /**
     * Owning adapter, kept on the holder; the click wiring below uses the constructor argument.
     */
    final SearchResultAdapter parent;

    public SearchFooterHolder(SearchResultAdapter adapter, View view) {
        super(view);
        parent = adapter;
        footerContainer = (RelativeLayout) view.findViewById(R.id.list_footer_all);
        progressBar = (ProgressBar) view.findViewById(R.id.list_footer_progress);
        statusText = (TextView) view.findViewById(R.id.list_footer_status_text);
        retryText = (TextView) view.findViewById(R.id.list_footer_retry_text);
        hintText = (TextView) view.findViewById(R.id.list_footer_hint_text);
        actionText = (TextView) view.findViewById(R.id.list_footer_action_text);
        endLayout = (LinearLayout) view.findViewById(R.id.footer_end_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.footer_loading_layout);
        retryLayout = (LinearLayout) view.findViewById(R.id.list_footer_retry_layout);
        hintLayout = (LinearLayout) view.findViewById(R.id.list_footer_hint_layout);
        endText = (TextView) view.findViewById(R.id.search_end);
        // All three views share the adapter as listener. Its onClick forwards each of them, with
        // the view, to AdapterListener.onTextClick, so the receiver must check which view was
        // tapped.
        retryText.setOnClickListener(adapter);
        actionText.setOnClickListener(adapter);
        retryLayout.setOnClickListener(adapter);
    }
}
