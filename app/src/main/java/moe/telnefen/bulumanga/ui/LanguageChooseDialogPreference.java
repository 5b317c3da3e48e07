/*
 * A DialogPreference with only the (Context, AttributeSet) constructor, the one Android uses when
 * inflating preferences from XML.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class LanguageChooseDialogPreference extends DialogPreference {

    public LanguageChooseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
