/*
 * Holds the views of one search result row and sends the card layout's clicks to
 * SearchResultAdapter. On each bind the adapter tags the layout with the result index, and its
 * onClick reads that tag to report which result was tapped.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class SearchItemHolder extends RecyclerView.ViewHolder {
    RelativeLayout itemLayout;
    ImageView coverImage;
    TextView titleText;
    TextView authorText;
    TextView chapterText;

    final SearchResultAdapter parent;

    public SearchItemHolder(SearchResultAdapter adapter, View view) {
        super(view);
        parent = adapter;
        itemLayout = (RelativeLayout) view.findViewById(R.id.stick_list_card_layout);
        coverImage = (ImageView) view.findViewById(R.id.stick_item_cover_image);
        titleText = (TextView) view.findViewById(R.id.stick_item_title_text);
        authorText = (TextView) view.findViewById(R.id.stick_item_author_text);
        chapterText = (TextView) view.findViewById(R.id.stick_item_chapter_text);
        // The adapter is the shared listener; it recognises this view by its id.
        itemLayout.setOnClickListener(adapter);
    }
}
