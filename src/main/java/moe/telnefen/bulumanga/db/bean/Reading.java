package moe.telnefen.bulumanga.db.bean;

import com.a.a.a.c_2;

import java.util.List;

/**
 * avaliableSources is tied to the name "others" and currentSource to "curr". Renaming the fields
 * doesn't change these names.
 */
public class Reading {
    @c_2(a = "others")
    private List<String> avaliableSources;
    @c_2(a = "curr")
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
