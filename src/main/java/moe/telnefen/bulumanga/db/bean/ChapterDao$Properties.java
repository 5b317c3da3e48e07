package moe.telnefen.bulumanga.db.bean;

import de.greenrobot.dao.Property;

/**
 * Each ordinal equals the column's cursor offset in ChapterDao. The boolean marks the primary key,
 * and Integer.TYPE marks the NOT NULL columns.
 */
public class ChapterDao$Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property MangaId = new Property(1, Integer.TYPE, "mangaId", false, "MANGA_ID");
    public static final Property ChapterId = new Property(2, Integer.TYPE, "chapterId", false, "CHAPTER_ID");
    public static final Property Name = new Property(3, String.class, "name", false, "NAME");
    public static final Property Size = new Property(4, Integer.class, "size", false, "SIZE");
    public static final Property Version = new Property(5, Long.class, "version", false, "VERSION");
}
