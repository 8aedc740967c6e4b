// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): receives the view events that are dispatched.
package com.growingio.android.sdk.event;

public interface EventListener {

	void onEvent(ViewEvent event);
}
