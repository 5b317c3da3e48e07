/*
 * Gson type token for List<Category>, used by JsonHelper.parseCategories.
 */
package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Category;

final class CategoryListType extends com.google.gson.reflect.TypeToken<List<Category>> {
}
