/*
 * Makes its row the single selected row of the download list on a long press. It first leaves any
 * earlier selection so that row's dividers are restored, then shows this row's delete divider and
 * records both the holder and the Download. Returning true consumes the press, so no click
 * follows.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.db.bean.Download;

class DownloadLongClickListener implements View.OnLongClickListener {
    final DownloadAdapter adapter;
    final ComicInfoViewHolder holder;
    final Download download;

    DownloadLongClickListener(DownloadAdapter adapter, ComicInfoViewHolder holder, Download download) {
        this.adapter = adapter;
        this.holder = holder;
        this.download = download;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.exitSelectionMode();
        holder.firstDivider.setVisibility(View.GONE);
        holder.secondDivider.setVisibility(View.VISIBLE);
        adapter.selectedHolder = holder;
        adapter.selectedDownload = download;
        adapter.selectionMode = true;
        return true;
    }
}
