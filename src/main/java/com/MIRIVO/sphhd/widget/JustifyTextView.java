package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐: a TextView that spreads the characters of each line evenly over its whole width, so
 * that labels of different lengths in views of one width start and end on the same lines.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Drawing by hand bypasses TextView's own drawing, so the paint is given the color and
		// drawable state for the current state.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			// The newline is dropped so it is neither counted as a character nor drawn.
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i)).replace("\n", "");
			float y = getPaddingTop() + layout.getLineBaseline(i);
			float x = getPaddingLeft();
			// With fewer than 2 characters there is no gap to divide the space into, so the line
			// is drawn at the left.
			if (line.length() < 2) {
				canvas.drawText(line, x, y, paint);
				continue;
			}
			// The spare width is shared among the gaps between characters. For a width of 100 and
			// 4 characters measuring 70, each gap is 10.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int j = 0; j < line.length(); j++) {
				String c = String.valueOf(line.charAt(j));
				canvas.drawText(c, x, y, paint);
				x += paint.measureText(c) + gap;
			}
		}
	}
}
