/*
 * Gson type token for List<Language>, used by JsonHelper.parseLanguages.
 */
package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Language;

final class LanguageListType extends com.google.gson.reflect.TypeToken<List<Language>> {
}
