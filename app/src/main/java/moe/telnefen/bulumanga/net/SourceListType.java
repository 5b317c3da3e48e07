/*
 * Gson type token for List<Source>, used by JsonHelper.parseSources.
 */
package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Source;

final class SourceListType extends com.google.gson.reflect.TypeToken<List<Source>> {
}
