package moe.telnefen.bulumanga.ui;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Subclassed so the full List<Page> type survives for parsing "pages".
 */
class PageListTypeToken extends com.a.a.c.a_2<List<Page>> {

    PageListTypeToken(PageListCallback parent) {
        this.parent = parent;
    }

    final PageListCallback parent;
}
