/*
 * Finds the storage volumes the app can write to and lists their root paths, with built-in storage
 * first where the code can tell which one that is. On Marshmallow and newer the roots come from
 * the app's external files directories. On older releases a chain of sources is tried in turn: the
 * second external files directory, vold.fstab parsed once at construction, /proc/mounts, then
 * SECONDARY_STORAGE. The candidate found is confirmed by creating probe files. A single instance
 * is built eagerly when the class loads and is reached through getInstance.
 */
package moe.telnefen.bulumanga.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.BuluApplication;

public class StorageUtils {

    private final static Pattern SLASH_PATTERN = Pattern.compile("/");

    /**
     * Built during class initialization, so the vold scan runs once, on whichever thread first
     * touches StorageUtils, and is never repeated.
     */
    private static StorageUtils instance = new StorageUtils();
    /**
     * Mount points taken from vold.fstab; filled only by the constructor and read by
     * findSdcardFromVold.
     */
    private ArrayList<String> storageDirs;

    private StorageUtils() {
        storageDirs = new ArrayList<>();
        loadVoldStorages();
    }

    public static StorageUtils getInstance() {
        return instance;
    }

    /**
     * A candidate counts only if it exists, is a directory, and is both readable and writable;
     * getBestStorageDir moves to the next source whenever this is false.
     */
    private boolean isUsableDir(String d) {
        File dir = new File(d);
        return dir.exists() && dir.isDirectory() && dir.canRead() && dir.canWrite();
    }

    /**
     * The != check compares references: a missing file yields the literal "" and skips the scan,
     * while an empty file yields a new empty string and enters a loop that finds nothing. Each
     * dev_mount line with at least five space-separated fields whose second field starts with
     * sdcard contributes its third field, e.g. "dev_mount sdcard /mnt/sdcard auto /x" adds
     * /mnt/sdcard.
     */
    private void loadVoldStorages() {
        String s = readFile("/etc/vold.fstab");
        if (s != "") {
            storageDirs.clear();
            int i = 0;
            while (true) {
                // Each search resumes at the end of the previous match's line, so every occurrence
                // is visited; a match found mid-line is cut from that point to the end of the
                // line.
                i = s.indexOf("dev_mount", i);
                if (i < 0) {
                    break;
                }
                int en = s.indexOf("\n", i);
                if (en < 0) {
                    en = s.length();
                }
                String line = s.substring(i, en);
                String[] ss = line.split(" ");
                if (ss.length >= 5 && ss[1].startsWith("sdcard")) {
                    storageDirs.add(ss[2]);
                }
                i = en;
            }
        }
    }

    /**
     * Turns each non-null entry of getExternalFilesDirs into a volume root by removing the
     * app-specific suffix. An existing, non-removable directory loses
     * /Android/data/<package>/files, so /storage/emulated/0/Android/data/<package>/files becomes
     * /storage/emulated/0. Other entries lose only /<package>/files and keep their /Android/data
     * part. The array index of the last non-removable entry is remembered, and the list entry at
     * that index is swapped with the first; idx stays 0 when no later entry qualifies, which keeps
     * the returned order.
     */
    @TargetApi(23)
    private List<String> getExternalFilesDirRoots() {
        List<String> roots = new ArrayList<>();
        int idx = 0;
        //noinspection ConstantConditions
        File[] files = BuluApplication.getAppContext().getExternalFilesDirs(null);
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f != null) {
                String path;
                //不可移除的外部存储设备
                if (f.exists() && !Environment.isExternalStorageRemovable(f)) {
                    path = f.getAbsolutePath().replace("/Android/data/" + AppInfo.packageName + "/files", "");
                    idx = i;
                } else {
                    path = f.getAbsolutePath().replace("/" + AppInfo.packageName + "/files", "");
                }
                roots.add(path);
            }
        }
        if (idx > 0) {
            Collections.swap(roots, idx, 0);
        }
        return roots;
    }

    /**
     * Returns the app's external files directory on the second volume; the result is null before
     * Lollipop, with a single volume, or when the second entry is null because that volume is
     * unavailable.
     */
    public String getSecondaryStorageDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File[] dirs = context.getExternalFilesDirs(null);
            //dirs[1] is secondary storage
            if (dirs != null && dirs.length >= 2 && dirs[1] != null) {
                return dirs[1].getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The buffer is sized by available() when the stream opens and is decoded with the default
     * charset; a missing or unreadable file gives "" instead of an exception.
     */
    public String readFile(String filepath) {
        String content;
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(filepath));
            byte[] buffer = new byte[bis.available()];
            bis.read(buffer, 0, bis.available());
            content = new String(buffer);
        } catch (FileNotFoundException e) {
            content = "";
        } catch (IOException e) {
            content = "";
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (bis != null) try { bis.close(); } catch (IOException ignored) {}
        }
        return content;
    }

    /**
     * Tries four sources in order and moves on while the candidate is empty or fails isUsableDir;
     * the last source, findSecondaryStorage, is returned without that check and may be null.
     */
    public String getBestStorageDir() {
        String dir = getStorageFromExternalFiles();
        if (TextUtils.isEmpty(dir) || !isUsableDir(dir)) {
            dir = findSdcardFromVold();
            if (TextUtils.isEmpty(dir) || !isUsableDir(dir)) {
                dir = findSdcardFromMounts();
                if (TextUtils.isEmpty(dir) || !isUsableDir(dir)) {
                    dir = findSecondaryStorage();
                }
            }
        }
        return dir;
    }

    /**
     * Walks four levels up from <root>/Android/data/<package>/files to reach <root>, e.g.
     * /storage/sdcard1/Android/data/p/files gives /storage/sdcard1. On API 19 and 20
     * getSecondaryStorageDir returns null, so those releases also get null here.
     */
    public String getStorageFromExternalFiles() {
        if (Build.VERSION.SDK_INT > 18) {
            String dir = getSecondaryStorageDir(BuluApplication.getAppContext());
            if (!TextUtils.isEmpty(dir)) {
                File file = new File(dir);
                return file.getParentFile().getParentFile().getParentFile()
                        .getParentFile().getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Returns the first vold mount point that differs from the primary external storage path and
     * is a writable directory, or null when none is.
     */
    public String findSdcardFromVold() {
        String s = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < storageDirs.size(); i++) {
            String d = storageDirs.get(i);
            if (!d.equals(s)) {
                File dir = new File(d);
                if (dir.isDirectory() && dir.canWrite()) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Only the first SECONDARY_STORAGE entry is considered; it is returned when it is non-empty,
     * differs from the primary external path and is an existing directory, and null is returned
     * otherwise.
     */
    public String findSecondaryStorage() {
        String preferred = getExternalStorageRoot();
        List<String> dirs = getSecondaryStorageDirs();
        if (dirs.size() >= 1) {
            String path = dirs.get(0);
            if (!TextUtils.isEmpty(path) && !preferred.equals(path)) {
                File file = new File(path);
                if (!file.exists() || !file.isDirectory()) {
                    return null;
                }
                return path;
            }
        }
        return null;
    }

    /**
     * Returns the first /dev/block/vold/ mount point whose path contains "sd" in any case, is not
     * the primary external storage by either plain or canonical path, and is an existing readable,
     * writable directory; e.g. "/dev/block/vold/x /mnt/ext_sd vfat rw" yields /mnt/ext_sd. An
     * exception ends the scan, and the result is null unless a match had already been found.
     */
    public String findSdcardFromMounts() {
        String dir = null;
        Scanner s = null;
        try {
            File mountFile = new File("/proc/mounts");
            String preferred = getExternalStorageRoot();
            if (mountFile.exists()) {
                s = new Scanner(mountFile);
                while (s.hasNext()) {
                    String line = s.nextLine();
                    if (line.startsWith("/dev/block/vold/")) {
                        String[] tokens = line.split(" ");
                        String mountPoint = tokens[1];
                        File mount = new File(mountPoint);
                        if (TextUtils.isEmpty(mountPoint)
                                || !mountPoint.toLowerCase().contains("sd")
                                || mountPoint.equals(preferred)
                                || mount.getCanonicalPath().equals(preferred)
                                || !mount.exists() || !mount.isDirectory()
                                || !mount.canRead() || !mount.canWrite()) {
                            continue;
                        }
                        dir = mountPoint;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // unreadable mount table: no sdcard found
        } finally {
            // Closing the scanner also closes the file it opened.
            if (s != null) s.close();
        }
        return dir;
    }

    /**
     * 返回所有可能的二级存储路径
     */
    public List<String> getSecondaryStorageDirs() {
        // SECONDARY_STORAGE is a colon-separated list; only entries that exist as directories are
        // kept, in their listed order, and an unset or empty variable gives an empty list.
        List<String> dirs = new ArrayList<>();
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            String externalStorages[] = secondaryStorage.split(":");
            if (externalStorages != null) {
                for (String path : externalStorages) {
                    File f = new File(path);
                    if (f.exists() && f.isDirectory()) {
                        dirs.add(path);
                    }
                }
            }
        }
        return dirs;
    }

    public String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return 返回所有可用的储存设备根路径
     */
    public List<String> getStorageRoots() {
        List<String> roots;
        // Marshmallow and newer use getExternalFilesDirRoots; older releases build one or two
        // roots from the primary external directory and from getBestStorageDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            roots = getExternalFilesDirRoots();
        } else {
            roots = new ArrayList<>();
            StringBuilder secondaryRoot = new StringBuilder();
            String secondary = getBestStorageDir();
            if (!TextUtils.isEmpty(secondary)) {
                secondaryRoot.append(secondary);
            }

            StringBuilder externalRoot = new StringBuilder(
                    Environment.getExternalStorageDirectory().getAbsolutePath());
            File external = new File(externalRoot.toString(), "info.txt");
            File secondFile = new File(secondaryRoot.toString(), "info.txt");
            //判断是否有外置存储设备
            if (TextUtils.isEmpty(secondaryRoot) || secondaryRoot.toString().equals(externalRoot.toString())) {
                roots.add(externalRoot.toString());
            } else {
                //按照使用顺寻，把内置存储放前面
                boolean externalCreated = false;
                boolean secondCreated = false;
                try {
                    // Creating info.txt tests whether the root is writable: createNewFile throws
                    // IOException when the file cannot be created, and the root is then listed
                    // with /Android/data appended; it returns false without throwing when the file
                    // already exists.
                    externalCreated = external.createNewFile();
                    roots.add(externalRoot.toString());
                } catch (IOException e) {
                    externalRoot.append("/Android/data");
                    roots.add(externalRoot.toString());
                    e.printStackTrace();
                }
                // Equal free space of the two roots is taken to mean both paths are on one volume,
                // and then the secondary is not listed.
                if (external.getParentFile().getFreeSpace() != secondFile.getParentFile().getFreeSpace()) {
                    try {
                        secondCreated = secondFile.createNewFile();
                        roots.add(secondaryRoot.toString());
                    } catch (IOException e) {
                        secondaryRoot.append("/Android/data");
                        roots.add(secondaryRoot.toString());
                        e.printStackTrace();
                    }
                    // 如果内置存储设备可移除，则反转目录顺序
                    if (Environment.isExternalStorageRemovable()) {
                        // With two entries this swaps them, so [primary, secondary] becomes
                        // [secondary, primary]; it runs only when the secondary root was listed.
                        Collections.reverse(roots);
                    }
                }
                // The probe files this call created are removed whether or not the secondary root
                // was listed; a file of that name that was already there is kept.
                if (secondCreated && secondFile.exists()) {
                    @SuppressWarnings("unused")
                    boolean result = secondFile.delete();
                }
                if (externalCreated && external.exists()) {
                    @SuppressWarnings("unused")
                    boolean result = external.delete();
                }
            }
        }
        // Older releases always return one or two entries; on Marshmallow and newer the count
        // equals the number of non-null entries from getExternalFilesDirs.
        return roots;
    }
}
