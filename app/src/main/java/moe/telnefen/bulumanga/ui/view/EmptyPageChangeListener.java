/*
 * Page change listener whose three callbacks all do nothing, for use where a listener is required
 * but ignored.
 */
package moe.telnefen.bulumanga.ui.view;

public class EmptyPageChangeListener implements OnPageChangeListener {
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int pos, float posOffSet, int posOffSetPx) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
