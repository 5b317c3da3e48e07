package moe.telnefen.bulumanga.ui.view;

/**
 * fling回调
 */
public interface FlingCallback {

    /**
     * onFling runs on each fling frame, and onFlingEnd runs once after the scroller
     * finishes.
     */
    void onFling();
    void onFlingEnd();
}
