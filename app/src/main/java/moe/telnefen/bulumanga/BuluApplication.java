/*
 * Acts as the process-wide Application: it stores a static context that the rest of the app
 * reaches through getAppContext, and it lazily creates shared system-service handles. onCreate
 * sets the context first, configures analytics, opens the greenDAO database, installs leak
 * detection, and starts DownloadService. It then registers DownloadReceiver so that the service is
 * started again, records the main thread and a handler for it, creates the statistics reporter and
 * applies the saved language. Most static members work only after onCreate has run.
 */
package moe.telnefen.bulumanga;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Locale;

import moe.telnefen.bulumanga.db.SchemaUpgradeHelper;
import moe.telnefen.bulumanga.db.bean.DaoMaster;
import moe.telnefen.bulumanga.db.bean.DaoSession;
import moe.telnefen.bulumanga.net.stats.StatisticsReporter;
import moe.telnefen.bulumanga.service.DownloadService;

public class BuluApplication extends Application {

    /**
     * Assigned at the start of onCreate; the static getters below, AppInfo and AppPrefs all
     * dereference it.
     */
    private static Context appContext;
    /**
     * Static so that unregisterDownloadReceiver can reach the receiver registered in onCreate.
     */
    private static BroadcastReceiver downloadReceiver;

    private static LocalBroadcastManager localBroadcastManager;

    private static ConnectivityManager connectivityManager;

    private static TelephonyManager telephonyManager;

    /**
     * Opened once in initDatabase and kept for the life of the process; getDaoSession hands out
     * the same session every time.
     */
    private SchemaUpgradeHelper dbHelper;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Both are set in onCreate, which Android runs on the main thread, so the id names that thread
     * and the handler posts to its looper.
     */
    private static int mainThreadId;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Copies the current configuration, replaces only its locale, and pushes it into the app
     * context's resources, so strings loaded later through that context use the new language; the
     * locale field and updateConfiguration are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static void setLanguage(String l) {
        Locale locale = new Locale(l);
        Configuration config = new Configuration(getAppContext().getResources().getConfiguration());
        config.locale = locale;
        getAppContext().getResources().updateConfiguration(config,
                getAppContext().getResources().getDisplayMetrics());

    }

    /**
     * Any exception is swallowed, including the one unregisterReceiver throws for a receiver that
     * is not registered, so repeated calls do not throw.
     */
    public static void unregisterDownloadReceiver() {
        try {
            getAppContext().unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * This getter and the two service getters below create their object from appContext on first
     * call and cache it in a static field, so each needs onCreate to have run.
     */
    public static LocalBroadcastManager getLocalBroadcastManager() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        }
        return localBroadcastManager;
    }

    public static ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Free bytes on the volume that holds the configured storage path; File.getFreeSpace returns 0
     * when the path does not name an existing location.
     */
    public static long getFreeStorageSpace() {
        return new File(AppPrefs.getStoragePath()).getFreeSpace();
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Opens bulu.db for writing through SchemaUpgradeHelper and builds the single DaoSession on
     * it.
     */
    private void initDatabase() {
        dbHelper = new SchemaUpgradeHelper(this, "bulu.db", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Clearing the session's identity cache on each call means later queries load fresh entities
     * instead of objects cached by an earlier caller.
     */
    public DaoSession getDaoSession() {
        daoSession.clear();
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because AppPrefs.getLanguage and setLanguage below reach the context through
        // the static getter.
        appContext = this;
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        initDatabase();
        LeakCanary.install(this);
        // The service is started before its receiver is registered; the receiver starts the
        // service again when the registered action arrives.
        startService(new Intent(this, DownloadService.class));
        downloadReceiver = new DownloadReceiver(this);
        registerReceiver(downloadReceiver, new IntentFilter("moe.telnefen.bulumanga.DOWNLOAD_SERVICE_ONDESTORY"));
        mainThreadId = android.os.Process.myTid();
        mainHandler = new Handler();
        StatisticsReporter.getOrCreateInstance();
        // Applied last so the saved language replaces the system locale in this context's
        // resources.
        setLanguage(AppPrefs.getLanguage());
    }
}
