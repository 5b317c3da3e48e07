/*
 * Receives a Download whose status, progress or error has changed.
 */
package moe.telnefen.bulumanga.net.download;

import moe.telnefen.bulumanga.db.bean.Download;

public interface DownloadListener {
    void onDownloadChanged(Download download);
}
