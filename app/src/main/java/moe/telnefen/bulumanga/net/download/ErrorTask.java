/*
 * Marks a page failure with errorStatus 3 (a page-list failure uses 2) and status 4, then notifies
 * the listener.
 */
package moe.telnefen.bulumanga.net.download;

class ErrorTask implements Runnable {
    final DownloadTask task;

    ErrorTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.download.errorStatus = 3;
        task.download.setStatus(4);
        task.listener.onDownloadChanged(task.download);
    }
}
