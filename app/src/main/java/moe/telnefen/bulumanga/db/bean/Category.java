package moe.telnefen.bulumanga.db.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Plain bean filled through the no-arg constructor and setters; unset int fields read as 0 and
 * unset Strings as null.
 */
public class Category {

    private String href;
    /**
     * The hyphenated annotation values differ from the field names, and renaming a field leaves
     * them unchanged.
     */
    @SerializedName("img-link")
    private String imageLink;
    @SerializedName("ref-type")
    private int refType;
    private String title;
    private int type;

    public Category() {

    }

    /**
     *
     * @return
     * The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @return
     * The imageLink
     */
    public String getImageLink() {
        return imageLink;
    }

    /**
     *
     * @return
     * The refType
     */
    public int getRefType() {
        return refType;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     * The type
     */
    public int getType() {
        return type;
    }

    /**
     *
     * @param href
     * The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @param imageLink
     * The img-link
     */
    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    /**
     *
     * @param refType
     * The ref-type
     */
    public void setRefType(int refType) {
        this.refType = refType;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(int type) {
        this.type = type;
    }

}
