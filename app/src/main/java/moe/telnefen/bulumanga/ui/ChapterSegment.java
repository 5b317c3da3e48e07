/*
 * Bundles a chapter, its pages and the ReaderFragment showing them into one unit. The raw List
 * from the constructor goes into a List<Page> field unchecked, so an element that is not a Page
 * fails only when it is read.
 */
package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;
import moe.telnefen.bulumanga.db.bean.Page;

/**
 * 缓存相关类封装
 */
class ChapterSegment {

    /**
     * pages is kept by reference, so pageCount reflects later changes; a null list throws there.
     */
    public ChapterSegment(ReaderFragment reader, Chapter chapter, List pages) {
        this.reader = reader;
        this.chapter = chapter;
        this.pages = pages;
    }

    final ReaderFragment reader;

    public int pageCount() {
        return pages.size();
    }


    public Chapter chapter;
    public List<Page> pages;
}
