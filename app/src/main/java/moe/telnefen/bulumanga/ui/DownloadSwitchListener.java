/*
 * Saves the wifi-only download setting whenever the fragment's switch is toggled, writing the new
 * checked state straight to AppPrefs.
 */
package moe.telnefen.bulumanga.ui;

import android.widget.CompoundButton;

import moe.telnefen.bulumanga.AppPrefs;

class DownloadSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadInProgressFragment fragment;

    DownloadSwitchListener(DownloadInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setDownloadWifiOnly(isChecked);
    }
}
