/*
 * Gson type token for MangaListResult, used by JsonHelper.parseMangaList.
 */
package moe.telnefen.bulumanga.net;

import moe.telnefen.bulumanga.db.bean.MangaListResult;

final class MangaListResultType extends com.google.gson.reflect.TypeToken<MangaListResult> {
}
