// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): which list and pager classes are on the class path.
package com.growingio.android.sdk.utils;

import java.lang.reflect.Method;

public class ReflectionCache {
	public static final boolean hasRecyclerView = hasClass("android.support.v7.widget.RecyclerView");
	public static final boolean hasViewPager = hasClass("android.support.v4.view.ViewPager");

	// No other recycler class is known here, so the custom probe stays off.
	public static final boolean hasCustomRecyclerView = false;
	public static Class customRecyclerViewClass;
	public static Method getLayoutManagerMethod;
	public static Method canScrollVerticallyMethod;
	public static Method canScrollHorizontallyMethod;

	private static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
