/*
 * Shows a seek-bar dialog that previews a brightness level on its own window and saves the chosen
 * level. The constructor reads the system brightness and the "bright_r" preference before any view
 * exists, so the bar opens at the saved level or, without one, at the system level. Each drag step
 * calls applyBrightness, while savedBrightness changes only when a drag ends and is written when
 * the dialog closes.
 */
package moe.telnefen.bulumanga.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.BuluApplication;
import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.AppLogger;

public class BrightnessDialogFragment extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so newInstance sets the title and key for every instance, and onCreateDialog and
     * onDialogClosed read them from here rather than from the "key" argument.
     */
    private static String preferenceTitle;
    private static String preferenceKey;
    private View view;
    private SeekBar brightnessBar;
    private int systemBrightness = 0;
    private int savedBrightness = 0;
    public BrightnessDialogFragment(){
        initBrightness();
    }

    public static BrightnessDialogFragment newInstance(ReadingBrightnessDialogPreference preference) {
        preferenceTitle = preference.getTitle().toString();
        preferenceKey = preference.getKey();
        final BrightnessDialogFragment fragment = new BrightnessDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString("key", preferenceKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a value in 0..1, the range of WindowManager.LayoutParams.screenBrightness; it
     * changes only this dialog's window and does nothing before the dialog exists.
     */
    private void applyBrightness(float value) {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = value;
            AppLogger.saveLogToFile("brightness","brightness "+value);
            window.setAttributes(lp);
        }
    }

    private void initBrightness() {
        systemBrightness = (int) readSystemBrightness();//系统亮度值
        // With no "bright_r" value the system level is used, e.g. a system value of 120 and
        // nothing saved starts the bar at 120.
        savedBrightness = AppPrefs.getInt("bright_r", systemBrightness);
    }

    /**
     * Returns 0 when there is no application context or the setting cannot be read.
     */
    private float readSystemBrightness() {
        float curBrightnessValue = 0;
        if (BuluApplication.getAppContext() != null) {
            try {
                curBrightnessValue = android.provider.Settings.System.getInt(
                        BuluApplication.getAppContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.debug("ScreenBrightness", "Brightness: " + curBrightnessValue);
        }
        return curBrightnessValue;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        view = View.inflate(context, R.layout.pref_brightness, null);
        brightnessBar = (SeekBar) view.findViewById(R.id.pref_brightness_bar);
        brightnessBar.setMax(255);
        brightnessBar.setProgress(savedBrightness);
        // Attached after setProgress, so setting the starting value does not call applyBrightness.
        brightnessBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        brightnessBar.setMax(255);
        brightnessBar.setProgress(savedBrightness);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Saves whether the dialog was confirmed or dismissed, since positiveResult is not
        // checked.
        AppPrefs.saveInt(preferenceKey, savedBrightness);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MaterialDialogNoBackground);
        builder.setTitle(preferenceTitle);
        builder.setView(onCreateDialogView(getContext()));
        return builder.create();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to 0..1, e.g. 128 / 255 ≈ 0.502, and 255 gives full brightness 1.0.
        applyBrightness((progress + 0.0f) / 255.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        savedBrightness = seekBar.getProgress();
    }
}
