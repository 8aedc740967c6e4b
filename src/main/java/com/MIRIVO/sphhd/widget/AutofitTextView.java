package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text until it fits its width, never growing past the
 * size that was set (in the layout or with setTextSize), and never below 8sp.
 */
public class AutofitTextView extends TextView {
	/** The size set for the text, in pixels; the fitted size never exceeds it. **/
	private float maxTextSize;

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// A size set from outside becomes the new ceiling before the text is fitted again.
		maxTextSize = getTextSize();
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit();
	}

	private void refit() {
		float size = fitTextSize(this, maxTextSize);
		// 0 means there is no width yet. The text size is set again only when it changes.
		if (size > 0 && size != getTextSize()) {
			// This calls super with PX so the fitted size does not become the ceiling, as the
			// override above would make it.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * The largest size up to maxTextSize at which the view's text fits on one line of its width;
	 * 0 when the view has no width yet.
	 */
	static float fitTextSize(TextView view, float maxTextSize) {
		int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		// With no width yet, 0 tells refit to leave the size alone; onSizeChanged fits again once
		// the width is known.
		if (available <= 0 || maxTextSize <= 0) {
			return 0;
		}
		CharSequence text = view.getText();
		TransformationMethod method = view.getTransformationMethod();
		if (method != null) {
			// The text is measured as it is shown, e.g. after an all-caps transformation.
			text = method.getTransformation(text, view);
		}
		// 8sp in pixels: 8 times scaledDensity, e.g. 24px at 3.0.
		float minTextSize = 8 * view.getResources().getDisplayMetrics().scaledDensity;
		// A copy, so trying sizes leaves the view's own paint unchanged.
		TextPaint paint = new TextPaint(view.getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// The size steps down 1px at a time, e.g. from 40px, trying 39, 38 and so on, until the
		// text fits or the size reaches the minimum. If even 8sp is too wide, 8sp is returned and
		// the text stays wider than the view.
		while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		return size;
	}
}
