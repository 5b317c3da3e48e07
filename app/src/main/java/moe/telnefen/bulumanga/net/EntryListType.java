/*
 * Gson type token for List<Entry>, used by JsonHelper.parseEntries.
 */
package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Entry;

final class EntryListType extends com.google.gson.reflect.TypeToken<List<Entry>> {
}
