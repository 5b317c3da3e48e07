package moe.telnefen.bulumanga.service;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;
import moe.telnefen.bulumanga.db.bean.Download;

class InitialLoadCallback implements AsyncOperationListener {

    final DownloadService owner;

    InitialLoadCallback(DownloadService owner) {
        this.owner = owner;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation taskResult) {
        if (taskResult.isCompletedSucessfully()) {
            List<Download> result = (List<Download>) taskResult.getResult();
            // On failure or an empty result the list is left unchanged. Loaded entries all start
            // paused, whatever status was stored.
            if (result != null && !result.isEmpty()) {
                // A chapter added to the list while this load ran is there already, and is not
                // added a second time.
                result.removeAll(DownloadService.downloads);
                // 添加数据
                DownloadService.downloads.addAll(result);
                // 所有任务更改为暂停
                owner.setAllStatus(2);
            }
        }
    }
}
