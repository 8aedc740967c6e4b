package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 滚轮选择控件: a vertical wheel that shows offset rows above and below the selected row. Scrolling
 * stops with one item centred between the two lines; that item is the selection.
 */
public class WheelView extends ScrollView {
	private LinearLayout views;
	private List<String> items;
	/** Blank rows above and below the items, so the first and last item can reach the centre. **/
	private int offset = 1;
	/** Index into the rows, blank rows included. **/
	private int selectedIndex;
	private int itemHeight;
	private int lastScrollY;
	private Paint linePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setWillNotDraw(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#83cde6"));
		linePaint.setStrokeWidth(2);
	}

	/**
	 * Call this before setItems. Rows already built keep the old number of blank rows, while the
	 * selection and height math use the new offset.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<String> getItems() {
		return items;
	}

	/**
	 * The wheel keeps the list it is given (no copy) and builds one row for each item.
	 */
	public void setItems(List<String> list) {
		items = list;
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createRow(""));
		}
		for (String item : list) {
			views.addView(createRow(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createRow(""));
		}
		// One blank row's height stands for every row, since all rows share single-line text, text
		// size and padding.
		View first = views.getChildAt(0);
		first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = first.getMeasuredHeight();
		// New items reset the selection to the first item.
		selectedIndex = offset;
		refreshRows();
		// This lets onMeasure apply the new itemHeight.
		requestLayout();
	}

	/**
	 * Selects the item at position (0 is the first item) and scrolls it to the centre.
	 */
	public void setSeletion(final int position) {
		// position is not checked against the item count.
		selectedIndex = position + offset;
		refreshRows();
		// The scroll is posted so that it runs after layout. Before the content is measured,
		// ScrollView would clamp it to 0.
		post(new Runnable() {
			@Override
			public void run() {
				// With offset 1 and itemHeight 40, position 3 scrolls to 120. Row 4 then sits 40
				// down, in the centre slot.
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		// This gives the item's index in the list, blank rows left out.
		return selectedIndex - offset;
	}

	private TextView createRow(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	/** The selected row is dark, the others grey. **/
	private void refreshRows() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(Color.parseColor(i == selectedIndex ? "#333333"
					: "#bbbbbb"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wheel is always offset * 2 + 1 rows high.
		if (itemHeight > 0) {
			// For offset 1 and itemHeight 40, this gives 120 px, or three rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight == 0 || items == null) {
			return;
		}
		// This picks the row nearest the centre: t 130 over itemHeight 40 rounds to 3, giving
		// index offset + 3. The result is clamped to real items so a blank row is never selected.
		int index = offset + Math.round((float) t / itemHeight);
		selectedIndex = Math.max(offset, Math.min(index, offset + items.size() - 1));
		refreshRows();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			// Snapping begins 50 ms after the finger lifts, and the task keeps polling until any
			// fling ends.
			postDelayed(snapTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	/** Once the scroll (or fling) has stopped, moves the nearest row to the centre. **/
	private Runnable snapTask = new Runnable() {
		@Override
		public void run() {
			// The scroll is still moving; snapping waits until two polls 50 ms apart see the same
			// scroll.
			if (lastScrollY != getScrollY()) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			if (itemHeight > 0) {
				// The target comes from selectedIndex, which onScrollChanged keeps current.
				smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The two lines around the centre row stay in place while the rows scroll under them.
		if (itemHeight > 0) {
			// The canvas is in content coordinates, so getScrollY is added to keep the lines fixed
			// on screen.
			float top = getScrollY() + itemHeight * offset;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}
}
