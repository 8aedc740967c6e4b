/*
 * Callback reporting the current top scroll offset.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：返回滚动值
 */
public interface IScrollChangeListener {
    void ScrollChanged(int top);
}
