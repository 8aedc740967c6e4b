/*
 * Draws a 120-degree arc and spins its target a full turn every 600 ms without end; draw paints
 * the fixed arc and createAnimation supplies the rotation that moves it.
 */
package com.MIRIVO.sphhd.widget.avi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());    // 设置个新的长方形
		// Angles run clockwise from the 3 o'clock direction, so starting at -60 and sweeping 120
		// covers the right side from -60 to +60 degrees.
		canvas.drawArc(rectF, -60, 120, false, paint);    // 画弧，第一个参数是外接矩形，第二个参数是起始角度，第三个参数是扫过的角度，第四个参数表示是否连接中心
	}

	@Override
	public List<Animator> createAnimation() {
		List<Animator> animators = new ArrayList<>();
		ObjectAnimator anim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f,180f, 360f);
		anim.setDuration(600);
		// -1 equals ValueAnimator.INFINITE; the animator is already running when it is returned.
		anim.setRepeatCount(-1);
		anim.start();
		animators.add(anim);

		return animators;
	}
}
