/*
 * Eases out with f^5 + 1, where f = input - 1: 0 gives 0, 0.5 gives 0.96875, 1 gives 1.
 */
package moe.telnefen.bulumanga.ui.view;

import android.view.animation.Interpolator;

/**
 * Quintic interpolator that decelerates.
 */
final class DecelerateQuintInterpolator implements Interpolator {
	public float getInterpolation(float input) {
		final float f = input - 1.0f;
		return f * f * f * f * f + 1.0f;
	}
}
