/*
 * Holds one manga's reading progress, the chapter, page and source, together with the same display
 * fields as Favorite. It serves both as an entity for table mapping and as a Parcelable for
 * passing between components, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The full constructor and the setters let a mapper build an instance
 * column by column or refill an existing one, including storing a new row id after insert.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable reading-history record, one row per manga in the HISTORY table.
 */
public class History implements Parcelable {
    /**
     * Required by the Parcelable contract; the platform reads this static field to unparcel a
     * History or to allocate a typed array of them.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
    /**
     * Row key; null for an unsaved record until something calls setId.
     */
    private Long id;
    /**
     * Primitive, so it is never null and defaults to 0 when unset; it is parcelled with writeInt,
     * not writeValue.
     */
    private int mangaId;
    /**
     * Boxed like the other optional numbers, so each can be null and comes back as null after a
     * parcel round trip through writeValue and readValue.
     */
    private Integer currentChapter;
    private Integer currentPageNum;
    /**
     * Written with writeString, which also carries null through the parcel.
     */
    private String source;
    private Integer index;
    private String name;
    private String coverPictureLink;
    private String author;
    private Integer latestChapter;
    /**
     * Kept as a Date object here but parcelled as epoch milliseconds.
     */
    private java.util.Date date;

    /**
     * Selection mark for the history list. Not stored and not parcelled.
     */
    public transient boolean isChecked;

    public History() {
    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected History(Parcel in) {
        // readValue is used for boxed fields so that null survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mangaId = in.readInt();
        currentChapter = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        source = in.readString();
        index = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        coverPictureLink = in.readString();
        author = in.readString();
        latestChapter = (Integer) in.readValue(Integer.class.getClassLoader());
        // -1 is the marker for a null date, as in Manga.
        long tmpDate = in.readLong();
        // For example a date at 1000 ms is written as 1000 and read back as new Date(1000); a null
        // date goes out as -1 and comes back null.
        date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    /**
     * Arguments are positional, so any caller building instances column by column must pass them
     * in exactly this order.
     */
    public History(Long id, int mangaId, Integer currentChapter, Integer currentPageNum, String source,
                   Integer index, String name, String coverPictureLink, String author, Integer latestChapter,
                   java.util.Date date) {
        this.id = id;
        this.mangaId = mangaId;
        this.currentChapter = currentChapter;
        this.currentPageNum = currentPageNum;
        this.source = source;
        this.index = index;
        this.name = name;
        this.coverPictureLink = coverPictureLink;
        this.author = author;
        this.latestChapter = latestChapter;
        this.date = date;
    }

    /**
     * No file descriptors are parcelled, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public Integer getCurrentChapter() {
        return currentChapter;
    }

    public Integer getCurrentPageNum() {
        return currentPageNum;
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getLatestChapter() {
        return latestChapter;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverPictureLink(String coverPictureLink) {
        this.coverPictureLink = coverPictureLink;
    }

    public void setCurrentChapter(Integer currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setCurrentPageNum(Integer currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLatestChapter(Integer latestChapter) {
        this.latestChapter = latestChapter;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeValue(currentChapter);
        dest.writeValue(currentPageNum);
        dest.writeString(source);
        dest.writeValue(index);
        dest.writeString(name);
        dest.writeString(coverPictureLink);
        dest.writeString(author);
        dest.writeValue(latestChapter);
        // A null date is written as -1.
        dest.writeLong(date != null ? date.getTime() : -1);
    }
}
