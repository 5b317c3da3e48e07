package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Page;

/**
 * A chapter together with its pages.
 */
class ChapterPages {
    final ReadingFragment reader;
    public Chapter chapter;
    public List<Page> pages;

    /**
     * The list is stored as given, so getPageCount follows later changes to it.
     */
    public ChapterPages(ReadingFragment reader, Chapter chapter, List pages) {
        this.reader = reader;
        this.chapter = chapter;
        this.pages = pages;
    }

    /**
     * @return The count of pages of a single chapter.
     */
    public int getPageCount(){
        // Throws if pages is null.
        return pages.size();
    }
}
