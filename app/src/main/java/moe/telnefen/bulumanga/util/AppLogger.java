/*
 * Gives the app static logging calls by tag. Only saveLogToFile has an effect: each accepted
 * message starts its own thread, so the caller never waits for the write.
 */
package moe.telnefen.bulumanga.util;

import android.text.TextUtils;

import moe.telnefen.bulumanga.AppPrefs;

/**
 * Console logging is a no-op; only saveLogToFile writes, and only when log collection is enabled.
 */
public class AppLogger {

    public static void logError(String tag, String log, Throwable e) {
    }

    public static void logError(String tag, Throwable e) {
    }

    public static void debug(String tag, String log) {
    }

    public static void warn(String tag, String log) {
    }

    public static void warn(String tag, Throwable e) {
    }

    public static void saveLogToFile(final String tag, final String msg) {
        debug("logger", "on save log" + msg);
        // Null or empty messages are dropped before the preference is read. Every accepted message
        // gets a new thread.
        if (!TextUtils.isEmpty(msg) && AppPrefs.isCollectLogEnabled()) {
            new Thread(new SaveLogTask(tag, msg)).start();
        }
    }
}
