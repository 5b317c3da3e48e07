/*
 * Describes one page image of a chapter: its ids, its page number, its link and its pixel size. It
 * also carries loading state (reuse type, priority, preload and in-memory flags, status, code and
 * loading time) that lives only in the object. writeToParcel and the Parcel constructor exchange a
 * fixed subset of fields in matching order, and CREATOR rebuilds a Page through that constructor.
 * Beyond that, the members only store and return values through getters and setters.
 */
package moe.telnefen.bulumanga.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only id, mangaId, chapterId, num, size, link, width and height go through a Parcel. The other
 * fields come back as 0, false or null.
 */
public class Page implements Parcelable {
    private int reuseType = 0;
    private int priority;
    private boolean hasBeenPreLoad;
    private boolean isInMemory;
    @Expose
    private Long id;
    private int mangaId;
    private int chapterId;
    private int num;
    /**
     * Boxed so that an unknown byte size stays null instead of being mistaken for 0.
     */
    private Integer size;
    private String link;
    private String status;
    private int code;
    private int loadingTime;
    /**
     * width and height are tied to the short names "w" and "h", so renaming the fields keeps those
     * names.
     */
    @SerializedName("w")
    private Integer width;
    @SerializedName("h")
    private Integer height;

    /**
     * Every field starts at 0, false or null, and Gson can use this constructor for
     * deserialization.
     */
    public Page() {
    }

    /**
     * Must read in the same order writeToParcel writes. size, width and height use readValue, so
     * null is preserved.
     */
    protected Page(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        // The next three are all ints with no type tag, so swapping two writes is not detected.
        // Example: if chapterId 5 and num 3 were written in the wrong order, the page would come
        // back as chapter 3, page 5.
        mangaId = in.readInt();
        chapterId = in.readInt();
        num = in.readInt();
        size = (Integer) in.readValue(Integer.class.getClassLoader());
        link = in.readString();
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * mangaId, chapterId and num stay 0 here.
     */
    public Page(Long id) {
        this.id = id;
    }

    /**
     * Takes the same eight fields that go through a Parcel, and the loading state starts at its
     * defaults.
     */
    public Page(Long id, int mangaId, int chapterId, int num, Integer size, String link, Integer width, Integer height) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.num = num;
        this.size = size;
        this.link = link;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getCode() {
        return code;
    }

    public Integer getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public int getLoadingTime() {
        return loadingTime;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getNum() {
        return num;
    }

    public int getPriority() {
        return priority;
    }

    public int getReuseType() {
        return reuseType;
    }

    public Integer getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public Integer getWidth() {
        return width;
    }

    public boolean isHasBeenPreLoad() {
        return hasBeenPreLoad;
    }

    public boolean isInMemory() {
        return isInMemory;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasBeenPreLoad(boolean hasBeenPreLoad) {
        this.hasBeenPreLoad = hasBeenPreLoad;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Setter for isInMemory. It is named setInMemory, which drops the "is" prefix.
     */
    public void setInMemory(boolean inMemory) {
        isInMemory = inMemory;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Any int is accepted; no range is checked here.
     */
    public void setReuseType(int reuseType) {
        this.reuseType = reuseType;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same eight fields in the same order that the Parcel constructor reads them.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeInt(chapterId);
        dest.writeInt(num);
        dest.writeValue(size);
        dest.writeString(link);
        dest.writeValue(width);
        dest.writeValue(height);
    }

    /**
     * Android finds this field by its name, not by where it sits in the class.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
