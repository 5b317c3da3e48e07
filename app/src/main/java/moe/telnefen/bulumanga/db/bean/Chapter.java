/*
 * Holds one chapter of a manga, read from JSON by gson, stored in the CHAPTER table through its
 * DAO, and passed between Android components as a Parcel. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order. The three transient booleans carry screen state
 * only and are lost in every copy. Because equality uses only the two ids, sets and list lookups
 * treat a fresh copy as the same chapter.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable chapter record. Equality and hashing depend only on mangaId and chapterId, the pair
 * that is unique in the CHAPTER table.
 */
public class Chapter implements Parcelable {
    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
    /**
     * Field names are the JSON keys, so renaming a field changes what gson reads.
     */
    private Long id;
    /**
     * mangaId and chapterId are primitives, so a Chapter built with the no-arg constructor starts
     * with both at 0 until they are set.
     */
    private int mangaId;
    private int chapterId;
    private String name;
    private Integer size;
    private Long version;

    /**
     * UI marks only. They are transient, so gson skips them, and they are neither stored nor
     * parcelled: a copy from a Parcel starts with all three false.
     */
    public transient boolean hasDownloaded;
    public transient boolean hasSelected;
    public transient boolean isReading;

    public Chapter() {
    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected Chapter(Parcel in) {
        // readValue is used for boxed fields so that null survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mangaId = in.readInt();
        chapterId = in.readInt();
        name = in.readString();
        size = (Integer) in.readValue(Integer.class.getClassLoader());
        version = (Long) in.readValue(Long.class.getClassLoader());
    }

    public Chapter(Long id, int mangaId, int chapterId, String name, Integer size, Long version) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.name = name;
        this.size = size;
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Chapter.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chapter chapter = (Chapter) o;

        // A freshly parsed chapter equals the old one with the same ids, so selection marks can
        // be carried over to it.
        return mangaId == chapter.mangaId && chapterId == chapter.chapterId;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal chapters share a hash; for example,
        // mangaId 2 and chapterId 5 give 31 * 2 + 5 = 67.
        return 31 * mangaId + chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public Long getId() {
        return id;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public Integer getSize() {
        return size;
    }

    public Long getVersion() {
        return version;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeInt(chapterId);
        dest.writeString(name);
        dest.writeValue(size);
        dest.writeValue(version);
    }
}
