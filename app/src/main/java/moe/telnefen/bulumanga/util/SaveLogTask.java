/*
 * Appends one line, a local-time timestamp followed by the tag and the message, to exception.log
 * under the configured storage path. AppLogger.saveLogToFile creates each task and runs it on its
 * own new thread.
 */
package moe.telnefen.bulumanga.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.AppPrefs;

final class SaveLogTask implements Runnable {

    final String tag;
    final String message;

    SaveLogTask(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());

        // Log directory is <storage>/<package>/log, created on demand.
        File logFile = new File(AppPrefs.getStoragePath() + "/" + AppInfo.packageName + "/log");
        // One line per call, ending in CRLF.
        String data = sdf.format(System.currentTimeMillis()) + " " + tag + " " + message + "\r\n";
        try {
            if (!logFile.exists()) {
                // If mkdirs fails, opening the writer below throws an IOException, and the catch
                // drops the line.
                logFile.mkdirs();
            }
            File target = new File(AppPrefs.getStoragePath() + "/" + AppInfo.packageName + "/log", "exception.log");
            // Append mode adds each line to exception.log. An IOException drops the line silently.
            FileWriter newWriter = new FileWriter(target, true);
            try {
                newWriter.write(data);
                newWriter.flush();
            } finally {
                // Closing in finally releases the file handle even when write or flush throws.
                newWriter.close();
            }
        } catch (IOException ignored) {}
    }
}
