/*
 * Android service that keeps the download queue in a static synchronized list and starts a new
 * DownloadTask only when no task is running. On creation it registers DownloadReceiver for control
 * and connectivity broadcasts, then loads unfinished downloads from the database. startNextTask
 * picks the first item with status 0, marks it 1 and starts a task. That task's
 * DownloadStatusListener reports each change back here. Item changes are announced through the
 * local broadcast manager with the item's list index; whole-list changes are announced by one
 * action without extras.
 */
package moe.telnefen.bulumanga.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Manga;
import moe.telnefen.bulumanga.net.download.ChapterDeleteThread;
import moe.telnefen.bulumanga.net.download.DownloadTask;
import moe.telnefen.bulumanga.net.download.MangaDeleteThread;

// 下载状态: 0 等待, 1 下载中, 2 暂停, 3 完成, 4 出错
public class DownloadService extends Service {

    /**
     * Static, so the receiver and callbacks can reach it, and it stays filled until onDestroy
     * clears it. synchronizedList makes each single call atomic.
     */
    public static List<Download> downloads = Collections.synchronizedList(new ArrayList<Download>());

    private BroadcastReceiver receiver;
    /**
     * Set only by startNextTask. A task that finished on its own stays here, which is why
     * startNextTask checks isRunning and not just null.
     */
    DownloadTask currentTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActions();
        loadDownloads();
    }

    @Override
    public void onDestroy() {
        // Cancels the running task and pauses every in-memory item before the list is cleared
        // below.
        stopDownload(null, true);
        unregisterReceiver(receiver);
        // No callback is passed, so nothing runs when this database update completes.
        updateAllStatus(2, null);
        // Goes out as a system broadcast through the Context, not through the local manager used
        // for status updates.
        sendBroadcast(new Intent("moe.telnefen.bulumanga.DOWNLOAD_SERVICE_ONDESTORY"));
        downloads.clear();
        super.onDestroy();
    }

    // 注册所有的监听
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("moe.telnefen.bulumanga.UPDATE_DOWNLOAD_STATUS");
        filter.addAction("moe.telnefen.bulumanga.START_ALL_DOWNLOAD_TASK");
        filter.addAction("moe.telnefen.bulumanga.PAUSE_ALL_DOWNLOAD_TASK");
        filter.addAction("moe.telnefen.bulumanga.ADD_DOWNLOAD_TASK_LIST");
        filter.addAction("moe.telnefen.bulumanga.START_DOWNLOAD");
        filter.addAction("moe.telnefen.bulumanga.DELETE_DOWNLOAD");
        filter.addAction("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_MANGA");
        filter.addAction("moe.telnefen.bulumanga.DELETE_DOWNLOADS_BY_CHAPTER_LIST");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new DownloadReceiver(DownloadService.this);
        // On API 33 and above the receiver is registered as not exported; below, it takes only
        // senders holding the app's signature permission. Either way other apps cannot send it
        // these actions, while the system's connectivity broadcast still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    // region 从数据库初始化

    private void loadDownloads() {
        // InitialLoadCallback merges the loaded rows into the list once the query completes.
        DatabaseManager.getInstance().queryUnfinishedDownloads(new InitialLoadCallback(this));
    }

    // endregion


    // region 下载状态改变时
    // 进行相应的操作
    private void setDownloadStatus(Download download, Integer status) {

        // 更新下载状态
        download.setStatus(status);

        // Nothing is broadcast unless the item is found in the list; see broadcastDownload.
        notifyDownload(download, "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS");
    }

    // 停止当前下载
    final void stopCurrentTask() {
        // Only a running task is cancelled and cleared. A finished task is left in currentTask.
        if (currentTask != null && currentTask.isRunning()) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    // 尝试开始下一个等待中的下载任务
    final void startNextTask() {
        // Example: statuses [2, 0, 0] pick the item at index 1. If a task is still running,
        // nothing starts and that item stays at 0 until a later call.
        Download download = findPendingDownload();
        if (download != null && (currentTask == null || !currentTask.isRunning())) {
            // 将下载状态改为下载中
            download.setStatus(1);
            notifyDownload(download, "moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_STATUS");
            // The listener is told of every status change of this download and reports it back to
            // this service.
            currentTask = new DownloadTask(download, new DownloadStatusListener(this));
            currentTask.start();
        }
    }

    // 从downloads中查找等待中的下载任务
    private Download findPendingDownload() {
        // Returns the first item in list order with status 0, or null when none is waiting.
        for (Download download : downloads) {
            switch (download.getStatus()) {
                case 0:
                    return download;
            }
        }
        return null;
    }

    /**
     * Order matters: removeFromList broadcasts the delete with the item's index before removing
     * it, and only then are the record and files deleted.
     */
    void deleteDownload(Download download) {
        removeFromList(download);
        deleteDownloadRecord(download);
        deleteChapterFiles(download);
    }

    void stopDownload(Download download, boolean stopAll) {
        if (stopAll) {
            stopCurrentTask();
            // With stopAll the given download is ignored. Every in-memory item becomes 2, and one
            // list-wide broadcast replaces per-item updates.
            setStatusForList(downloads, 2);
            return;
        }
        if (download == null) return;
        // Cancels only when the running task is for this download, compared by equals. Any other
        // running task is left alone.
        if (currentTask != null && currentTask.isRunning() &&
                currentTask.getDownload().equals(download)) {
            stopCurrentTask();
        }
        // The status becomes 2 even when no task was cancelled.
        setDownloadStatus(download, 2);
    }

    private void deleteDownloadRecord(Download download) {
        // This local list hides the static downloads field. It wraps one item so the list-based
        // database delete can be reused.
        List<Download> downloads = new ArrayList<>();
        downloads.add(download);
        deleteDownloadRecords(downloads);
    }

    void removeFiles(List<Download> downloads) {
        // Starts a MangaDeleteThread for the given downloads. The in-memory list is not changed
        // here.
        new MangaDeleteThread(downloads).start();
    }

    // 从列表中删除
    void removeFromList(Download download) {
        // Must come before remove: broadcastDownload needs the index, and sends nothing once the
        // item is gone.
        notifyDownload(download, "moe.telnefen.bulumanga.NOTIFY_DELETE_DOWNLOAD_TASK");
        downloads.remove(download);
    }

    // 更新数据库状态
    void saveDownloadRecord(Download download) {
        // Called by DownloadStatusListener on every status change of the running task.
        DatabaseManager.getInstance().insertDownload(download);
    }

    // endregion

    void notifyDownload(Download download, String action) {
        broadcastDownload(action, download);
    }

    private void broadcastDownload(String action, Download download) {
        // The index lets listeners update one row. An item not in the list produces no broadcast,
        // for example after removeFromList.
        int index = downloads.indexOf(download);
        if (index != -1) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("download", download);
            intent.putExtra("index", index);
            BuluApplication.getLocalBroadcastManager().sendBroadcast(intent);
        }
    }

    public void notifyTaskListChanged() {
        Intent intent = new Intent();
        // Carries no extras, only the action.
        intent.setAction("moe.telnefen.bulumanga.NOTIFY_UPDATE_DOWNLOAD_TASK_LIST");
        BuluApplication.getLocalBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Sets every item first, then sends a single list-changed broadcast instead of one per item.
     */
    private void setStatusForList(List<Download> downloads, Integer status) {
        for (Download download : downloads)
            download.setStatus(status);
        notifyTaskListChanged();
    }


    /**
     * 数据操作
     **/

    void updateAllStatus(Integer status, AsyncOperationListener callback) {
        // Only database rows change here. The in-memory statuses change in the callback once the
        // update completes.
        DatabaseManager.getInstance().updateDownloadStatus(downloads, status.intValue(), callback);
    }

    void setAllStatus(Integer status) {
        for (Download download : downloads) {
            download.setStatus(status);
        }
        notifyTaskListChanged();
    }

    void saveDownloads(ArrayList<Download> downloads, AsyncOperationListener callback) {
        DatabaseManager.getInstance().saveDownloads(downloads, callback);
    }

    void addDownloads(ArrayList<Download> downloads) {
        // Appends without checking for items that are already in the list.
        DownloadService.downloads.addAll(downloads);
        notifyTaskListChanged();
    }

    void deleteByManga(Manga manga, AsyncOperationListener callback) {
        // Only queries the manga's downloads. The callback receives the matched list.
        DatabaseManager.getInstance().queryMangaDownloads(manga, callback);
    }

    void deleteDownloadRecords(List<Download> downloads) {
        DatabaseManager.getInstance().deleteDownloads(downloads);
    }

    void removeDownloads(List<Download> downloads) {
        // Removes items by equals, then sends one list-changed broadcast.
        DownloadService.downloads.removeAll(downloads);
        notifyTaskListChanged();
    }

    final void deleteByChapters(int mangaId, List<Chapter> chapters, AsyncOperationListener callback) {
        // Only queries the downloads that match these chapters. The callback receives the result.
        DatabaseManager.getInstance().queryDownloadsForChapters(mangaId, chapters, callback);
    }

    /**
     * Wraps one item so the list overload below can be reused.
     */
    private void deleteChapterFiles(Download download) {
        List<Download> downloads = new ArrayList<>();
        downloads.add(download);
        deleteChapterFiles(downloads);
    }

    void deleteChapterFiles(List<Download> downloads) {
        // Deletion runs on a new ChapterDeleteThread, so it may still be running when this method
        // returns.
        new ChapterDeleteThread(downloads).start();
    }
}
