package com.MIRIVO.sphhd.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.MIRIVO.sphhd.lib.SlidingMenu;

/**
 * Holds the SlidingMenu of an activity: the menu is made in onCreate, and each content view the
 * activity sets is moved into it, with the menu put in its place in the window's content frame.
 */
public class SlidingActivityHelper {

	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setBehindContentView(View v, LayoutParams params) {
		mSlidingMenu.setMenu(v, params);
	}

	/** Called right after the activity's content view has been set. */
	public void onContentViewSet() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		if (above == mSlidingMenu) {
			return;
		}
		content.removeView(above);
		mSlidingMenu.setContent(above);
		content.addView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
