/*
 * Reading settings screen. It inflates preferences_reading, disables reading_mode when the saved
 * device direction is "0", and sends later direction changes to ReadingModeChangeListener.
 * parseReadingDirection converts a stored mode string into the list index that listener passes to
 * setValueIndex. The brightness preference opens its own dialog fragment.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;

public class ReadingPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * "1" maps to 2 and "2" maps to 1. "0" and any unknown value map to 0.
     */
    int parseReadingDirection(String direction) {
        int shouldSet;
        // direction must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (direction) {
            case "0":
                shouldSet = 0;
                break;
            case "1":
                shouldSet = 2;
                break;
            case "2":
                shouldSet = 1;
                break;
            default:
                shouldSet = 0;
                break;
        }
        return shouldSet;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_reading);
        // A missing reading_device_direction counts as "1". Only "0" passes false to reading_mode.
        if (AppPrefs.getPrefs().getString("reading_device_direction", "1").equals("0")) {
            findPreference("reading_mode").setEnabled(false);
        } else {
            findPreference("reading_mode").setEnabled(true);
        }
        // Later direction changes go through ReadingModeChangeListener, which keeps reading_mode
        // consistent with them.
        findPreference("reading_device_direction").setOnPreferenceChangeListener(new ReadingModeChangeListener(this));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ReadingBrightnessDialogPreference) {
            BrightnessDialogFragment f = BrightnessDialogFragment.newInstance((ReadingBrightnessDialogPreference) preference);
            // The target links the dialog to this screen, and the tag is the one the support
            // library uses for its own preference dialogs.
            f.setTargetFragment(this, 0);
            // This uses getFragmentManager, while MorePreferenceFragment shows its dialogs on the
            // child fragment manager.
            f.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            // Any other dialog preference keeps the library's default dialog.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
