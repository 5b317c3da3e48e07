package moe.telnefen.bulumanga.service;

import java.util.List;

import async.db.task.result.TaskCallback;
import async.db.task.result.TaskResult;
import moe.telnefen.bulumanga.db.bean.Download;

class InitialLoadCallback implements TaskCallback {

    final DownloadService owner;

    InitialLoadCallback(DownloadService owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(TaskResult taskResult) {
        if (taskResult.isSuccessful()) {
            List<Download> result = (List<Download>) taskResult.getResult();
            // On failure or an empty result the list is left unchanged. Loaded entries all start
            // paused, whatever status was stored.
            if (result != null && !result.isEmpty()) {
                // 添加数据
                DownloadService.downloads.addAll(result);
                // 所有任务更改为暂停
                owner.setAllStatus(2);
            }
        }
    }
}
