package moe.telnefen.bulumanga.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Page;

/**
 * Captures the generic type of a page list.
 */
class PageListToken extends TypeToken<List<Page>> {
    final PagesIndexCallback owner;

    /**
     * The owner is only stored and is never read here.
     */
    PageListToken(PagesIndexCallback owner) {
        this.owner = owner;
    }
}
