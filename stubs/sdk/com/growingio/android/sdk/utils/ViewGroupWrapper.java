// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): wraps a platform ViewGroup as an HViewGroup.
package com.growingio.android.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.collection.HViewGroup;

public class ViewGroupWrapper implements HViewGroup {
	private final ViewGroup group;

	private ViewGroupWrapper(ViewGroup group) {
		this.group = group;
	}

	/** Null when the view is not a ViewGroup. */
	public static HViewGroup asHViewGroup(View view) {
		return view instanceof ViewGroup ? new ViewGroupWrapper((ViewGroup) view) : null;
	}

	@Override
	public View getChildAt(int index) {
		return group.getChildAt(index);
	}
}
