/*
 * Adds no behaviour to DialogPreference beyond handing the context and XML attributes to the
 * superclass constructor, so all dialog handling lives in other classes.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Brightness row of the reading settings. ReadingPreferenceFragment opens BrightnessDialogFragment
 * for it, which saves the slider under this preference's key. The attribute constructor lets
 * preference XML inflate it.
 */
public class ReadingBrightnessDialogPreference extends DialogPreference {

    public ReadingBrightnessDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
