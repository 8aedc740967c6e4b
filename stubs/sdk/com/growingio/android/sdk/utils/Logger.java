// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): its logger, on android.util.Log.
package com.growingio.android.sdk.utils;

import android.util.Log;

public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
