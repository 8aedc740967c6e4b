package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.MIRIVO.sphhd.listener.IScrollChangeListener;

/**
 * A ScrollView that reports its vertical scroll offset (its top) to its listener on every scroll
 * change.
 */
public class TopScrollView extends ScrollView {
	private IScrollChangeListener listener;

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIScrollChangeListener(IScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Only t, the pixels scrolled from the top, is passed; 0 means the top. It fires on
			// every change, flings included.
			listener.ScrollChanged(t);
		}
	}
}
