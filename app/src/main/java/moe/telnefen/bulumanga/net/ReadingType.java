/*
 * Gson type token for Reading, used by JsonHelper.parseReading.
 */
package moe.telnefen.bulumanga.net;

import moe.telnefen.bulumanga.db.bean.Reading;

final class ReadingType extends com.google.gson.reflect.TypeToken<Reading> {
}
