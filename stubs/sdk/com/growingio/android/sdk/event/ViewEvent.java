// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): an event on a view, handed to its listener.
package com.growingio.android.sdk.event;

import android.view.View;

public class ViewEvent {
	private final EventListener listener;

	public ViewEvent(View view, int index, int listIndex, int eventType, String viewInfo, boolean atOrigin,
			boolean ignored, String windowPrefix, String path, EventListener listener) {
		this.listener = listener;
	}

	public static String getViewInfo(View view) {
		return view.getClass().getSimpleName();
	}

	public void dispatch() {
		if (listener != null) {
			listener.onEvent(this);
		}
	}
}
