/*
 * Stand-in for the SlidingMenu library (not served by any registry): a FrameLayout holding the
 * content ("above") and the menu ("behind"). The menu starts closed; showing it makes the behind
 * view visible over the content, showing the content hides it again. A horizontal swipe opens the
 * menu (from the left edge in TOUCHMODE_MARGIN, from anywhere in TOUCHMODE_FULLSCREEN, never in
 * TOUCHMODE_NONE) and a swipe to the left closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the left edge, in dp, that starts a swipe in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;

	private final FrameLayout above;
	private final FrameLayout behind;
	private boolean menuShowing = false;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private final int touchSlop;
	private float downX, downY;
	private boolean swipeStarted;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		// The menu is the later child, so it is drawn over the content when visible.
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setClickable(true); // touches on an open menu do not fall through to the content
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		showContent();
	}

	/** Puts v as the only view of the content part. */
	public void setContent(View v) {
		// Leaves the menu as it is; the library's setContent also calls showContent.
		above.removeAllViews();
		above.addView(v, matchParentIfNone(v));
	}

	/** Puts v as the only view of the menu part. */
	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, matchParentIfNone(v));
	}

	private static ViewGroup.LayoutParams matchParentIfNone(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		return lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void showMenu() {
		menuShowing = true;
		// Switches at once; the library animates the content aside to reveal the menu.
		behind.setVisibility(View.VISIBLE);
		behind.bringToFront();
		invalidate();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.GONE);
		above.bringToFront();
		invalidate();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("TouchMode must be TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN or TOUCHMODE_NONE");
		}
		touchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** Takes over a horizontal swipe that opens or closes the menu; anything else goes to the children. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	/** Gets the touches no child took (and the rest of a swipe taken over above). */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackSwipe(ev);
		return true;
	}

	/** Opens or closes the menu once a gesture has moved far enough sideways; true when it did. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swipeStarted = menuShowing || canOpenFrom(downX);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swipeStarted) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
				return false;
			}
			swipeStarted = false;
			// Opens as soon as the sideways move passes the touch slop; in the library the content
			// follows the finger and settles on release.
			if (dx > 0 && !menuShowing) {
				showMenu();
				return true;
			}
			if (dx < 0 && menuShowing) {
				showContent();
				return true;
			}
			return false;
		default:
			swipeStarted = false;
			return false;
		}
	}

	private boolean canOpenFrom(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			return x <= MARGIN_DP * getResources().getDisplayMetrics().density;
		}
		return false;
	}
}
