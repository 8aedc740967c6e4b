/*
 * Draws up to five rows of adapter strings around currentItem and turns vertical drags into
 * whole-row steps. setCurrentItem is the one path that changes the position, both for callers and
 * for touch, and it wraps or rejects out-of-range indices by the cyclic flag. setAdapter goes back
 * to the first item, and onMeasure asks for five rows of height.
 */
package com.MIRIVO.sphhd.picktimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of items from a PickTimerAdapter: the current item sits in the middle, darker, with its
 * neighbours above and below; dragging up or down turns the wheel one item per row height.
 * A cyclic wheel runs on from its last item to its first.
 */
public class PickTimer extends View {

	/**
	 * Odd, so that offsets -2 to 2 (-5 / 2 is -2 in integer division) leave the current item in
	 * the middle row.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private PickTimerAdapter adapter;
	private boolean cyclic = false;
	private int currentItem = 0;
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rowHeight;
	private float lastY;

	public PickTimer(Context context) {
		this(context, null);
	}

	public PickTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Row height and text sizes are given in dp and scaled by the screen density.
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = (int) (36 * density);
		itemPaint.setTextSize(15 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(17 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(PickTimerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Moves to the item; outside the items, a cyclic wheel wraps round and another stays. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negatives too: with count 12, index -1 gives ((-1 % 12) + 12) % 12 = 11, and
			// 13 gives 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is five rows unless the parent's spec limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float x = getWidth() / 2f;
		float middle = getHeight() / 2f;
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String item = adapter.getItem(index);
			if (item != null) {
				Paint paint = offset == 0 ? currentPaint : itemPaint;
				// Ascent is negative, so subtracting half of ascent plus descent moves the
				// baseline down by half the glyph height and centres the text on its row; with
				// ascent -14 and descent 4 it moves down 5.
				float baseline = middle + offset * rowHeight - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(item, x, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Truncates toward zero, and a drag upward gives positive rows and later items: with
			// rowHeight 72, a drag 150px up gives 2.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				int count = adapter == null ? 0 : adapter.getItemsCount();
				int target = currentItem + rows;
				if (!cyclic) {
					// A long drag on a non-cyclic wheel stops at the first or last item;
					// setCurrentItem would otherwise ignore the out-of-range target.
					target = Math.max(0, Math.min(count - 1, target));
				}
				setCurrentItem(target);
				// Only the rows used are taken off, so the 6px left in the example above carry
				// into the next move.
				lastY -= rows * rowHeight;
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
