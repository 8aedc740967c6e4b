/*
 * Two ways to attach an empty view: a public setter and an internal one.
 */
package com.MIRIVO.sphhd.widget.pulltorefresh;

import android.view.View;

/**
 * 加载默认视图接口
 */
public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);

	public abstract void setEmptyViewInternal(View emptyView);
}
