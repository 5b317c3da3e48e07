/*
 * A DialogPreference that passes context and XML attributes to its superclass and adds no
 * behavior.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class StorageDialogPreference extends DialogPreference{

    public StorageDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
