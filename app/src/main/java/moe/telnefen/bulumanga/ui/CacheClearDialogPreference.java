/*
 * A dialog-backed settings entry with no behaviour of its own; its constructor passes the context
 * and XML attributes straight to DialogPreference.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class CacheClearDialogPreference extends DialogPreference {
    public CacheClearDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
