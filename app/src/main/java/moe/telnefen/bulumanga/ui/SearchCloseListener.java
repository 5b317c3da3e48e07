/*
 * Finishes SearchActivity when the view it is attached to is clicked.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
