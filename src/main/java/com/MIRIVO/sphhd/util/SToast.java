/*
 * Shows short toasts, with the last toast and its message held in static fields shared by both
 * overloads. A repeat of the same message cancels the visible toast before showing the new one,
 * instead of queuing behind it.
 */
package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.widget.Toast;

public class SToast {
	private static Toast toast;
	private static Object toastMessage = ""; // 缓存Toast消息的文本内容
	/**
	 * 构造函数
	 */
	public SToast() {
	}

	/**
	 * 设置Toast提示的信息
	 * 
	 */
	public static void showToast(String toasttext, Context context) {
		if (toastMessage == null || toasttext == null)
			return;

		if (toast != null) {
			// A different message leaves the earlier toast showing; only an equal String cancels
			// it.
			if (toastMessage.equals(toasttext))
				toast.cancel();
		}

		if (context != null) {
			if (!toasttext.equals(toastMessage))
				toastMessage = toasttext;

			toast = Toast.makeText(context, toasttext, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	public static void showToast(int resid, Context context) {
		if (toastMessage == null)
			return;

		if (toast != null) {
			if (toastMessage.equals(resid))
				toast.cancel();
		}

		if (context != null) {
			if (!toastMessage.equals(resid))
				toastMessage = resid;

			toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
