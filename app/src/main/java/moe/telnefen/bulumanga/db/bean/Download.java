/*
 * Holds one chapter download: its progress, size, timing, source and status. It is stored in the
 * DOWNLOAD table by DownloadDao and parcelled between Android components. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel wrote them. The two transient fields
 * carry live task state that is never stored or parcelled. Equality on (mangaId, chapterId)
 * matches the table's unique index, so a task and its copy are treated as one.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable download task, one row per chapter in the DOWNLOAD table. Equality and hashing depend
 * only on mangaId and chapterId, so a copy that came through a Parcel still matches the queued
 * task.
 */
public class Download implements Parcelable {
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
    private Long id;
    private String mangaName;
    /**
     * Nullable. The DAO stores it as epoch milliseconds, and a parcel stores it as a long with a
     * -1 marker.
     */
    private java.util.Date startDate;
    private Integer totalPage;
    private Integer downloadedPage;
    private Long totalSize;
    private Long downloadedSize;
    private Long totalTime;
    private String source;
    /**
     * Boxed, so a new Download has a null status until one is set; the SQL status queries never
     * match NULL.
     */
    private Integer status;
    /**
     * Primitives that default to 0, always bound by the DAO to the NOT NULL columns.
     */
    private int mangaId;
    private int chapterId;

    /**
     * Live values of a running task: speed in KB/s, and the reason of the last failure. Not stored
     * and not parcelled.
     */
    public transient float speed;
    /**
     * Both reset to 0 in a copy read from a Parcel or loaded from the table.
     */
    public transient int errorStatus;

    public Download() {
    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected Download(Parcel in) {
        // readValue is used for boxed fields so that null survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mangaName = in.readString();
        // -1 is the marker for a null date, as in Manga.
        long tmpStartDate = in.readLong();
        // Because of the marker, a date of exactly -1 ms before the epoch also reads back as null.
        startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        downloadedPage = (Integer) in.readValue(Integer.class.getClassLoader());
        totalSize = (Long) in.readValue(Long.class.getClassLoader());
        downloadedSize = (Long) in.readValue(Long.class.getClassLoader());
        totalTime = (Long) in.readValue(Long.class.getClassLoader());
        source = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        mangaId = in.readInt();
        chapterId = in.readInt();
    }

    /**
     * The parameters follow the DOWNLOAD column order, which is how DownloadDao.readEntity fills
     * them from a cursor.
     */
    public Download(Long id, String mangaName, java.util.Date startDate, Integer totalPage, Integer downloadedPage,
                    Long totalSize, Long downloadedSize, Long totalTime, String source, Integer status, int mangaId,
                    int chapterId) {
        this.id = id;
        this.mangaName = mangaName;
        this.startDate = startDate;
        this.totalPage = totalPage;
        this.downloadedPage = downloadedPage;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.totalTime = totalTime;
        this.source = source;
        this.status = status;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Download download = (Download) o;

        // Progress, status and id may differ; the chapter alone identifies the task.
        return mangaId == download.mangaId && chapterId == download.chapterId;
    }

    @Override
    public int hashCode() {
        // The same formula as Chapter, so a download and its chapter share a hash: mangaId 2 and
        // chapterId 5 give 67.
        return 31 * mangaId + chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public Integer getDownloadedPage() {
        return downloadedPage;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public Long getId() {
        return id;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getSource() {
        return source;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public Long getTotalTime() {
        return totalTime;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setDownloadedPage(Integer downloadedPage) {
        this.downloadedPage = downloadedPage;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeValue(id);
        dest.writeString(mangaName);
        // A null date is written as -1.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeValue(totalPage);
        dest.writeValue(downloadedPage);
        dest.writeValue(totalSize);
        dest.writeValue(downloadedSize);
        dest.writeValue(totalTime);
        dest.writeString(source);
        dest.writeValue(status);
        dest.writeInt(mangaId);
        dest.writeInt(chapterId);
    }
}
