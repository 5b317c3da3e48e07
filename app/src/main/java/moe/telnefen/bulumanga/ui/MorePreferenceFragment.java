/*
 * Builds the "more" preferences screen and keeps its summaries current: the Glide disk cache size,
 * the storage path and the extras hook. Summaries are computed when the preferences are created,
 * whenever the page becomes visible to the user, and through listener callbacks when the cache,
 * storage or language dialogs finish. The custom dialog preferences each open their own dialog
 * fragment targeting this fragment. Tapping the app preference opens the store listing, with a web
 * fallback. Page start and end are reported to MobclickAgent analytics.
 */
package moe.telnefen.bulumanga.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import moe.telnefen.bulumanga.AppInfo;
import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.AppLogger;

public class MorePreferenceFragment extends PreferenceFragmentCompat {
    private Context context;

    public static MorePreferenceFragment newInstance() {
        return new MorePreferenceFragment();
    }

    /**
     * The body is empty; it is still called after creation, when the page becomes visible and
     * after the language dialog.
     */
    final void refreshExtras() {
    }

    final void updateStorageSummary() {
        // The summary is the storage path followed by the package name; for example, a path of
        // /sdcard shows /sdcard/ and then the package name.
        findPreference("more_storage").setSummary(AppPrefs.getStoragePath() + "/" + AppInfo.packageName);
    }

    final void updateCacheSize() {
        // Measures Glide's disk cache, the directory ClearCacheTask clears.
        File cacheRoot = Glide.getPhotoCacheDir(BuluApplication.getAppContext());
        File[] files = cacheRoot.listFiles();
        long size = 0;
        // Sizes are summed one level deep: files inside a subdirectory count, and anything nested
        // deeper counts only by its own length().
        for (File file : files) {
            if (file.isDirectory()) {
                for (File i : file.listFiles()) {
                    size += i.length();
                }
            } else {
                size += file.length();
            }
            AppLogger.debug("cache", size + "");
        }
        AppLogger.debug("cache", size + "");
        // Integer division truncates to whole megabytes; for example, 3,000,000 bytes shows 2 MB,
        // and anything under 1,048,576 bytes shows 0 MB.
        findPreference("more_cache").setSummary(((size / 1024) / 1024) + " MB");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This is set before addPreferencesFromResource, so the inflated preferences read and
        // write this named file.
        getPreferenceManager().setSharedPreferencesName("moe.telnefen.bulumanga_preferences");
        addPreferencesFromResource(R.xml.preferences_more);
        // The version summary is a fixed string, not read from the package.
        findPreference("more_version").setSummary("1.0.38");
        updateCacheSize();
        updateStorageSummary();
        refreshExtras();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only the app preference is handled here; every other key goes to the superclass, and its
        // result is returned.
        if (getString(R.string.pref_more_app_key).equals(preference.getKey())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The market: URI is tried first. If no activity resolves it, the web store page is
            // tried. If neither resolves, nothing opens, but the click still counts as handled.
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            return true;
        } else if (super.onPreferenceTreeClick(preference)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Each dialog type is shown under the tag the support preference library uses, with a
        // listener that refreshes the matching summary when the dialog ends.
        if (preference instanceof CacheClearDialogPreference) {
            ClearCacheDialogFragment dialogFragment = ClearCacheDialogFragment.newInstance(preference);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.setOnCacheClearedListener(new CacheRefreshListener(this));
            dialogFragment.show(getChildFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else if (preference instanceof StorageDialogPreference) {
            StoragePreferenceDialogFragment dialogFragment = StoragePreferenceDialogFragment.newInstance(preference);
            dialogFragment.setDismissListener(new StorageRefreshListener(this));
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getChildFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else if (preference instanceof LanguageChooseDialogPreference) {
            LanguageDialogFragment fragment = LanguageDialogFragment.newInstance(preference);
            fragment.setDismissListener(new LanguageSelectedListener(this));
            fragment.setTargetFragment(this, 0);
            fragment.show(getChildFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set here, and onPreferenceTreeClick depends on it being set.
        this.context = getContext();
        // Reads the theme's action bar height, or -1 if the attribute is missing, and uses it
        // below as top and bottom padding for the list view.
        TypedArray styledAttributes = this.context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setPadding(0, actionBarSize, 0, actionBarSize);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainMoreFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainMoreFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Summaries also refresh each time this page is shown to the user, not only when the
        // preferences are created.
        if (isVisibleToUser) {
            updateCacheSize();
            updateStorageSummary();
            refreshExtras();
        }
    }
}
