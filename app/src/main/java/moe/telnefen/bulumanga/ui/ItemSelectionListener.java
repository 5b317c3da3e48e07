package moe.telnefen.bulumanga.ui;

/**
 * 监听列表项选中
 */
interface ItemSelectionListener {

    /**
     * Called with the position of the item that was chosen.
     */
    void onItemSelected(int position);
}
