/*
 * Holds one favorited manga as a plain entity that FavoriteDao maps to and from its table, and
 * that can also be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must agree field for field, and CREATOR is how the platform rebuilds instances
 * from that stream. The setters let FavoriteDao's in-place readEntity and updateKeyAfterInsert
 * refill an existing object.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable favorite record, one row per manga in the FAVORITE table.
 */
public class Favorite implements Parcelable {
    /**
     * Required by the Parcelable contract; the platform reads this static field to unparcel a
     * Favorite or to allocate a typed array of them.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
    /**
     * Row key; stays null for an unsaved entity until FavoriteDao's updateKeyAfterInsert calls
     * setId.
     */
    private Long id;
    /**
     * Primitive, so it is never null and defaults to 0 when unset; it maps to the NOT NULL UNIQUE
     * column.
     */
    private int mangaId;
    private Integer index;
    private String name;
    private String coverPictureLink;
    private String author;
    private Integer latestChapter;
    /**
     * Kept as a Date object here but stored as epoch milliseconds both in the table and in the
     * parcel.
     */
    private java.util.Date date;

    /**
     * Selection mark for the favorite list. Not stored and not parcelled.
     */
    public transient boolean isChecked;

    public Favorite() {
    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected Favorite(Parcel in) {
        // readValue is used for boxed fields so that null survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mangaId = in.readInt();
        index = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        coverPictureLink = in.readString();
        author = in.readString();
        latestChapter = (Integer) in.readValue(Integer.class.getClassLoader());
        // -1 is the marker for a null date, as in Manga.
        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    /**
     * Full constructor; FavoriteDao.readEntity passes its arguments positionally from column
     * offsets 0 through 7.
     */
    public Favorite(Long id, int mangaId, Integer index, String name, String coverPictureLink, String author,
                    Integer latestChapter, java.util.Date date) {
        this.id = id;
        this.mangaId = mangaId;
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

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverPictureLink(String coverPictureLink) {
        this.coverPictureLink = coverPictureLink;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeValue(index);
        dest.writeString(name);
        dest.writeString(coverPictureLink);
        dest.writeString(author);
        dest.writeValue(latestChapter);
        // A null date is written as -1.
        dest.writeLong(date != null ? date.getTime() : -1);
    }
}
