/*
 * Holds one manga's catalogue fields and carries them between Android components as a Parcel.
 * Instances are filled from JSON through Gson field names, from the all-argument constructor, or
 * through setters, none of which validate anything. writeToParcel and the Parcel constructor form
 * a matched pair: both handle the same twenty fields in the same order. Boxed fields go through
 * writeValue/readValue and lastUpdate is encoded as a long. The sources text holds a JSON array
 * that getSourceList hands to JsonHelper.parseSources each time it is called.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonParser;
import moe.telnefen.bulumanga.net.JsonHelper;

import java.util.Date;
import java.util.List;

/**
 * Parcelable manga record. Equality and hashing depend only on mangaId.
 */
public class Manga implements Parcelable {
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_ONGOING = "Ongoing";
    /**
     * Android finds this factory by its name, so it must stay public, static and called CREATOR;
     * createFromParcel just delegates to the Parcel constructor.
     */
    public static final Creator<Manga> CREATOR = new Creator<Manga>() {
        @Override
        public Manga createFromParcel(Parcel in) {
            return new Manga(in);
        }

        @Override
        public Manga[] newArray(int size) {
            // Returns an array of nulls that the framework fills when it unparcels a typed array.
            return new Manga[size];
        }
    };
    /**
     * The name "id" is attached to mangaId, not to id, so renaming either field must keep these
     * annotation values.
     */
    @SerializedName("_id")
    private Long id;
    @SerializedName("id")
    private int mangaId;
    private String name;
    private String alterNames;
    private String coverPictureLink;
    private String author;
    private String artist;
    private String genre;
    private String demographic;
    private String summary;
    private String ongoingStatus;
    private String latestSource;
    private Integer latestChapter;
    private java.util.Date lastUpdate;
    private Float rating;
    private Long version;
    /**
     * Stores the raw text of a JSON array. Anything stored here with setSources must parse as a
     * JSON array, or getSourceList throws when Gson's getAsJsonArray is reached.
     */
    @SerializedName("_source")
    private String sources;
    private String type;
    /**
     * Boxed, so an unset value stays null rather than reading as false.
     */
    private Boolean orderReverse;
    private String language;

    /**
     * Leaves every field at null or 0. Gson can use this constructor when it builds a Manga from
     * JSON.
     */
    public Manga() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. A mismatch silently shifts every later
     * field.
     */
    protected Manga(Parcel in) {
        // readValue is used for boxed fields so that null survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        // mangaId is primitive, so it is paired with writeInt and has no null case.
        mangaId = in.readInt();
        name = in.readString();
        alterNames = in.readString();
        coverPictureLink = in.readString();
        author = in.readString();
        artist = in.readString();
        genre = in.readString();
        demographic = in.readString();
        summary = in.readString();
        ongoingStatus = in.readString();
        latestSource = in.readString();
        latestChapter = (Integer) in.readValue(Integer.class.getClassLoader());
        // -1 is the marker for a null date, so a date of exactly -1 ms reads back as null.
        long tmpLastUpdate = in.readLong();
        // Example: a written 1500 comes back as new Date(1500), while a written -1 comes back as
        // null.
        lastUpdate = tmpLastUpdate == -1 ? null : new Date(tmpLastUpdate);
        // Each cast must match the boxed type written by writeValue at the same position, or a
        // ClassCastException is thrown here.
        rating = (Float) in.readValue(Float.class.getClassLoader());
        version = (Long) in.readValue(Long.class.getClassLoader());
        sources = in.readString();
        type = in.readString();
        orderReverse = (Boolean) in.readValue(Boolean.class.getClassLoader());
        language = in.readString();
    }

    /**
     * mangaId stays 0 here, so every Manga built this way equals every other one, whatever the id.
     */
    public Manga(Long id) {
        this.id = id;
    }

    /**
     * Each argument is assigned directly. The Date reference is shared with the caller, so later
     * changes to that Date object show through getLastUpdate.
     */
    public Manga(Long id, int mangaId, String name, String alterNames, String coverPictureLink, String author,
                 String artist, String genre, String demographic, String summary, String ongoingStatus,
                 String latestSource, Integer latestChapter, java.util.Date lastUpdate, Float rating,
                 Long version, String sources, String type, Boolean orderReverse, String language) {
        this.id = id;
        this.mangaId = mangaId;
        this.name = name;
        this.alterNames = alterNames;
        this.coverPictureLink = coverPictureLink;
        this.author = author;
        this.artist = artist;
        this.genre = genre;
        this.demographic = demographic;
        this.summary = summary;
        this.ongoingStatus = ongoingStatus;
        this.latestSource = latestSource;
        this.latestChapter = latestChapter;
        this.lastUpdate = lastUpdate;
        this.rating = rating;
        this.version = version;
        this.sources = sources;
        this.type = type;
        this.orderReverse = orderReverse;
        this.language = language;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a plain Manga, even when
        // the mangaId values match.
        if (o == null || getClass() != o.getClass()) return false;

        Manga manga = (Manga) o;

        // Two objects with the same mangaId are equal even if id or the other fields differ.
        return mangaId == manga.mangaId;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same single field.
        return mangaId;
    }

    public String getAlterNames() {
        return alterNames;
    }

    public String getArtist() {
        return artist;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public String getDemographic() {
        return demographic;
    }

    public String getGenre() {
        return genre;
    }

    public Long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this Manga.
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public Integer getLatestChapter() {
        return latestChapter;
    }

    public String getLatestSource() {
        return latestSource;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getOngoingStatus() {
        return ongoingStatus;
    }

    public Boolean getOrderReverse() {
        return orderReverse;
    }

    public Float getRating() {
        return rating;
    }

    /**
     * Parsed again from the stored sources text on every call. Nothing is cached.
     */
    public List<Source> getSourceList() {
        // A new parser is built on each call, and text that is not valid JSON makes parse throw.
        JsonParser jp = new JsonParser();
        return JsonHelper.parseSources(jp.parse(sources).getAsJsonArray());
    }

    public String getSources() {
        return sources;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * Same value as getOrderReverse. It can be null, so unboxing it in a condition throws when
     * unset.
     */
    public Boolean ifReverse() {
        return orderReverse;
    }

    public void setAlterNames(String alterNames) {
        this.alterNames = alterNames;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverPictureLink(String coverPictureLink) {
        this.coverPictureLink = coverPictureLink;
    }

    public void setDemographic(String demographic) {
        this.demographic = demographic;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLatestChapter(Integer latestChapter) {
        this.latestChapter = latestChapter;
    }

    public void setLatestSource(String latestSource) {
        this.latestSource = latestSource;
    }

    /**
     * mangaId is the identity used by equals and hashCode. Changing it while the object is in a
     * HashSet or is a HashMap key leaves it filed under its old hash, so lookups miss it.
     */
    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOngoingStatus(String ongoingStatus) {
        this.ongoingStatus = ongoingStatus;
    }

    public void setOrderReverse(Boolean orderReverse) {
        this.orderReverse = orderReverse;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back.
        dest.writeValue(id);
        // Position matters: the constructor's readInt at the same step takes this value, and a
        // reordered write would shift every later read.
        dest.writeInt(mangaId);
        dest.writeString(name);
        dest.writeString(alterNames);
        dest.writeString(coverPictureLink);
        dest.writeString(author);
        dest.writeString(artist);
        dest.writeString(genre);
        dest.writeString(demographic);
        dest.writeString(summary);
        dest.writeString(ongoingStatus);
        dest.writeString(latestSource);
        dest.writeValue(latestChapter);
        // A null date is written as -1.
        dest.writeLong(lastUpdate != null ? lastUpdate.getTime() : -1);
        // writeValue puts a type tag before each value and writes null as a tag alone; readValue
        // uses the tag to rebuild a Float, Long or Boolean, or null.
        dest.writeValue(rating);
        dest.writeValue(version);
        dest.writeString(sources);
        dest.writeString(type);
        dest.writeValue(orderReverse);
        dest.writeString(language);
    }
}
