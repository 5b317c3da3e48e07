/*
 * Gson-mapped holder for one feed section, filled by reflection from JSON keys that match the
 * field names (refType excepted) and read only through getters.
 */
package moe.telnefen.bulumanga.db.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the home feed. type is the row's view type, and for grid rows also its span
 * count. refType is null when the section title links nowhere.
 */
public class Entry {
    private String title;
    private int type;
    /**
     * Boxed, so a missing ref-type key leaves it null instead of 0.
     */
    @SerializedName("ref-type")
    private Integer refType;
    private String href;
    private List<EntryItem> items;

    public String getHref() {
        return href;
    }

    public List<EntryItem> getItems() {
        return items;
    }

    public Integer getRefType() {
        return refType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
