/*
 * Downloads one page to a file under the save directory on whichever thread runs it, making at
 * most two attempts. run() reads the expected byte count from the Page and opens the target file
 * through prepareFile. The first attempt resumes from the file's current length with an HTTP Range
 * header, while a retry deletes the file and fetches the whole body. Bytes are streamed into a
 * RandomAccessFile with progress sent to the DownloadObserver in chunks, and the final file length
 * must equal the expected size. The observer gets onFinish on success, onError with the link once
 * both attempts fail, and neither on a cancel.
 */
package moe.telnefen.bulumanga.net.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.util.AppLogger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PageTask implements Runnable {
    //下载尝试的总次数
    private final int retryLimit = 2;
    /**
     * Progress is reported only after at least this many bytes since the last report; 40960 is ten
     * 4096-byte reads.
     */
    private final int chunkSize = 10 * 4 * 1024; // 40K
    /**
     * May be null; every callback helper checks it before calling.
     */
    private DownloadObserver listener;
    private Page page;
    private String saveDir;

    public PageTask(String saveDir, Page page, DownloadObserver listener) {
        this.page = page;
        this.listener = listener;
        this.saveDir = saveDir;
    }

    private long getFileSize() {
        // A non-empty status or a missing size yields 0, which run() treats as nothing to download
        // and reports as finished at once.
        return TextUtils.isEmpty(page.getStatus()) && page.getSize() != null ? page.getSize().intValue() : 0;
    }

    /**
     * 获取保存页面的文件,文件不存在时创建
     *
     * @param recreate 是否为重试时重新下载
     * @return File
     */
    private File prepareFile(Page page, boolean recreate) throws IOException {
        // The mkdirs results are not checked; if the directory still cannot be made, createNewFile
        // below throws and the attempt fails as an IOException.
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            // 目录路径是个普通文件，删除它，重新创建文件夹
            dir.delete();
            dir.mkdirs();
        }
        // The first attempt reuses the existing file, so a resume can append to it; a retry starts
        // from a new empty file.
        File f = new File(DownloadPaths.getPageFile(saveDir, page));
        if (recreate) {
            f.delete();
        }
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                // The wrapped message carries the full path, so the logged failure shows which
                // file could not be created.
                throw new IOException("Create file failed:" + f.getAbsolutePath(), e);
            }
        }
        return f;
    }

    private Request.Builder buildRequest(Page page) {
        // Only the URL is set here; run() adds the headers that differ between the first attempt
        // and a retry.
        return new Request.Builder().url(page.getLink());
    }

    private void reportProgress(long progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void logException(Exception e, int i, Page page) {
        // The stack trace text is written to the app log file with the page details appended by
        // logFailure.
        logFailure(Log.getStackTraceString(e), i, page);
    }

    /**
     * A failed attempt has already incremented i, so (i - 1) is the zero-based attempt, e.g.
     * the first failure logs "0 try".
     */
    private void logFailure(String msg, int i, Page page) {
        AppLogger.saveLogToFile("PageTask", msg +
                new StringBuffer()
                        .append("\n------------------------------------------")
                        .append("\nDownload failed at " + (i - 1) + " try\n")
                        .append("mangaId:" + page.getMangaId())
                        .append(", chapterId:" + page.getChapterId())
                        .append(", Link:" + page.getLink())
                        .append(", size:" + page.getSize() + ", ")
                        .toString());
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void notifyFailure() {
        if (listener != null) {
            // The listener receives the page link so it can tell which page failed.
            listener.onError(page.getLink());
        }
    }

    @Override
    public void run() {
        // done stops the loop after a finished download or a cancel. i counts only failed
        // attempts.
        boolean done = false;
        int i = 0;
        // With retryLimit 2 there are at most two failed attempts: a first IOException sets i to
        // 1, the retry runs with i == 1, and a second failure makes i 2 and ends the loop.
        while (i < retryLimit && !done) {
            ResponseBody responseBody = null;
            BufferedInputStream bis = null;
            RandomAccessFile raf = null;
            try {
                long fileSize = getFileSize();
                if (fileSize == 0) {
                    //没有需要下载的大小,直接设置为成功,并跳出循环
                    notifySuccess();
                    break;
                }
                long totalWritten;
                Response response;
                if (i < 1) {
                    // 第一次尝试时使用range断点续传
                    raf = new RandomAccessFile(prepareFile(page, false), "rwd");
                    // For example, 30000 bytes already on disk of a 100000-byte page leaves
                    // totalWritten at 30000, seeks to 30000 and requests "bytes=30000-".
                    totalWritten = raf.length();
                    //本地文件已有内容时续传,已完成则直接结束
                    if (totalWritten > 0) {
                        if (totalWritten < fileSize) {
                            raf.seek(raf.length());
                        } else {
                            reportProgress(totalWritten);
                            notifySuccess();
                            break;
                        }
                    }
                    // If the server ignores Range and sends the whole body, the appended file ends
                    // up longer than fileSize, the size check throws, and the retry starts from an
                    // empty file.
                    response = HttpHelper.getClient().newCall(buildRequest(page)
                            .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36")
                            .header("Range", "bytes=" + totalWritten + "-")
                            .build()).execute();
                } else {
                    totalWritten = 0;
                    // A retry ignores any partial data: the file is deleted and recreated, and
                    // counting starts at 0.
                    raf = new RandomAccessFile(prepareFile(page, true), "rwd");
                    response = HttpHelper.getClient().newCall(buildRequest(page)
                            .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36")
                            .build()).execute();
                }
                // Any non-2xx code counts as a failed attempt; a 206 partial response passes this
                // check.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    String headers = response.headers().toString();
                    throw new IOException("\nNetwork Error:" + response.message() + " \n Code:" + code + "\nHeaders:" + headers);
                }
                responseBody = response.body();
                int length;
                int progress = 0;
                byte[] buff = new byte[4096];
                bis = new BufferedInputStream(responseBody.byteStream());
                while ((length = bis.read(buff)) != -1) {
                    totalWritten += length;
                    raf.write(buff, 0, length);
                    progress += length;
                    // For example, ten 4096-byte reads reach 40960, trigger one callback with
                    // 40960, and the count starts again from 0.
                    if (progress >= chunkSize) {
                        //设置进度大于一定值后回调一次
                        reportProgress(progress);
                        progress = 0;
                    }
                    //判断中断
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException("Download canceled!");
                    }
                }
                // Sends the remainder under chunkSize, which may be 0.
                reportProgress(progress);
                // The file length is compared rather than totalWritten, so bytes kept from an
                // earlier partial download count toward the total.
                if (raf.length() != fileSize) {
                    throw new IOException("File size not match read size:, request" + fileSize + "getted:" + raf.length());
                }
                done = true;
                notifySuccess();
            } catch (IOException e) {
                e.printStackTrace();
                // A cancel that finds the request inside OkHttp comes as an InterruptedIOException
                // that keeps the interrupt; a timeout keeps none and is retried.
                if (Thread.currentThread().isInterrupted()) {
                    done = true;
                } else {
                    //出现异常时记录日志并重试
                    i++;
                }
                logException(e, i, page);
            } catch (InterruptedException e) {
                e.printStackTrace();
                //线程中断,当前网络下载终止
                done = true;
                //被取消的页面没有下载完成,不回调
                logException(e, i, page);
            } finally {
                // This also runs on the early break paths, so the file and response are closed
                // before run() returns or the next attempt opens them again.
                if (responseBody != null) {
                    responseBody.close();
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logException(e, i, page);
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        logException(e, i, page);
                    }
                }
            }
        }
        // This is reached only after every attempt ended in an IOException other than a cancel.
        if (i >= retryLimit) {
            //重试次数用完仍然失败
            notifyFailure();
        }
    }
}
