/*
 * Wraps one private SharedPreferences file with typed getters and setters for fixed keys (storage
 * path, language, image cache size, download options) and with generic accessors by key. Every
 * method goes through getPrefs, which opens the file through the application context on first use.
 * The named setters write with apply, which returns before the value reaches disk. saveInt and
 * saveString use commit, which blocks until the write finishes. getStoragePath combines the stored
 * value with a default root taken from StorageUtils.
 */
package moe.telnefen.bulumanga;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import moe.telnefen.bulumanga.util.StorageUtils;

public class AppPrefs {

    /**
     * Filled by the first getPrefs call and reused after that; it needs BuluApplication.onCreate
     * to have set the context first.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = BuluApplication.getAppContext().getSharedPreferences(
                    "moe.telnefen.bulumanga_preferences",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Passing null removes the key, so getStoragePath then falls back to the default root.
     */
    public static void setStoragePath(String data) {
        getPrefs()
                .edit()
                .putString("more_storage", data)
                .apply();
    }

    /**
     * commit writes synchronously, so the value is on disk when the call returns; the setters that
     * use apply give no such guarantee.
     */
    public static void saveInt(String key, int value) {
        getPrefs()
                .edit()
                .putInt(key, value)
                .commit();

    }

    public static void saveString(String key, String value) {
        getPrefs()
                .edit()
                .putString(key, value)
                .commit();
    }

    public static void setDownloadWifiOnly(boolean data) {
        getPrefs()
                .edit()
                .putBoolean("download_wifi_only", data)
                .apply();
    }

    public static boolean getBoolean(String key, boolean defaultvalue) {

        return getPrefs().getBoolean(key, defaultvalue);
    }

    public static int getInt(String key, int defaultvalue) {

        return getPrefs().getInt(key, defaultvalue);
    }

    public static String getStoredStoragePath() {
        return getPrefs().getString("more_storage", null);
    }

    public static void setMoreLanguage(String language) {

        getPrefs()
                .edit()
                .putString("more_language", language)
                .apply();
    }

    public static String getString(String key, String defaultvalue) {
        return getPrefs().getString(key, defaultvalue);
    }

    /**
     * Returns the stored path when it is non-empty; a null or empty value falls back to element 0
     * of StorageUtils.getStorageRoots().
     */
    public static String getStoragePath() {
        String t = getStoredStoragePath();
        return TextUtils.isEmpty(t) ? StorageUtils.getInstance().getStorageRoots().get(0) : t;
    }

    public static int getImageCacheSize() {
        // The default 67108864 equals 64 × 1024 × 1024.
        return getPrefs().getInt("image_cache_size", 67108864);
    }

    public static String getLanguage() {
        // Falls back to "en" when nothing was saved; BuluApplication.onCreate passes the result to
        // setLanguage at startup.
        return getPrefs().getString("more_language", "en");
    }

    public static boolean isCollectLogEnabled() {
        return getPrefs().getBoolean("download_collect_log", false);
    }

    public static boolean isWifiOnly() {
        return getPrefs().getBoolean("download_wifi_only", false);
    }

    public static boolean isDownloadInBackground() {
        return getPrefs().getBoolean("download_in_background", false);
    }
}
