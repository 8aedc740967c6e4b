// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): nothing is traced or sent.
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {

	public static void startTracing(Context context, String projectId) {
	}

	public static void setScheme(String scheme) {
	}
}
