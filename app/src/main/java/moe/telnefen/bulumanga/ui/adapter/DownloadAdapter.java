/*
 * Lists downloads, one row per Download, showing title, chapter, downloaded and total size,
 * progress and a status text. Tapping a row's first divider pauses or resumes the download, or
 * removes a finished one, and reports the change through DownloadListener. A long press enters a
 * one-row selection mode that shows the second divider, which deletes; tapping a footer or
 * deleting leaves that mode. The selection is kept both as a holder, for immediate view changes,
 * and as a Download, so rebinding restores it on whichever holder shows that row.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.ui.callbacks.DownloadListener;
import moe.telnefen.bulumanga.util.AppLogger;

public class DownloadAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * True while one row is selected by a long press.
     */
    boolean selectionMode;
    /**
     * Holder currently showing the delete divider. exitSelectionMode dereferences it whenever
     * selectionMode is true, so the two must be set together.
     */
    ComicInfoViewHolder selectedHolder;
    /**
     * The download of the selected row. The selection follows it when holders are recycled.
     */
    Download selectedDownload;
    DownloadListener actionListener;
    private List<Download> downloads;

    public DownloadAdapter(List<Download> downloads, DownloadListener listener) {
        this.downloads = downloads;
        this.actionListener = listener;
    }

    /**
     * Status codes: 0 waiting, 1 downloading (with speed), 2 paused, 3 finished, 4 failed. Any
     * other value leaves the text unchanged.
     */
    private void setStatusText(TextView statusText, Download download) {
        switch (download.getStatus()) {
            case 0:
                statusText.setText(R.string.download_waiting);
                break;
            case 1:
                // The current speed is formatted into the downloading string.
                statusText.setText(String.format(context.getString(R.string.download_downloading), download.speed));
                break;
            case 2:
                statusText.setText(R.string.download_pause);
                break;
            case 3:
                statusText.setText(R.string.download_finished);
                break;
            case 4:
                statusText.setText(R.string.download_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Changes status on a tap. Waiting or downloading becomes paused (2) with a play icon. Paused
     * or failed becomes waiting (0) with a pause icon. Finished is removed from the list. Any
     * other status is left unchanged but is still reported below.
     */
    void onDownloadClick(ComicInfoViewHolder holder, Download download) {
        switch (download.getStatus()) {
            case 0:
            case 1:
                holder.coverView.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                download.setStatus(2);
                break;
            case 2:
            case 4:
                holder.coverView.setImageResource(R.drawable.ic_pause_white_24dp);
                download.setStatus(0);
                break;
            case 3:
                // Removes by object, then notifies the holder's adapter position, which must still
                // be that entry's index for the right row to animate out.
                downloads.remove(download);
                notifyItemRemoved(holder.getAdapterPosition());
                break;
        }
        setStatusText(holder.latestView, download);
        AppLogger.debug("DownloadRecyclerAdapter", "download click status change" + download.getStatus());
        // The listener is called after the local change, so it sees the new status.
        actionListener.onDownloadStatusChanged(download);
    }

    public ComicInfoViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        ComicInfoViewHolder holder;
        // Stores the parent's context for the string formatting in bindDownloadItem and
        // setStatusText.
        this.context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.recyclerview_download_item, parent, false);
        holder = new ComicInfoViewHolder(view);
        return holder;
    }

    /**
     * Does nothing unless a row is selected. Otherwise it restores that row's dividers and clears
     * the holder. selectedDownload is kept, but binding checks selectionMode first, so it has no
     * effect.
     */
    public void exitSelectionMode() {
        if (selectionMode) {
            selectedHolder.secondDivider.setVisibility(View.GONE);
            selectedHolder.firstDivider.setVisibility(View.VISIBLE);
            selectedHolder = null;
            selectionMode = false;
        }
    }
    public void bindDownloadItem(ComicInfoViewHolder holder, int position) {
        Download download = downloads.get(position);

        // Only the row of the selected download shows the delete divider, whichever holder it gets.
        if (selectionMode && download.equals(selectedDownload)) {
            selectedHolder = holder;
            holder.secondDivider.setVisibility(View.VISIBLE);
            holder.firstDivider.setVisibility(View.GONE);
        } else {
            holder.secondDivider.setVisibility(View.GONE);
            holder.firstDivider.setVisibility(View.VISIBLE);

        }

        // Sizes are bytes and are shown in megabytes by dividing by 1024 twice; for example,
        // 5242880 bytes shows as 5.0.
        long downloadedSize = download.getDownloadedSize();
        long totalSize = download.getTotalSize();
        int totalPage = download.getTotalPage();

        holder.titleView.setText(download.getMangaName());
        holder.authorView.setText(String.format(context.getString(R.string.download_chapter), download.getChapterId()));
        holder.dateView.setText(String.format(context.getString(R.string.download_size),
                downloadedSize / 1024f / 1024f, totalSize / 1024f / 1024f));
        // The icon shows the action a tap would take: pause while waiting or downloading, play
        // when paused, failed or finished.
        switch (download.getStatus()) {
            case 0:
            case 1:
                holder.coverView.setImageResource(R.drawable.ic_pause_white_24dp);
                break;
            case 2:
            case 4:
                holder.coverView.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                break;
            case 3:
                holder.coverView.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                break;
        }

        // Listeners are rebuilt on each bind so they hold this row's Download, not one from the
        // holder's earlier use.
        holder.firstDivider.setOnClickListener(new DownloadToggleListener(this, holder, download));

        holder.secondDivider.setOnClickListener(new DownloadDeleteListener(this, download));
        holder.footerView.setOnLongClickListener(new DownloadLongClickListener(this, holder, download));
        holder.footerView.setOnClickListener(new DownloadCancelListener(this));

        // Zero total pages resets the bar. Otherwise the target is the downloaded share of
        // totalSize as a percent; for example, 3 MB of 12 MB gives 25. Adding the difference from
        // the current progress lands the bar exactly on it.
        if (totalPage == 0) {
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.incrementProgressBy((int) ((downloadedSize * 100f / (float) totalSize)) - holder.progressBar.getProgress());
        }

        setStatusText(holder.latestView, download);
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so this cast always holds.
        bindDownloadItem((ComicInfoViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


}
