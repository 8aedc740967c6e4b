// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk): names the window a root view belongs to.
package com.growingio.android.sdk.collection;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewPathHelper {
	private static final ViewPathHelper INSTANCE = new ViewPathHelper();

	public static ViewPathHelper getInstance() {
		return INSTANCE;
	}

	/** "/MainWindow" for an activity's window, "/DialogWindow" for a dialog, "/PopupWindow" for a panel, else "/CustomWindow". */
	public String getWindowPrefix(View rootView) {
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		if (lp instanceof WindowManager.LayoutParams) {
			int type = ((WindowManager.LayoutParams) lp).type;
			if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				return "/MainWindow";
			}
			if (type == WindowManager.LayoutParams.TYPE_APPLICATION) {
				return "/DialogWindow";
			}
			if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
				return "/PopupWindow";
			}
		}
		return "/CustomWindow";
	}

	/** No root view is singled out for tracing here, so no view's hash code matches. */
	public int getRootViewHashCode() {
		return 0;
	}
}
