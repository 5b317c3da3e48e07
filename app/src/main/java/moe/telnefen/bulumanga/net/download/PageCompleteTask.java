/*
 * Counts one finished page on the Handler thread. Only when the count reaches the page total does
 * it set status 3 and notify the listener.
 */
package moe.telnefen.bulumanga.net.download;

class PageCompleteTask implements Runnable {
    final DownloadTask task;

    PageCompleteTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.download.setDownloadedPage(task.download.getDownloadedPage()+1);
        if (task.download.getDownloadedPage() >= task.pages.size()) {
            task.download.setStatus(3);
            task.listener.onDownloadChanged(task.download);
        }
    }
}
