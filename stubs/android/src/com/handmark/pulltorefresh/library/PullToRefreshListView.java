/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView (served only as an apklib, which
 * a plain Maven build cannot use): the app only declares a field of it, so it is a plain ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The library's class is a LinearLayout wrapping the list; this one is the list itself, with no
 * pull gesture.
 */
public class PullToRefreshListView extends ListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
