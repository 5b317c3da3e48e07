package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.R;

/**
 * Settings screen inflated from preferences_settings.
 */
public class SettingsPreferenceFragment extends android.support.v7.preference.p {
    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        // rootKey is ignored, and the whole file is always loaded.
        b(R.xml.preferences_settings);
    }

    @Override
    public void b(Preference preference) {
        super.b(preference);
    }
}
