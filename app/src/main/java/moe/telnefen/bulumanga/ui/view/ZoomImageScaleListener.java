/*
 * Applies pinch zoom to ZoomImageView by multiplying currentScale by each step's factor, clamping
 * it to minScale..maxScale, and post-scaling baseMatrix about scaleCenter.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.ScaleGestureDetector;

class ZoomImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ZoomImageView imageView;

    ZoomImageScaleListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageView.unitScale = imageView.currentScale;
        imageView.currentScale *= detector.getScaleFactor();
        imageView.currentScale = Math.max(imageView.minScale, Math.min(imageView.currentScale, imageView.maxScale));
        // The ratio is used, not the raw factor, so clamping holds: at maxScale 3 with scale 2.8
        // and step 1.2, scale becomes 3 and the matrix scales by 3/2.8.
        imageView.baseMatrix.postScale(imageView.currentScale / imageView.unitScale, imageView.currentScale / imageView.unitScale, imageView.scaleCenter.x, imageView.scaleCenter.y);
        imageView.setImageMatrix(imageView.baseMatrix);
        return true;
    }
}
