package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.MIRIVO.sphhd.listener.IScrollChangeListener;

/**
 * A HorizontalScrollView that reports its horizontal scroll offset to its listener (null for
 * none) on every scroll change.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
	private IScrollChangeListener listener;

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIScrollChangeListener(IScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Only l, the pixels scrolled from the left, is passed. It fires on every change,
			// flings included.
			listener.ScrollChanged(l);
		}
	}
}
