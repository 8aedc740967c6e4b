package com.MIRIVO.sphhd.util;

import android.app.Activity;

/**
 * What the QQ login listener shows when the login fails or is cancelled.
 */
public class QQUtil {

	/** Shows the message as a toast; the QQ SDK may call back off the main thread. */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SToast.showToast(message, activity);
			}
		});
	}

	/** Closes the loading dialog left open by a login that ended. */
	public static void dismissDialog() {
		// dismissLoadingDialog does not use its context, so null closes whatever loading dialog is
		// showing, whichever screen opened it.
		ViewUtils.dismissLoadingDialog(null);
	}
}
