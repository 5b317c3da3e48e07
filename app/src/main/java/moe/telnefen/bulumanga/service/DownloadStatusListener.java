/*
 * Receives each status change of the running DownloadTask, saves it to the database, and then
 * reacts to it.
 */
package moe.telnefen.bulumanga.service;

import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.net.download.DownloadListener;

class DownloadStatusListener implements DownloadListener {

    final DownloadService owner;

    DownloadStatusListener(DownloadService owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadChanged(Download download) {
        // 更新数据库状态
        owner.saveDownloadRecord(download);
        // 根据下载状态进行回应
        switch (download.getStatus()) {
            // A finished download leaves the in-memory list, and the delete is broadcast with its
            // index first. Its record is saved again, and the next waiting task starts.
            case 3: // 完成
                // 删除列表记录,保存数据库记录
                owner.removeFromList(download);
                owner.saveDownloadRecord(download);
                owner.startNextTask();
                break;
            case 4: // 出错
                // Cancelling the failed task lets startNextTask start the next waiting item at
                // once.
                owner.stopCurrentTask();
                owner.startNextTask();
                owner.notifyDownload(download, "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS");
                break;
            default:
                owner.notifyDownload(download, "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS");
                break;
        }
    }
}
