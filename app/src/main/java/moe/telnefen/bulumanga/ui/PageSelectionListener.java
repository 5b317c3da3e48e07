package moe.telnefen.bulumanga.ui;

/**
 * 监听页面选中
 */
interface PageSelectionListener {

    /**
     * Called with the position of the page that became selected.
     */
    void onPageSelected(int position);
}
