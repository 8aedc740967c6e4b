/*
 * Gallery subclass that changes how fast it flings and when it takes a touch gesture away from its
 * child views. While isneedCanScroll is true (the default), every fling is sent to the Gallery at
 * a fixed horizontal speed of 400, keeping only the sign of the real velocity.
 * onInterceptTouchEvent records the X of each down event in x and compares later move events
 * against it, intercepting only once the finger has moved 10 pixels or more.
 */
package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 重写Gallery，消除与其他控件之间的滑动冲突
 */
public class CanScrollGallery extends Gallery {

	private boolean isneedCanScroll = true;
	/**
	 * X coordinate of the latest ACTION_DOWN; every later ACTION_MOVE is measured against it.
	 */
	float x = 0;

	public CanScrollGallery(Context context) {
		super(context);
	}

	public CanScrollGallery(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CanScrollGallery(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	/**
	 * 滑动，开启时把横向速度固定为±400
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float velocity;
		// A velocityX of exactly 0 fails the > 0 test and becomes -400.
		if (isneedCanScroll) {
			if (velocityX > 0) {
				velocity = 400;
			} else {
				velocity = -400;
			}
		} else {
			velocity = velocityX;
		}
		return super.onFling(e1, e2, velocity, velocityY);
	}
	
	/**
	 * 消除控件之间的滑动冲突
	 * @param event 触摸事件
	 * @return 是否拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			//获取Move事件的X值，并且和Down事件的X值做比较，
			float dValue = Math.abs(x - event.getX());
			//若差值较大，Gallery拦截事件
			if (dValue < 10) {
				// Small moves still go through the Gallery's own touch handling, so it can follow
				// the finger while the gesture stays with the child.
				intercept = super.onTouchEvent(event);
				break;
			}
			// At 10 pixels or more from the down point the Gallery takes the event, and the child
			// gets no more of this gesture.
			intercept = true;
			break;
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			super.onTouchEvent(event);
		// ACTION_DOWN has no break and falls through to here, so after recording x its intercept
		// result comes from the normal Gallery check.
		default:
			intercept = super.onInterceptTouchEvent(event);
			break;
		}
		return intercept;
	}
	

	public void setNeedCanScroll(boolean needCanScroll) {
		isneedCanScroll = needCanScroll;
	}
}
