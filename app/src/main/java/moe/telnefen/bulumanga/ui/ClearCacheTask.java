/*
 * Clears Glide's disk cache on a background thread, then on the main thread shows a toast and
 * notifies the fragment's OnCacheClearedListener if one is set.
 */
package moe.telnefen.bulumanga.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final ClearCacheDialogFragment dialog;

    ClearCacheTask(ClearCacheDialogFragment dialog) {
        this.dialog = dialog;
    }

    protected Void doInBackground(Void... voids) {
        // Glide requires clearDiskCache to run off the main thread, which doInBackground provides.
        Glide.get(BuluApplication.getAppContext()).clearDiskCache();
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Toast.makeText(BuluApplication.getAppContext(), R.string.toast_clear_cache_done, Toast.LENGTH_SHORT).show();
        if (dialog.listener != null) {
            dialog.listener.onCacheCleared();
        }
    }
}
