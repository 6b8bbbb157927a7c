/*
 * Acts only at the end of the animation: it gives SwapViews the same direction flag and both
 * layouts. It posts that work on image1, so the swap runs from the UI message queue after this
 * callback has returned.
 */
package es.lorlalix.app.equipos;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * First half of a card flip: when the shown face has turned edge-on, posts SwapViews to show the
 * other face.
 */
public class DisplayNextView implements Animation.AnimationListener {
	private final boolean mCurrentView;
	private final RelativeLayout image1;
	private final RelativeLayout image2;

	public DisplayNextView(boolean currentView, RelativeLayout image1, RelativeLayout image2) {
		mCurrentView = currentView;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		image1.post(new SwapViews(mCurrentView, image1, image2));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
