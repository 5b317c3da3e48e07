/*
 * ViewHolder for the search ranking header. It finds its two alternative layouts, the more link
 * and the title once, and routes more-link clicks to SearchRankingAdapter.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

/**
 * Header holding an English layout and a default layout. The adapter shows one of them based on
 * language.
 */
class RankingHeaderHolder extends RecyclerView.ViewHolder {

    LinearLayout enLayout;
    LinearLayout headerLayout;
    LinearLayout moreLayout;
    TextView titleText;

    final SearchRankingAdapter adapter;

    public RankingHeaderHolder(SearchRankingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        enLayout = (LinearLayout) itemView.findViewById(R.id.llEnHeader);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.llHeader);
        // The more link and the title are looked up inside headerLayout, so they belong to the
        // default layout only.
        moreLayout = (LinearLayout) headerLayout.findViewById(R.id.llMore);
        titleText = (TextView) headerLayout.findViewById(R.id.tvSearchResultTitle);

        // The adapter's onClick matches llMore and forwards it to the listener's onTextClick; the
        // English layout gets no click listener here.
        moreLayout.setOnClickListener(adapter);
    }
}
