/*
 * Turns broadcast intents into calls on the owning download service. Bulk actions (pause all,
 * start all, add, delete by manga or by chapters) first start a database operation. Their
 * callback, which holds this receiver, finishes the list and task changes once that operation
 * completes. Single-task actions change the in-memory list at once and end by trying to start the
 * next waiting task.
 */
package moe.telnefen.bulumanga.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.NetworkUtils;

class DownloadReceiver extends BroadcastReceiver {

    /**
     * Service that every case acts on. The callbacks reach its list and current task through this
     * field.
     */
    final DownloadService owner;

    DownloadReceiver(DownloadService owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        switch (i.getAction()) {
            // 若网络波动
            case ConnectivityManager.CONNECTIVITY_ACTION:
                AppLogger.debug("DownloadService", "on network change");
                // 仅限WiFi下载但当前不是WiFi时暂停所有任务
                if (AppPrefs.isWifiOnly() && !NetworkUtils.isWifiOrEthernet()) {
                    // Only the database rows are set to paused here. PauseCallback then cancels
                    // the running task and pauses every in-memory item.
                    owner.updateAllStatus(2, new PauseCallback(this));
                }
                break;
            // 开始所有的下载任务
            case "moe.telnefen.bulumanga.START_ALL_DOWNLOAD_TASK":
                // Database rows become waiting (0) first. StartAllCallback then sets every
                // in-memory item to 0 and starts the first one.
                owner.updateAllStatus(0, new StartAllCallback(this));
                break;
            // 开始下载任务
            case "moe.telnefen.bulumanga.START_DOWNLOAD":
                owner.startNextTask();
                break;
            // 暂停所有的下载任务
            case "moe.telnefen.bulumanga.PAUSE_ALL_DOWNLOAD_TASK":
                owner.updateAllStatus(2, new PauseCallback(this));
                break;
            // 接收下载任务
            // 然后存放到数据库中
            case "moe.telnefen.bulumanga.ADD_DOWNLOAD_TASK_LIST":
                ArrayList<Download> downloads = i.getParcelableArrayListExtra("downloads");
                // A missing or empty extra returns before any database work is done.
                if (downloads == null || downloads.isEmpty()) {
                    return;
                }
                // The same list goes to the callback, so exactly the saved items are added to the
                // in-memory list after the save.
                owner.saveDownloads(downloads, new AddTasksCallback(this, downloads));
                break;
            case "moe.telnefen.bulumanga.UPDATE_DOWNLOAD_STATUS":
                // 修改指定下载任务的状态
                Download download = i.getParcelableExtra("download");
                if (download == null)
                    return;
                // The extra carries the status the sender asks for. Status 3, or any value not
                // listed, matches no case and does nothing.
                switch (download.getStatus()) {
                    case 0: // 等待
                    case 1: // 下载中
                        owner.startNextTask();
                        break;
                    case 2: // 暂停
                    case 4: // 出错
                        // 更新下载任务状态
                        // 不更新数据库当前状态, 仅更新UI
                        owner.stopDownload(download, false);
                        owner.startNextTask();
                        AppLogger.debug(i.getAction(), download.getStatus() + "");
                        break;
                }
                break;
            case "moe.telnefen.bulumanga.DELETE_DOWNLOAD":
                // 删除单个下载任务
                download = i.getParcelableExtra("download");
                // The parcel is a new object, so contains matches by equals. Downloads not found
                // in the list are ignored.
                if (download == null || !DownloadService.downloads.contains(download))
                    return;
                // Stopping first cancels a running task for this item, so startNextTask below
                // finds no running task and can start the next waiting item.
                owner.stopDownload(download, false);
                owner.deleteDownload(download);
                owner.startNextTask();
                break;
            // 根据漫画删除下载
            // 这里接受的是指定漫画
            case "moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_MANGA":
                Manga manga = i.getParcelableExtra("manga");
                if (manga == null) return;
                // 从数据库重新调取符合条件的下载任务
                // 便于清理
                owner.deleteByManga(manga, new DeleteByMangaCallback(this, manga));
                break;
            // 根据漫画章节删除下载
            case "moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_CHAPTER_LIST":
                ArrayList<Chapter> chapterList = i.getParcelableArrayListExtra("chapters");
                // -1 is the default when the sender left out the id. The request is then logged to
                // file and dropped.
                int mangaId = i.getIntExtra("mangaId", -1);
                if (mangaId == -1) {
                    AppLogger.saveLogToFile("DownloadService", "Delete manga failed: mangaId = -1.");
                    return;
                }
                // The query result goes to DeleteByChapterCallback, which deletes the matched
                // records and chapter files.
                owner.deleteByChapters(mangaId, chapterList, new DeleteByChapterCallback(this));
                break;
        }
    }
}
