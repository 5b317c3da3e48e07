/*
 * Handles a tap on a selected row's delete divider. It hands the bound Download to the adapter's
 * listener for removal, then leaves selection mode; the adapter's list itself is not changed here.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.util.AppLogger;

class DownloadDeleteListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final Download download;

    DownloadDeleteListener(DownloadAdapter adapter, Download download) {
        this.adapter = adapter;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug("DownloadRecyclerAdapter", "delete Click");
        adapter.actionListener.onDownloadRemoved(download);
        adapter.exitSelectionMode();
    }
}
