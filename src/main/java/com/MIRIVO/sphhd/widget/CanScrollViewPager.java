package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not follow swipes: its pages change only through setCurrentItem (the
 * home page's left and right buttons, which keep their own page index in step). Touches go on to
 * the pages themselves.
 */
public class CanScrollViewPager extends ViewPager {

	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch with the pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming nothing means a swipe never starts ViewPager's dragging, so the pages never
		// follow the finger.
		return false;
	}
}
