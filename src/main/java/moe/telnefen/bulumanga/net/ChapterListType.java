package moe.telnefen.bulumanga.net;

import java.util.List;

import moe.telnefen.bulumanga.db.bean.Chapter;

/**
 * Subclassed only so that List<Chapter> stays in the superclass signature at runtime.
 */
final class ChapterListType extends com.a.a.c.a_2<List<Chapter>> {
}
