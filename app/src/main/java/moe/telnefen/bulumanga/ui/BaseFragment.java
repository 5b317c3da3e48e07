/*
 * Base fragment whose one helper, checkNetwork, forwards to the hosting TrackedActivity.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v4.app.Fragment;

/**
 * The support Fragment that the app's screens extend.
 */
public class BaseFragment extends Fragment {

    /**
     * Opens the system network settings from the hosting activity.
     */
    public void checkNetwork() {
        // Does nothing when the fragment is detached or hosted by another activity type, because
        // getActivity then fails the instanceof check.
        if (getActivity() instanceof TrackedActivity) {
            ((TrackedActivity) getActivity()).openWirelessSettings();
        }
    }
}
