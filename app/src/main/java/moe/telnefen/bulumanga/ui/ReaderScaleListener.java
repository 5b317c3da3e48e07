/*
 * Clears ReaderActivity's isFling on each pinch-scale step, so the tap after a pinch is not
 * swallowed as a fling's end; returning true consumes each step.
 */
package moe.telnefen.bulumanga.ui;

import android.view.ScaleGestureDetector;

import moe.telnefen.bulumanga.util.AppLogger;

class ReaderScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ReaderActivity activity;

    ReaderScaleListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 取消快速滑动状态
        AppLogger.warn("onFling", "isFling: " + activity.isFling);
        activity.isFling = false;
        return true;
    }
}
