/*
 * Ties the reading_mode list to the watched preference. A new value of "0" saves the current mode
 * under last_portrait_reading_mode, locks the list to "1" and writes "1" to preferences. Any other
 * value restores the saved mode, defaulting to "0", and unlocks the list. Returning true lets the
 * change itself be stored.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.Preference.OnPreferenceChangeListener;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.util.AppLogger;

class ReadingModeChangeListener implements OnPreferenceChangeListener {
    final ReadingPreferenceFragment owner;

    ReadingModeChangeListener(ReadingPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference readingModePreference = (ListPreference) this.owner.findPreference("reading_mode");
        if (newValue.equals("0")) {
            AppLogger.warn("reading", readingModePreference.getValue());
            AppPrefs.saveString("last_portrait_reading_mode", readingModePreference.getValue());
            readingModePreference.setEnabled(false);
            // setValueIndex takes a list position, so parseReadingDirection turns the value string
            // into an index.
            readingModePreference.setValueIndex(owner.parseReadingDirection("1"));
            AppPrefs.getPrefs().edit().putString("reading_mode", "1").apply();
        } else {
            String mode = AppPrefs.getString("last_portrait_reading_mode", "0");
            AppLogger.warn("reading", mode);
            readingModePreference.setValueIndex(owner.parseReadingDirection(mode));
            readingModePreference.setEnabled(true);
        }
        return true;
    }
}
