/*
 * Gives ViewPager pages a zoom effect. Pages more than one page off center are hidden. Visible
 * pages get a 300 ms scale about their center: from full size to 1.2x at negative positions, and
 * from 1.2x back to full size otherwise.
 */
package com.MIRIVO.sphhd.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class PageTransformer implements ViewPager.PageTransformer {
	private AnimationSet bigAnimationSet = null;
	private ScaleAnimation bigScaleAnimation = null;

	private AnimationSet smallAnimationSet = null;
	private ScaleAnimation smallScaleAnimation = null;

	@Override
	public void transformPage(View view, float position) {
		// position is relative to the current page: 0 is centered, and -1 or 1 is a full page
		// away.
		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 1) {
			view.setAlpha(1);
			if (position < 0) {
				view.startAnimation(getBigAnimationSet());
			} else {
				view.startAnimation(getSmallAnimationSet());
			}

		} else {
			view.setAlpha(0);
		}
	}

	/**
	 * The animations are built once and kept in fields, so repeated transformPage calls pass the
	 * same objects to startAnimation instead of allocating new ones.
	 */
	private AnimationSet getBigAnimationSet() {
		if (null == bigAnimationSet) {
			bigAnimationSet = new AnimationSet(false);
			bigAnimationSet.addAnimation(getBigScaleAnimation());
		}
		return bigAnimationSet;
	}

	private ScaleAnimation getBigScaleAnimation() {
		if (null == bigScaleAnimation) {
			bigScaleAnimation = new ScaleAnimation(1, 1.20f, 1, 1.20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			bigScaleAnimation.setDuration(300);
		}
		return bigScaleAnimation;
	}

	private AnimationSet getSmallAnimationSet() {
		if (null == smallAnimationSet) {
			smallAnimationSet = new AnimationSet(false);
			smallAnimationSet.addAnimation(getSmallScaleAnimation());
		}
		return smallAnimationSet;
	}

	private ScaleAnimation getSmallScaleAnimation() {
		if (null == smallScaleAnimation) {
			smallScaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			smallScaleAnimation.setDuration(300);
		}
		return smallScaleAnimation;
	}

}
