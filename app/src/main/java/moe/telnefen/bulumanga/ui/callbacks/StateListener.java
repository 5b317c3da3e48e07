package moe.telnefen.bulumanga.ui.callbacks;

/**
 * Tells a list whether more items remain and whether the last page request was loaded.
 */
public interface StateListener {

	void onStateChanged(boolean hasMore, boolean loaded);
}
