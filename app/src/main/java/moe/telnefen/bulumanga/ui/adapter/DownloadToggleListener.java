/*
 * Forwards a tap on a download row's first divider to DownloadAdapter.onDownloadClick, with the
 * holder and Download captured at bind time. That call pauses, resumes or removes the download.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Download;

class DownloadToggleListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final ComicInfoViewHolder holder;
    final Download download;

    DownloadToggleListener(DownloadAdapter adapter, ComicInfoViewHolder holder, Download download) {
        this.adapter = adapter;
        this.holder = holder;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        adapter.onDownloadClick(holder, download);
    }
}
