package moe.telnefen.bulumanga.ui.view;

/**
 * Callbacks for page scrolling, page selection and scroll-state changes.
 */
public interface OnPageChangeListener {
    void onPageScrolled(int pos, float posOffSet, int posOffSetPx);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
