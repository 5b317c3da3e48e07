package moe.telnefen.bulumanga.ui.callbacks;

import moe.telnefen.bulumanga.db.bean.Download;

/**
 * Notified when a download is added to or removed from the list.
 */
public interface DownloadListener {

    void onDownloadAdded(Download download);

    void onDownloadRemoved(Download download);
}
