package moe.telnefen.bulumanga.net.stats;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Statistic;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.CommonUtils;

/**
 * Sends queued events until nothing is pending and no flush is requested, then clears the
 * reporter's uploading flag.
 */
class ReportThread extends Thread {

    final StatisticsReporter reporter;

    ReportThread(StatisticsReporter r) {
        super();
        reporter = r;
    }

    @Override
    public void run() {
        super.run();
        while (!reporter.pending.isEmpty() || reporter.flushRequested) {
            // Off Wi-Fi, events are stored in the database instead of being sent. A later flush
            // reads them back.
            if (!CommonUtils.isWifiConnected()) { //目前只有在wifi环境下才会上传数据
                //不在wifi环境，把数据保存到数据库
                synchronized (StatisticsReporter.lock) {
                    while (!reporter.pending.isEmpty()) {
                        reporter.saveStatistic(reporter.pending.remove(0));
                    }
                }
            } else {
                /**
                 * 先把缓存中的数据取出来，后面操作不需要加锁，在操作过程中缓存中的数据依然可以增加，
                 * 等本轮处理完成之后，在进入下一轮之前再次把数据取出来
                 */
                List<Statistic> statList = reporter.collectPending();
                for (Statistic s : statList) {
                    // Incomplete events are skipped. If baseParams is null, nothing in the round
                    // is sent.
                    if (s.getTable() == null || s.getContent() == null || s.getDate() == null
                            || reporter.baseParams == null) {
                        continue;
                    }
                    // ta is the event's age in seconds at send time.
                    String url = String.format("%s?tb=%s&%s&ta=%s&uid=%s&%s",
                            "http://s.reports.example/app/statics",
                            s.getTable(),
                            s.getContent(),
                            reporter.secondsSince(s.getDate()),
                            reporter.uid,
                            reporter.baseParams);
                    AppLogger.warn("report", "url: " + url);
                    boolean success = HttpHelper.isReachable(url);
                    AppLogger.warn("report", "report: " + success);
                    // Only a successful send deletes the row. A failed database row stays for a
                    // later flush, and a failed in-memory event is stored for one.
                    if (success) {
                        reporter.deleteStatistic(s);
                    } else if (s.getId() == -1) {
                        reporter.saveStatistic(s);
                    }
                }
            }
            //重置数据
            reporter.flushRequested = false;
        }

        // This lets the next reportEvent start a new thread. An event reported while the loop
        // was ending started none, so one is started for it here.
        synchronized (StatisticsReporter.lock) {
            reporter.uploading = false;
            if (!reporter.pending.isEmpty() || reporter.flushRequested) {
                reporter.startUploadThread();
            }
        }
    }
}
