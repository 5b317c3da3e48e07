package moe.telnefen.bulumanga.ui.callbacks;

/**
 * Reports a boolean state together with whether the drawer is locked.
 */
public interface StateListener {

	void onStateChanged(boolean state, boolean drawerLocked);
}
