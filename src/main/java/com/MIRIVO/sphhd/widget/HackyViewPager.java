package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager over PhotoViews: a pinch can make ViewPager.onInterceptTouchEvent throw an
 * IllegalArgumentException (a pointer index out of range); it is swallowed and the touch is left
 * to the page.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false after the exception leaves the event to the page's own touch
			// handling. The pager does not take over the pinch.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
