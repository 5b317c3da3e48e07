/*
 * Gson type token for List<Chapter>, used by JsonHelper.parseDetail.
 */
package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;

final class DetailChapterListType extends com.google.gson.reflect.TypeToken<List<Chapter>> {
}
