/*
 * Finishes a ZoomListView zoom animation. Cancel only drops zoomAnimator, while a normal end also
 * clears cancelTouch and recomputes the scaled sizes and offsets from scaleFactor and zoomCenter.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

class ZoomListViewAnimationListener extends AnimatorListenerAdapter {

    final ZoomListView zoomListView;

    ZoomListViewAnimationListener(ZoomListView zoomListView) {
        this.zoomListView = zoomListView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        zoomListView.zoomAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoomListView.zoomAnimator = null;
        zoomListView.cancelTouch = false;
        zoomListView.scaledWidth = zoomListView.scaleFactor * zoomListView.viewWidth;
        zoomListView.scaledHeight = zoomListView.scaleFactor * zoomListView.viewHeight;

        // Offsets are a scale's translation about zoomCenter, center*(1 - scale): scale 2 about x
        // 540 gives offsetX -540.
        Matrix matrix = new Matrix();
        float[] matrixValues = new float[9];
        matrix.setScale(zoomListView.scaleFactor, zoomListView.scaleFactor, zoomListView.zoomCenter.x, zoomListView.zoomCenter.y);
        matrix.getValues(matrixValues);
        zoomListView.offsetX = matrixValues[Matrix.MTRANS_X];
        zoomListView.offsetY = matrixValues[Matrix.MTRANS_Y];
    }
}
