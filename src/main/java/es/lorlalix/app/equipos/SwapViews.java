/*
 * Runs the second half of a flip between two stacked layouts. When run, it hides the layout being
 * left, shows and focuses the other one, and starts a FlipAnimation3D on the newly shown layout.
 * That animation goes from -90 or 90 to 0 about its centre, over 500 ms with a decelerating curve.
 * mIsFirstView picks the direction: true moves from image1 to image2, and false moves back.
 */
package es.lorlalix.app.equipos;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

class SwapViews implements Runnable {
	RelativeLayout image1;
	RelativeLayout image2;
	private boolean mIsFirstView;

	public SwapViews(boolean isFirstView, RelativeLayout image1,
			RelativeLayout image2) {
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void run() {
		// The centre is taken from image1's size even when image2 is the one animated.
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		FlipAnimation3D rotation;
		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();
			rotation = new FlipAnimation3D(-90, 0, centerX, centerY);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();
			rotation = new FlipAnimation3D(90, 0, centerX, centerY);
		}

		rotation.setDuration(500);
		// fillAfter keeps the end state of the rotation applied after the animation finishes.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		rotation.setAnimationListener(new Animation.AnimationListener() {

			// In both directions, image1 is made unclickable while the rotation runs and clickable
			// again when it ends.
			public void onAnimationStart(Animation animation) {
				image1.setClickable(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				image1.setClickable(true);
			}
		});
		if (mIsFirstView)
			image2.startAnimation(rotation);
		else
			image1.startAnimation(rotation);
	}
}
