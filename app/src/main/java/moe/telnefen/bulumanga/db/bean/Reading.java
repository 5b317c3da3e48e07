/*
 * Holds one reading response parsed by Gson: the other available sources, the current source and
 * the list of pages.
 */
package moe.telnefen.bulumanga.db.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Reading {
    /**
     * Gson fills this field from the JSON key "others" and currentSource from "curr"; pages is
     * matched by its own field name.
     */
    @SerializedName("others")
    private List<String> avaliableSources;
    @SerializedName("curr")
    private String currentSource;
    private List<Page> pages;

    public List<String> getAvaliableSources() {
        return avaliableSources;
    }

    public String getCurrentSource() {
        return currentSource;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setAvaliableSources(List<String> avaliableSources) {
        this.avaliableSources = avaliableSources;
    }

    public void setCurrentSource(String currentSource) {
        this.currentSource = currentSource;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
