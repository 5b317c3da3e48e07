/*
 * Finishes a ZoomListView reset animation. Cancel only drops zoomAnimator, while a normal end also
 * clears animating and recomputes scaled sizes and offsets.
 */
package moe.telnefen.bulumanga.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;

class ZoomListViewResetListener extends AnimatorListenerAdapter {

    final ZoomListView zoomListView;

    ZoomListViewResetListener(ZoomListView zoomListView) {
        this.zoomListView = zoomListView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        zoomListView.zoomAnimator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoomListView.zoomAnimator = null;
        zoomListView.animating = false;
        // Scale 1.5 on a 1080-wide view gives scaledWidth 1620; offsets are center*(1 - scale), so
        // center x 540 gives offsetX -270.
        zoomListView.scaledWidth = zoomListView.scaleFactor * zoomListView.viewWidth;
        zoomListView.scaledHeight = zoomListView.scaleFactor * zoomListView.viewHeight;

        Matrix matrix = new Matrix();
        float[] matrixValues = new float[9];
        matrix.setScale(zoomListView.scaleFactor, zoomListView.scaleFactor, zoomListView.zoomCenter.x, zoomListView.zoomCenter.y);
        matrix.getValues(matrixValues);
        zoomListView.offsetX = matrixValues[Matrix.MTRANS_X];
        zoomListView.offsetY = matrixValues[Matrix.MTRANS_Y];
    }
}
