/*
 * Handles both the reader's page seek bar and its brightness seek bar, told apart by view id.
 * While the user drags, the page bar updates pageId and a page counter and the brightness bar
 * previews the level. Every user change also clears all pending uiHandler messages, so the delayed
 * message 0 queued on release cannot fire mid-drag.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.AppPrefs;
import moe.telnefen.bulumanga.R;

class ReaderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    ReaderSeekBarListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.chapter_seeker:
                    activity.pageId = progress;
                    activity.progressView.setVisibility(View.VISIBLE);
                    // Int addition runs before concatenation, so progress 4 with pageCount 20
                    // shows "5/20"; the bar is 0-based.
                    activity.progressView.setText(seekBar.getProgress() + 1 + "/" +
                            activity.pageCount);
                    break;
                case R.id.brightness_seekbar:
                    // Same 0..255 to 0..1 mapping as the stored "bright_r" value.
                    activity.applyBrightness((progress + 0.0f) / 255.0f);
                    break;
            }
            activity.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * On release, jumps to the page or saves "bright_r", then queues message 0 on uiHandler
     * after 5000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.chapter_seeker:
                activity.progressView.setVisibility(View.GONE);
                activity.seekToPage(seekBar.getProgress());
                break;
            case R.id.brightness_seekbar:
                AppPrefs.saveInt("bright_r", seekBar.getProgress());
                break;
        }
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
    }
}
