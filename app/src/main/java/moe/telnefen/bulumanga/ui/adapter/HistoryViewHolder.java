/*
 * Keeps the views of one item_browse history row, each found once by id, so HistoryAdapter can
 * rebind recycled rows without searching the layout again. The adapter switches checkBox and
 * actionButton visibility for select mode and attaches listeners to the row, the action button and
 * the menu icon.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class HistoryViewHolder extends RecyclerView.ViewHolder {
    CheckBox checkBox;
    Button actionButton;
    ImageView coverImage;
    ImageView menuIcon;
    TextView nameText;
    TextView authorText;
    TextView chapterText;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.history_check);
        actionButton = (Button) itemView.findViewById(R.id.continue_read);
        coverImage = (ImageView) itemView.findViewById(R.id.manga_cover);
        menuIcon = (ImageView) itemView.findViewById(R.id.history_menu);
        nameText = (TextView) itemView.findViewById(R.id.manga_name);
        authorText = (TextView) itemView.findViewById(R.id.manga_author);
        chapterText = (TextView) itemView.findViewById(R.id.chapter_latest);
    }
}
