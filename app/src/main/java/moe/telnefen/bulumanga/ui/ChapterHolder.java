package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Chapter;

/**
 * Groups a chapter with a source and a position. Only the reader is final.
 */
class ChapterHolder {
    Chapter chapter;

    String source;
    int position;
    final ReadingFragment reader;

    ChapterHolder(ReadingFragment reader) {
        this.reader = reader;
    }
}
