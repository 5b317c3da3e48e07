/*
 * Static helpers shared by the screens. The network checks compare NetworkUtils' type code, where
 * 1 is Wi-Fi and -1 is no network. Highlighting builds a SpannableString and colours each match
 * with the primary colour, read from the application context. runOnUiThread compares thread ids
 * with the main thread id that BuluApplication holds. The analytics helpers build string maps for
 * MobclickAgent events, and the three error-style events share status.
 */
package moe.telnefen.bulumanga.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;

/**
 * Network state, screen size, keyword highlighting, main-thread posting and the Umeng events the
 * screens send.
 */
public class CommonUtils {

    public static boolean isWifiConnected() {
        return NetworkUtils.getNetworkType() == 1;
    }

    /**
     * Only a disconnected network (-1) gives false; a connected network of an unknown type counts.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.getNetworkType() != -1;
    }

    /**
     * Width of the current display metrics in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Colours every occurrence of each space-separated word of keyword in text.
     */
    public static SpannableString highlightAnyKeyword(String keyword, String text, boolean ignoreCase) {
        // A null text becomes an empty span, so callers always get a span back.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(keyword)) {
            // Trimming keeps leading spaces from producing an empty first word: " one  two" gives
            // "one" and "two". A keyword of only spaces gives one empty word, which highlight
            // skips.
            for (String word : keyword.trim().split("\\s+")) {
                // Each word adds its own spans, so matches of different words may overlap and are
                // all coloured.
                highlight(span, word, ignoreCase);
            }
        }
        return span;
    }

    /**
     * Colours every occurrence of the whole phrase in text.
     */
    public static SpannableString highlightPhrase(String phrase, String text, boolean ignoreCase) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(phrase)) {
            highlight(span, phrase, ignoreCase);
        }
        return span;
    }

    private static void highlight(SpannableString span, String word, boolean ignoreCase) {
        // Without this guard, an empty target would match at the same index again and again, and
        // the loop below would never end.
        if (word.isEmpty()) {
            return;
        }
        // Both sides are lower-cased with the root locale, so matching does not depend on the
        // device language; the offsets found in this copy are applied to the original span.
        String text = ignoreCase ? span.toString().toLowerCase(Locale.ROOT) : span.toString();
        String target = ignoreCase ? word.toLowerCase(Locale.ROOT) : word;
        int color = ContextCompat.getColor(BuluApplication.getAppContext(), R.color.colorPrimary);
        // The search resumes after the end of each match, so matches never overlap: "aa" in "aaa"
        // colours only 0 to 2, because the next search from index 2 finds nothing.
        for (int i = text.indexOf(target); i >= 0; i = text.indexOf(target, i + target.length())) {
            // A new span object is needed per match, since setting the same span object again
            // moves it instead of adding a range.
            span.setSpan(new ForegroundColorSpan(color), i, i + target.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Runs r at once on the main thread, otherwise posts it to the main looper.
     */
    public static void runOnUiThread(Runnable r) {
        // On the main thread r runs synchronously, before this method returns; from any other
        // thread it runs later, in the looper's order.
        if (android.os.Process.myTid() == BuluApplication.getMainThreadId()) {
            r.run();
        } else {
            BuluApplication.getMainHandler().post(r);
        }
    }

    /**
     * Returns the screen the reader was last opened from, as saved by TrackedActivity, and clears
     * it.
     */
    public static String popReaderEntrance() {
        // "unknown" is returned when no entrance was stored.
        String entrance = AppPrefs.getString("reader_activity_entrance", "unknown");
        AppPrefs.saveString("reader_activity_entrance", null);
        return entrance;
    }

    public static void reportReadingError(Context context, Throwable t, String code, int ms, String type) {
        // ms is passed as the event's numeric value, and the map from status as its attributes.
        MobclickAgent.onEventValue(context, "reading_error", status(t, code, type), ms);
    }

    public static void saveConnectionStatusToUmeng(Context context, Throwable t, String code, int ms, String type) {
        MobclickAgent.onEventValue(context, "connection_status", status(t, code, type), ms);
    }

    public static void saveLoadingEventToUmeng(Context context, Throwable t, String code, int ms, String type) {
        MobclickAgent.onEventValue(context, "loading_event", status(t, code, type), ms);
    }

    public static void saveMangaPageMissingToUmeng(Context context, String chapterId, String source,
                                                   String reason, String page, int mangaId) {
        Map<String, String> map = new HashMap<>();
        // The ids and page are joined with underscores: manga 12, chapter "340" and page "5" give
        // "12_340_5".
        map.put("manga", mangaId + "_" + chapterId + "_" + page);
        map.put("source", source);
        map.put("reason", reason);
        MobclickAgent.onEvent(context, "manga_page_missing", map);
    }

    public static void saveReaderPageLoadingToUmeng(Context context, String reason, String networkType, int ms) {
        Map<String, String> map = new HashMap<>();
        map.put("reason", reason);
        map.put("network", networkType);
        MobclickAgent.onEventValue(context, "reader_page_loading", map, ms);
    }

    public static void saveMangaReadingTimesToUmeng(Context context, String source, int mangaId) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        // Concatenating an empty string turns the id into its decimal text, for example "42".
        map.put("manga", mangaId + "");
        MobclickAgent.onEvent(context, "manga_reading_times", map);
    }

    public static void saveReaderStatusToUmeng(Context context, String entrance, int ms, String mode,
                                               String orientation, String network) {
        Map<String, String> map = new HashMap<>();
        map.put("entrance", entrance);
        map.put("mode", mode);
        map.put("orientation", orientation);
        map.put("network", network);
        MobclickAgent.onEventValue(context, "reader_status", map, ms);
    }

    /**
     * The failure is named by the exception class, else by the response code.
     */
    private static Map<String, String> status(Throwable t, String code, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // An exception takes precedence over the code: an IOException with code "404" records
        // "IOException", and a null t records "404".
        map.put("status", t != null ? t.getClass().getSimpleName() : code);
        return map;
    }
}
