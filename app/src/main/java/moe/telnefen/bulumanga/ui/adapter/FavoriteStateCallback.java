package moe.telnefen.bulumanga.ui.adapter;

import a.a.a.a.b_2;
import a.a.a.a.f;
import moe.telnefen.bulumanga.R;

class FavoriteStateCallback implements f {
    final MangaGridAdapter adapter;
    final SearchDetailViewHolder holder;

    FavoriteStateCallback(MangaGridAdapter adapter, SearchDetailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(b_2 bResult) {
        try {
            // Shows continue reading when the history lookup returns a record, and continue
            // browsing otherwise.
            if (bResult.h() && bResult.b() != null) {
                holder.button.setText(R.string.continue_read);
            } else {
                holder.button.setText(R.string.continue_browse);
            }
        } catch (Exception e) {
        }
    }
}
