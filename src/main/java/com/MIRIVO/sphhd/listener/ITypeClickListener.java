/*
 * Callback reporting which click type was chosen.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：	返回点击类型
 */
public interface ITypeClickListener {
	void onClick(int clickType);
}
