/*
 * Holds the child views of the list's load-more footer row. They are looked up once by id when the
 * holder is created, so later state changes can toggle them directly. The retry and more buttons
 * get the owning adapter as their click handler.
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
 * Views of the load-more footer. showFooterLoading and onStateChanged switch it between loading,
 * failed and hidden.
 */
class FooterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public ProgressBar progressBar;
    public TextView messageText;
    public TextView retryButton;
    public TextView hintText;
    public TextView moreButton;
    public LinearLayout buttonBar;

    /**
     * Owning adapter. Passing it to setOnClickListener requires it to implement
     * View.OnClickListener.
     */
    final SearchRankingAdapter adapter;

    public FooterViewHolder(SearchRankingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // The inflated footer layout must contain every id below. A missing button id leaves a
        // null field, which the listener setup then dereferences.
        container = (RelativeLayout) itemView.findViewById(R.id.layoutFooter);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarFooter);
        messageText = (TextView) itemView.findViewById(R.id.tvFooterMessage);
        retryButton = (TextView) itemView.findViewById(R.id.btnRetry);
        hintText = (TextView) itemView.findViewById(R.id.tvRetryHint);
        moreButton = (TextView) itemView.findViewById(R.id.btnMore);
        buttonBar = (LinearLayout) itemView.findViewById(R.id.llRetryMore);

        // Both buttons route to SearchRankingAdapter.onClick, which forwards them to
        // listener.onTextClick.
        retryButton.setOnClickListener(adapter);
        moreButton.setOnClickListener(adapter);
    }
}
