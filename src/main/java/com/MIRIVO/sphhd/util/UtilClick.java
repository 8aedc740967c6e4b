/*
 * Debounces clicks: true means within 500 ms of the last accepted click, and only accepted clicks
 * record their time.
 */
package com.MIRIVO.sphhd.util;

public class UtilClick {

	private static long lastClickTime;

	/* 防止重复点击 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
