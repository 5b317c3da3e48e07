/*
 * Deletes downloaded chapters on its own thread. For each Download, if its chapter directory
 * exists under the current storage path, the whole directory is removed. Otherwise the chapter's
 * saved page list is read back, and every page file and the reading/ entry are removed from every
 * storage root. Any exception ends the loop, so later downloads in the list are left untouched;
 * the exception is logged.
 */
package moe.telnefen.bulumanga.net.download;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.db.bean.Download;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.db.bean.Reading;
import moe.telnefen.bulumanga.net.JsonHelper;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.StorageUtils;

public class ChapterDeleteThread extends Thread {

    private List<Download> downloads;

    public ChapterDeleteThread(List<Download> downloads) {
        this.downloads = downloads;
    }

    /**
     * Always returns true. The result of each File.delete() is ignored, and a path that does not
     * exist just makes delete() return false.
     */
    protected static boolean deleteRecursively(String sPath) throws Exception {

        try {
            File file = new File(sPath);
            // 判断待删除路径是否为目录
            if (!file.isDirectory()) {
                // 如果sPath不是一个目录，那么其下必不可能有子目录，故直接删除sPath，并递归退出
                file.delete();
            } else if (file.isDirectory()) {
                String[] fileList = file.list();
                for (int i = 0; i < fileList.length; i++) {
                    // 得到sPath的下一级目录
                    File delFile = new File(sPath + File.separator
                            + fileList[i]);
                    if (!delFile.isDirectory()) {
                        // 如果是一个文件，则直接删除，并递归退出
                        delFile.delete();
                    } else if (delFile.isDirectory()) {
                        // 如果是一个目录，先将其子目录删除干净，再删除该目录，以使其父目录的下一级目录递归
                        deleteRecursively(sPath + File.separator + fileList[i]);
                    }
                }
                // 删除该目录
                file.delete();
            }
        } catch (FileNotFoundException e) {
            AppLogger.saveLogToFile("ChapterDeleteThread", "Deletefile Exception:" + e.getMessage() + "Path:" + sPath);
        }
        return true;
    }

    @Override
    public void run() {
        try {
            // The roots are fetched once and reused for every download.
            List<String> dirs = StorageUtils.getInstance().getStorageRoots();
            //删除当前目录
            for (Download download : downloads) {
                // Only the storage path from AppPrefs is checked here, not the other roots.
                String currentPath = DownloadPaths.getChapterPath(download);
                if (new File(currentPath).exists()) {
                    deleteRecursively(currentPath);
                } else {
                    // If no saved page list exists, readChapterFile returns null and parsing it
                    // throws. That ends the loop for all remaining downloads.
                    String chapter = JsonHelper.readChapterFile(download.getSource(), download.getMangaId(), download.getChapterId());
                    Reading reading = JsonHelper.parseReading(new JsonParser().parse(chapter).getAsJsonObject());
                    for (Page page : reading.getPages()) {
                        for (String parent : dirs) {
                            // getOfflinePageFile gives either the page's download path or, when
                            // that file is absent, its reading/ path.
                            File file = new File(DownloadPaths.getOfflinePageFile(parent, page));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // This is the same source_mangaId_chapterId name that
                    // DownloadPaths.getReadingPath builds.
                    String readingPath = download.getSource() + "_" + download.getMangaId() + "_" + download.getChapterId();
                    for (String parent : dirs) {
                        File file = new File(parent + "/" + AppInfo.packageName + "/reading/", readingPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                }
            }
        } catch (Exception e) {
            AppLogger.saveLogToFile("ChapterDeleteThread", "Delete chapter failed:" + e.getMessage());
        }
    }
}
