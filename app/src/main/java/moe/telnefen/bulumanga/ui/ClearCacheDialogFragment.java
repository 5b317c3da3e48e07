/*
 * Asks the user to confirm clearing Glide's disk cache. Confirm hands the fragment to
 * ClearCacheConfirmListener, which starts ClearCacheTask; cancel only dismisses. ClearCacheTask
 * reads the listener from setOnCacheClearedListener when clearing finishes, so it must be set
 * before confirm to be notified.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.R;

public class ClearCacheDialogFragment extends DialogFragment {
    /**
     * Package-private so ClearCacheTask can call it; may stay null.
     */
    OnCacheClearedListener listener;
    private Context context;

    public static ClearCacheDialogFragment newInstance(Preference preference) {
        final ClearCacheDialogFragment fragment = new ClearCacheDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCacheClearedListener(OnCacheClearedListener listener) {
        this.listener =  listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MaterialDialogNoBackground);
        builder.setMessage(R.string.clear_cache_confirm);
        builder.setPositiveButton(R.string.confirm, new ClearCacheConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
