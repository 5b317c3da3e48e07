/*
 * Bundles the chapter, source string and position needed for a load, together with the reader
 * fragment that owns them.
 */
package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Chapter;

/**
 * 加载数据需要的参数
 */
class ChapterLoadParams {

    ChapterLoadParams(ReaderFragment reader) {
        this.reader = reader;
    }

    final ReaderFragment reader;

    Chapter chapter;
    String source;
    int position;
}
