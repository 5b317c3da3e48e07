/*
 * Builds the on-disk locations for downloaded manga. A download lives under
 * root/package/download/mangaId/source/chapterId, which holds an index file with the page list and
 * one file per page named by the MD5 of its link. A flat root/package/reading/ directory is the
 * fallback checked when a download path is missing.
 */
package moe.telnefen.bulumanga.net.download;

import java.io.File;
import java.net.URL;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.util.Md5Encryptor;

public class DownloadPaths {
    public static String getMangaDir(String storagePath, int mangaId) {
        String packageName = File.separator + AppInfo.packageName;
        String dir = File.separator + "download";
        String mangaDir = File.separator + mangaId;
        // Example: storagePath /sdcard and mangaId 12 give /sdcard/P/download/12, where P is
        // AppInfo.packageName.
        String finalPath = storagePath + packageName + dir + mangaDir;
        return finalPath;
    }

    public static String getChapterDir(String storagePath, String source, int mangaId, int chapterId) {
        String finalPath = getMangaDir(storagePath, mangaId);
        finalPath += File.separator + source;
        finalPath += File.separator + chapterId;
        return finalPath;
    }

    public static String getIndexPath(String storagePath, String source, int mangaId, int chapterId) {
        // Continuing the example with source abc and chapterId 34 gives
        // /sdcard/P/download/12/abc/34/index.
        String path = getChapterDir(storagePath, source, mangaId, chapterId);
        path += File.separator;
        path += "index";
        return path;
    }

    public static String getPageFileName(Page page) {
        String finalLink = Md5Encryptor.md5(page.getLink());
        // When md5 returns null, the raw link becomes the file name.
        if (finalLink == null) {
            finalLink = page.getLink();
        }
        return finalLink;
    }

    public static String getPageFile(String parentPath, Page page) {
        return parentPath + File.separator + getPageFileName(page);
    }

    public static String getChapterPath(Download download) {
        return getChapterDir(AppPrefs.getStoragePath(), download.getSource(), download.getMangaId(), download.getChapterId());
    }

    /**
     * The source directory is the second-to-last label of the host; for example, a link on
     * img.abc.net maps to abc. A bad URL, a single-label host or a missing file all fall back to
     * the reading/ path, which is returned without checking that it exists.
     */
    public static String getOfflinePageFile(String storageRoot, Page page) {
        String result = null;
        try {
            URL url = new URL(page.getLink());
            String host = url.getHost();
            String[] labels = host.split("\\.");
            if (labels.length >= 2) {
                String chapterDir = getChapterDir(storageRoot, labels[labels.length - 2], page.getMangaId(), page.getChapterId());
                result = getPageFile(chapterDir, page);
                File file = new File(result);
                if (!file.exists()) {
                    throw new Exception("File not exist");
                }
            } else {
                throw new Exception("Url incorrect!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = storageRoot + "/" + AppInfo.packageName + "/reading/" + getPageFileName(page);
        }
        return result;
    }

    /**
     * Prefers root/P/reading/source_mangaId_chapterId. If that file is absent, the index path is
     * returned without being checked, so callers must test exists().
     */
    public static String getReadingPath(String storagePath, String source, int mangaId, int chapterId) {
        StringBuilder builder = new StringBuilder(source);
        builder.append("_").append(mangaId).append("_").append(chapterId);
        String name = builder.toString();
        String path = storagePath + "/" + AppInfo.packageName + "/reading/" + name;
        File file = new File(path);
        if (!file.exists()) {
            return getIndexPath(storagePath, source, mangaId, chapterId);
        }
        return path;
    }

}
