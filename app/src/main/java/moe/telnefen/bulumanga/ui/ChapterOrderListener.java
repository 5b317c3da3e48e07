package moe.telnefen.bulumanga.ui;

/**
 * Chapter order change callback
 */
interface ChapterOrderListener {

    /**
     * Receives the new chapter order; true means reversed.
     */
    void onChapterOrderChanged(boolean reverse);
}
