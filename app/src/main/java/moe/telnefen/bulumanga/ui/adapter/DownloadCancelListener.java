/*
 * Leaves the download list's selection mode when a row footer is tapped; with no row selected, the
 * tap does nothing.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    DownloadCancelListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.exitSelectionMode();
    }
}
