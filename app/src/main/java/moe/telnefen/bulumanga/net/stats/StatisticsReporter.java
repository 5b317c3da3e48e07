/*
 * Collects statistic events in memory and hands them to a background ReportThread, storing them
 * through DatabaseManager when they cannot be sent. The singleton's constructor builds baseParams
 * once from channel, version, uid, API level and device info, and ReportThread appends these to
 * every report URL. reportEvent adds to pending under lock, sets flushRequested and calls
 * startUploadThread. startUploadThread guards the uploading flag with the same lock, so only one
 * upload thread runs at a time. The thread drains pending through collectPending, or through
 * saveStatistic when Wi-Fi is off, and removes sent rows with deleteStatistic; an id of -1 marks
 * an event that exists only in memory.
 */
package moe.telnefen.bulumanga.net.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Statistic;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.Md5Encryptor;

/**
 * 统计汇报,把事件放入缓存并由上传线程发送
 */
public class StatisticsReporter {

    /**
     * Guards pending and uploading; ReportThread synchronizes on it too.
     */
    static final Object lock = new Object();
    private static StatisticsReporter instance;
    private String channel;
    private String versionName;
    private int apiLevel;
    private String brand;
    private String model;
    /**
     * Sent as the uid parameter of every report URL.
     */
    String uid;
    /**
     * Events waiting for upload; entries added by reportEvent have id -1.
     */
    List<Statistic> pending = new ArrayList<Statistic>();
    /**
     * True while a ReportThread is running; the thread clears it under lock as it ends.
     */
    boolean uploading = false;
    /**
     * 有新事件加入后为true,上传线程据此继续处理,并读取数据库中保存的数据
     */
    boolean flushRequested = false;
    /**
     * Counts collectPending calls; at 50 the stored database rows are loaded as well.
     */
    private int flushCounter = 0;
    /**
     * ReportThread skips every event while this is still null.
     */
    String baseParams = null;

    /**
     * 私有构造,通过getInstance获取单例
     */
    private StatisticsReporter() {
        initBaseParams(BuluApplication.getAppContext());
    }

    String secondsSince(Date date) {
        Date now = new Date();
        // For example, a date 90500 ms in the past gives "90", because integer division drops the
        // remainder.
        long diff = now.getTime() - date.getTime();
        return Long.toString(diff / 1000);
    }

    public static StatisticsReporter getInstance() {
        return getOrCreateInstance();
    }

    private void initChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
                AppLogger.warn("report", "channel is: " + channel);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves the channel as "unknown" in every report.
                channel = "unknown";
                AppLogger.warn("report", "channel is: " + channel);
            }
        }
    }

    void saveStatistic(Statistic s) {
        // Incomplete events are dropped rather than stored.
        if (s == null || s.getTable() == null || s.getContent() == null || s.getDate() == null) {
            return;
        }

        DatabaseManager.getInstance().insertStatistic(s.getTable(), s.getContent(), s.getDate());
    }

    /**
     * 一个简单的单例
     *
     * @return StatisticsReporter
     */
    public static StatisticsReporter getOrCreateInstance() {
        // Double-checked creation, so the lock is only taken while the instance is still null.
        if (instance == null) {
            synchronized (StatsRequest.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    private void initVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                0);
                versionName = packageInfo.versionName;
                // Dots are removed, so "1.2.3" is sent as "123".
                versionName = versionName.replace(".", "");
                AppLogger.warn("report", "versionName is: " + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "";
                AppLogger.warn("report", "versionName is: " + versionName);
            }
        }
    }

    void deleteStatistic(Statistic s) {
        // An id of -1 means the event was never stored, so there is no row to delete.
        if (s.getId() != -1) {
            DatabaseManager.getInstance().deleteStatistic(s.getId());
        }
    }

    private void initUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = generateUid(context);
        }
    }

    private String generateUid(Context context) {
        // Reusing the value saved in preferences keeps the same uid across launches.
        String uid = AppPrefs.getString("uid", "");
        if (TextUtils.isEmpty(uid)) {
            TelephonyManager tm = BuluApplication.getTelephonyManager();
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String deviceId = "";
            // The device id is only read below Android 6.0 (API 23); newer devices use only the
            // MAC and Android ID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //android 6.0 之后不再获取硬件信息
                deviceId = tm == null ? "" : tm.getDeviceId();
            }
            String mac = wm == null ? "" : wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
            //context不可能为空
            String androidId = context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String macid = deviceId + mac + androidId;
            // The joined pieces are hashed with MD5; if all are empty, "unknown" is used, and
            // either result is saved so later launches skip this work.
            if (!TextUtils.isEmpty(macid)) {
                uid = Md5Encryptor.md5(macid);
            } else {
                uid = "unknown";
            }
            AppPrefs.saveString("uid", uid);
        }
        return uid;
    }

    void startUploadThread() {
        // The check and set happen under the lock, so concurrent reportEvent calls start only one
        // thread.
        synchronized (lock) {
            if (!uploading) {
                uploading = true;
                ReportThread reportThread = new ReportThread(this);
                reportThread.start();
            }
        }
    }

    final List<Statistic> collectPending() {
        // The counter goes up on every call, including calls that find pending empty.
        flushCounter++;
        List<Statistic> statList = new ArrayList<Statistic>();
        synchronized (lock) {
            // Pending is moved into a new list under the lock, so sending can proceed without the
            // lock while new events keep arriving.
            while (!pending.isEmpty()) {
                statList.add(pending.remove(0));
            }
        }
        //有新事件或每进行50次上传，遍历上传一遍数据库中的数据
        if(flushRequested || flushCounter >= 50) {
            flushCounter = 0;
            statList.addAll(DatabaseManager.getInstance().getStatistics());
        }
        return statList;
    }

    private void initBaseParams(Context context) {
        initChannel(context);
        initVersionName(context);
        initUid(context);
        initApiLevel();
        initDeviceInfo();
        // For version 1.2.3 on API 28, for example, the middle reads "vsn=123&sys=28".
        baseParams = String.format("chn=%s&vsn=%s&sys=%s&bd=%s&ml=%s",
                channel,
                versionName,
                apiLevel,
                brand,
                model);
    }

    private void initApiLevel() {
        // 0 means the level has not been read yet.
        if (apiLevel == 0) {
            apiLevel = Build.VERSION.SDK_INT;
            AppLogger.warn("report", "apiLevel is: " + apiLevel);
        }
    }

    private void initDeviceInfo () {
        if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model)) {
            brand = Build.MANUFACTURER;
            model = Build.MODEL;
            AppLogger.warn("report", "brand is: " + brand + ", model: " + model);
        }
    }

    /**
     * 添加一条统计事件并启动上传线程
     *
     * @param table 表名
     * @param content 内容
     */
    public void reportEvent(String table, String content) {
        // An empty table or empty content is discarded without being stored.
        if (TextUtils.isEmpty(table)||TextUtils.isEmpty(content)) {
            //如果数据不合法,直接舍弃
            return;
        }

        synchronized (lock) {
            // The id -1 marks the event as not yet in the database, so a failed send stores it and
            // a successful one deletes nothing.
            pending.add(new Statistic(-1L, table, content, new Date()));
        }
        // Set outside the lock after the add; it makes the thread run another round and also load
        // stored database rows.
        flushRequested = true;
        startUploadThread();
    }
}
