/*
 * Writes a string to a named file in the app's external cache directory, replacing any earlier
 * contents. JsonHelper.writeCacheFileAsync runs it on a new thread, and JsonHelper.readCacheFile
 * reads the same file back.
 */
package moe.telnefen.bulumanga.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.util.AppLogger;

final class CacheFileWriter implements Runnable {

    final String fileName;
    final String content;

    CacheFileWriter(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            File file = new File(BuluApplication.getAppContext().getExternalCacheDir(), fileName);
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(content);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            // Errors are only logged; no caller is told that the write failed.
            AppLogger.logError("JsonHelper", e);
        }
    }
}
