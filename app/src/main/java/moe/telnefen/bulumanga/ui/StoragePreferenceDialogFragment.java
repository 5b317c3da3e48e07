/*
 * Shows a dialog for choosing between up to two storage roots. onCreateDialog inflates and binds
 * the row layout, then labels one row per root with a title and its free space. It saves the first
 * root as the storage path when none is stored, checks the button of the saved root, and attaches
 * click listeners to both rows. The binding is undone in onDestroyView, and the dismiss listener,
 * if set, runs once the dialog closes.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.ui.callbacks.ActionListener;
import moe.telnefen.bulumanga.util.AppLogger;
import moe.telnefen.bulumanga.util.StorageUtils;

public class StoragePreferenceDialogFragment extends DialogFragment {

    /**
     * Each list holds two views in row order, so index i belongs to storage root i.
     */
    @Bind({R.id.skm_rb_storage_1, R.id.skm_rb_storage_2}) List<AppCompatRadioButton> rbStorages;
    @Bind({R.id.skm_tv_title_1, R.id.skm_tv_title_2}) List<TextView> tvTitles;
    @Bind({R.id.skm_tv_summary_1, R.id.skm_tv_summary_2}) List<TextView> tvSummaries;
    @Bind({R.id.skm_ll_storage_1, R.id.skm_ll_storage_2}) List<View> llStorages;

    private Context context;
    private ActionListener dismissListener;

    /**
     * Only the preference's key is kept, in the arguments bundle.
     */
    public static StoragePreferenceDialogFragment newInstance(Preference preference) {
        final StoragePreferenceDialogFragment fragment = new StoragePreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", preference.getKey());
        fragment.setArguments(b);
        return fragment;
    }

    public void setDismissListener(ActionListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StorageDialogTheme);

        builder.setTitle(R.string.settings_title_storage);
        builder.setNegativeButton(android.R.string.cancel, null);

        // Inflated without a parent, because the AlertDialog builder hosts the view through
        // setView.
        final View root = LayoutInflater.from(context).inflate(R.layout.skill_keep_moe_storage_list, null);
        ButterKnife.bind(this, root);

        final String[] titleString = context.getResources().getStringArray(R.array.storage_title_entries);
        final List<String> paths = StorageUtils.getInstance().getStorageRoots();
        AppLogger.debug("StoragePreferenceDialogFragment", "PATH SIZE" + paths.size());
        for (int i = 0; i < paths.size(); i++) {
            // Only rows that have a root are made visible here; each list has two entries, so rows
            // exist for root indices 0 and 1.
            llStorages.get(i).setVisibility(View.VISIBLE);
            // The File is used only to read free space; 5368709120 free bytes / 1024 / 1024 give
            // 5120 in the summary.
            final File file = new File(paths.get(i));
            // titleString needs an entry at every root index.
            tvTitles.get(i).setText(titleString[i]);
            // Free space in megabytes
            tvSummaries.get(i).setText(
                    String.format(getString(R.string.storage_summary), file.getFreeSpace() / 1024 / 1024));
        }
        // With no saved path, the first root becomes the default, so the contains check below has
        // a path to test.
        if (AppPrefs.getStoredStoragePath() == null) {
            AppPrefs.setStoragePath(paths.get(0));
        }
        if (paths.size() > 1) {
            int position;
            // An empty first root string checks the second button without looking at the saved
            // path.
            if (TextUtils.isEmpty(paths.get(0))) {
                position = 1;
            } else {
                // Matching is by substring: a saved path of /storage/emulated/0/manga contains the
                // first root /storage/emulated/0 and checks button 0. Any other saved path checks
                // button 1.
                position = AppPrefs.getStoredStoragePath().contains(paths.get(0)) ? 0 : 1;
            }
            rbStorages.get(position).setChecked(true);
        } else {
            rbStorages.get(0).setChecked(true);
        }
        // Both rows get listeners even when only one root exists; each listener receives this
        // fragment and the full root list.
        llStorages.get(0).setOnClickListener(new StorageFirstClickListener(this, paths));
        llStorages.get(1).setOnClickListener(new StorageSecondClickListener(this, paths));

        builder.setView(root);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, once the dialog has been dismissed.
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }
}
