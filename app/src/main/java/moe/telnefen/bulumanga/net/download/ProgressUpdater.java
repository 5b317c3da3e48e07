/*
 * Runs on DownloadTask's Handler thread for each progress report. It adds the bytes to the
 * Download and refreshes its speed.
 */
package moe.telnefen.bulumanga.net.download;

class ProgressUpdater implements Runnable {
    final DownloadTask task;
    final long bytesRead;

    ProgressUpdater(DownloadTask task, long bytesRead) {
        this.task = task;
        this.bytesRead = bytesRead;
    }

    @Override
    public void run() {
        task.bytesSinceLast += bytesRead;
        task.elapsedSeconds = (System.currentTimeMillis() - task.startTime) / 1000;
        // The seconds are whole numbers, so the speed refreshes only after two full seconds. For
        // example, 5120 bytes over 2 s gives 5120 / 1024 / 2 = 2.5 KB/s.
        if (task.elapsedSeconds > 1) {//1秒钟 更新一次速度
            //KB
            float speed = task.bytesSinceLast / 1024.0F / task.elapsedSeconds;
            task.download.speed = speed;
            task.download.setTotalTime(task.download.getTotalTime() + task.elapsedSeconds);
            task.bytesSinceLast = 0;
            task.elapsedSeconds = 0;
            task.startTime = System.currentTimeMillis();
        }
        task.download.setDownloadedSize(task.download.getDownloadedSize() + bytesRead);
        // While the status is 2, progress is recorded but not reported.
        if (task.download.getStatus() != 2) {
            task.listener.onDownloadChanged(task.download);
        }
    }
}
