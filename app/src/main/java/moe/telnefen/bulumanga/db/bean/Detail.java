/*
 * Pairs one Manga with its list of Chapter entries, as a plain holder with a no-argument
 * constructor and setters.
 */
package moe.telnefen.bulumanga.db.bean;

import java.util.List;

public class Detail {

    private Manga manga;

    private List<Chapter> chapters;

    public Detail() {}

    /**
     * The list is kept by reference, so later changes to the caller's list show through
     * getChapters.
     */
    public Detail(Manga manga, List<Chapter> chapters) {
        this.manga = manga;
        this.chapters = chapters;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public Manga getManga() {
        return manga;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setManga(Manga manga) {
        this.manga = manga;
    }
}
