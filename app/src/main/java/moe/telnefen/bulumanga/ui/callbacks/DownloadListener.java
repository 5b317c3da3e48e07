package moe.telnefen.bulumanga.ui.callbacks;

import moe.telnefen.bulumanga.db.bean.Download;

/**
 * Notified when a download in the list changes its status or is removed.
 */
public interface DownloadListener {

    void onDownloadStatusChanged(Download download);

    void onDownloadRemoved(Download download);
}
