/*
 * Dialog subclass that adds only two constructors: one with the default theme, one with a given
 * theme.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 交互时显示的dialog
 * 
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme, int layout) {
		super(context, theme);
	}
}
