/*
 * Carries one search hit's author, cover link, id, latest chapter and name.
 */
package moe.telnefen.bulumanga.db.bean;

public class SearchDetail {
    public String author;
    public String coverPictureLink;
    /**
     * Fields are public as well as having getters and setters, so code may set them either way; id
     * and latestChapter are primitives and read 0 until assigned.
     */
    public long id;
    public int latestChapter;
    public String name;

    public String getAuthor() {
        return author;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public long getId() {
        return id;
    }

    public int getLatestChapter() {
        return latestChapter;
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

    public void setId(long id) {
        this.id = id;
    }

    public void setLatestChapter(int latestChapter) {
        this.latestChapter = latestChapter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
