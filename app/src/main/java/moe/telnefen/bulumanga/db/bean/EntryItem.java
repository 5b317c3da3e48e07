/*
 * Read-only gson target for one item in a section; every field is a reference or boxed type, so
 * any key absent from the JSON reads back as null through its getter rather than as a default
 * number.
 */
package moe.telnefen.bulumanga.db.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a home feed section. imgLink and refType use the hyphenated names, as in Category.
 * The field name lastestChapter, spelling included, is the JSON key gson reads.
 */
public class EntryItem {
    private String title;
    @SerializedName("img-link")
    private String imgLink;
    private String href;
    @SerializedName("ref-type")
    private Integer refType;
    private Integer lastestChapter;

    public String getHref() {
        return href;
    }

    public String getImgLink() {
        return imgLink;
    }

    public Integer getLastestChapter() {
        return lastestChapter;
    }

    public Integer getRefType() {
        return refType;
    }

    public String getTitle() {
        return title;
    }
}
