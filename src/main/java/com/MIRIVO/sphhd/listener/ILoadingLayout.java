/*
 * Setters for a pull-to-load header: labels for pull, release, refreshing and last-updated states,
 * plus typeface and loading drawable.
 */
package com.MIRIVO.sphhd.listener;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 类描述：	下拉加载更多的视图
 */
public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable d);

	public void setLastUpdatedLabel(CharSequence label);

}
