/*
 * Keeps DownloadInProgressFragment's list in step with download broadcasts. List-wide updates and
 * finished tasks redraw the whole adapter, a status change redraws one row, and a deleted task
 * removes one row at the index extra. After any broadcast, the pause button is refreshed.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.db.bean.Download;

class DownloadProgressReceiver extends BroadcastReceiver {

    final DownloadInProgressFragment fragment;

    DownloadProgressReceiver(DownloadInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Download download = intent.getParcelableExtra("download");
        // Without an index extra, -1 is what reaches the adapter.
        final int position = intent.getIntExtra("index", -1);
        switch (intent.getAction()) {
            case "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_TASK_LIST":
            case "moe.telnefen.bulumanga.NOTIFY_FINISH_DOWNLOAD_TASK":
                fragment.adapter.notifyDataSetChanged();
                break;
            case "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS":
                fragment.adapter.notifyItemChanged(position);
                break;
            case "moe.telnefen.bulumanga.NOTIFY_DELETE_DOWNLOAD_TASK":
                fragment.adapter.notifyItemRemoved(position);
                break;
        }

        // Skipped while either pause view is null, such as before the fragment's views exist.
        if (fragment.ivPause != null && fragment.tvPause != null) {
            fragment.updatePauseButton();
        }
    }
}
