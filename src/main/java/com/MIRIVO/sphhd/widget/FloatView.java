/*
 * Turns raw touches into drags and taps: after a move passes the touch slop, each move shifts the
 * params from WindowUtils.getWindowParams and relayouts the view, while a gesture that never moved
 * ends as a click.
 */
package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.MIRIVO.sphhd.util.WindowUtils;

/**
 * The floating icon that WindowUtils adds to the window: dragging moves it (through the window
 * params of WindowUtils.getWindowParams), a tap without dragging is a click.
 */
public class FloatView extends ImageView {
	private WindowManager windowManager;
	private int touchSlop;
	private float lastX, lastY;
	private boolean moved;

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - lastX);
			int dy = (int) (event.getRawY() - lastY);
			// Until the first drag, moves under the slop on both axes are ignored: with slop 16,
			// dx 10 and dy 5 still allow a tap.
			if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			moved = true;
			WindowManager.LayoutParams params = WindowUtils.getWindowParams();
			params.x += dx;
			params.y += dy;
			windowManager.updateViewLayout(this, params);
			// Advancing by the truncated delta carries the fraction forward: a raw move of 2.7
			// gives dx 2, leaving 0.7 for the next move.
			lastX += dx;
			lastY += dy;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
