/*
 * Centered, full-width help dialog that uses one of two layouts, picked by the type given at
 * construction. The constructor inflates the layout, wires its close button to this class's
 * onClick and sets up the window, so callers can call show() directly.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.MIRIVO.sphhd.R;

/**
 * 宝贝信息填写帮助说明
 * 
 */
public class ReleaseHelpDialog extends Dialog implements View.OnClickListener {

	private ImageButton closeBtn  ;
	private Window window = null;
	private int helpType = 0;

	public ReleaseHelpDialog(Context context, int helpType) {
		super(context, R.style.Theme_LoginWarmDialog);
		this.helpType = helpType;
		// Type 1 picks the left help layout; any other value, 0 included, picks the right one.
		// getHelpType still returns the value as given.
		if ( helpType == 1 ) {
			setContentView(R.layout.dialog_release_left_help);
			closeBtn = (ImageButton) findViewById(R.id.dialog_release_left_help_close);
		} else {
			setContentView(R.layout.dialog_release_right_help);
			closeBtn = (ImageButton) findViewById(R.id.dialog_release_right_help_close);
		}
		closeBtn.setOnClickListener(this);
		windowDeploy();
	}

	/**
	 * 设置窗口属性,居中显示.
	 */
	public void windowDeploy() {
		// 设置窗口大小
		window = getWindow();
		window.setWindowAnimations(R.style.dialogShareWindowAnim);// 显示动画
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	public int getHelpType() {
		return helpType;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
