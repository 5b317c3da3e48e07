package moe.telnefen.bulumanga.ui.other;

/**
 * A callback for displayers
 */
public interface LoadCallback {

    /**
     * Called when a load task is created
     */
    void onLoadStart();

    /**
     * Called before the loaded drawable is applied
     */
    void onLoadEnd();

}
