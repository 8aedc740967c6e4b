package com.MIRIVO.sphhd.widget.avi;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Base of the loading indicators: an indicator draws itself into its target view's area and
 * animates that view with the animators it creates.
 */
public abstract class BaseIndicatorController {
	private View mTarget;

	public void setTarget(View target) {
		mTarget = target;
	}

	public View getTarget() {
		return mTarget;
	}

	/**
	 * getWidth and getHeight need setTarget first. They read the target's current size, which is 0
	 * before layout.
	 */
	public int getWidth() {
		return mTarget.getWidth();
	}

	public int getHeight() {
		return mTarget.getHeight();
	}

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract List<Animator> createAnimation();
}
