package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A single-line Button whose text shrinks to fit its width (see AutofitTextView), so long labels
 * stay on one line.
 */
public class AutofitButton extends Button {
	/** The size set for the text, in pixels; the fitted size never exceeds it. **/
	private float maxTextSize;

	public AutofitButton(Context context) {
		this(context, null);
	}

	public AutofitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		// This is read after the superclass has applied the layout's text size, so that size
		// becomes the ceiling.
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
		// The fitting is shared with AutofitTextView, so both widgets shrink alike: down to 8sp
		// and never above the ceiling.
		float size = AutofitTextView.fitTextSize(this, maxTextSize);
		if (size > 0 && size != getTextSize()) {
			// This calls super with PX so the fitted size does not become the ceiling, as this
			// class's own setTextSize would make it.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
