package moe.telnefen.bulumanga.ui.view;

/**
 * fling回调
 */
public interface FlingCallback {

    /**
     * recordReaderEntrance runs on each fling frame, and onFlingEnd runs once after the scroller
     * finishes.
     */
    void recordReaderEntrance();
    void onFlingEnd();
}
