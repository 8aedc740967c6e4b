/*
 * Centered, non-cancelable help card whose background image the caller chooses; it closes only
 * through its OK button. Each showDialog call inflates the layout, optionally swaps the
 * background, applies the window settings and shows the dialog.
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
 * 宝贝信息填写说明
 * 
 */
public class ReleaseEgDialog extends Dialog {
	private ImageButton okBtn;
	private Window window = null;

	public ReleaseEgDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog(int BtnContentResId) {
		setContentView(R.layout.dialog_release_eg_main);
		// Resource ids are positive, so 0 or a negative value keeps the layout's own background.
		if (BtnContentResId > 0) {
			findViewById(R.id.dialog_release_eg_main_layout).setBackgroundResource(BtnContentResId);;
		}
		okBtn = (ImageButton) findViewById(R.id.dialog_release_eg_main_okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		windowDeploy();
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		show();
	}

	/**
	 * 设置窗口属性,居中显示.
	 */
	public void windowDeploy() {
		window = getWindow();
		window.setWindowAnimations(R.style.dialogShareWindowAnim);// 显示动画
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
