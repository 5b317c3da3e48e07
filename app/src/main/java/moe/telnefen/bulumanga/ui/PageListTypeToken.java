/*
 * Concrete TypeToken subclass whose generic superclass lets Gson recover the List<Page> type at
 * runtime.
 */
package moe.telnefen.bulumanga.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Page;

class PageListTypeToken extends TypeToken<List<Page>> {

    PageListTypeToken(PageListCallback parent) {
        this.parent = parent;
    }

    final PageListCallback parent;
}
