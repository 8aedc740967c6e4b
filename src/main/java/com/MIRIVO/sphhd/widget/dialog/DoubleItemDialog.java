/*
 * Centered two-choice dialog whose top and bottom text items both forward to one caller-supplied
 * listener. showDialog inflates the layout, wires both items, applies the window settings and
 * shows the dialog; tapping outside closes it.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;

/**
 * 带两个选项的Dialog
 */
public class DoubleItemDialog extends Dialog {
	//topbtn
	private TextView topBtn;
	//bottombtn
	private TextView bottomBtn;
	//dialog的window
	private Window window = null;
	//事件监听器
	private View.OnClickListener onClickListener;

	public DoubleItemDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnClickListener(View.OnClickListener l){
		this.onClickListener =l;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_double_item);
		topBtn = (TextView) findViewById(R.id.dialog_double_item_top_btn);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener receives the tapped TextView itself, so it tells the choices apart
				// by comparing it with the top or bottom item. The field is read at tap time, so
				// it must be set before any tap.
				onClickListener.onClick(topBtn);
			}
		});
		bottomBtn = (TextView) findViewById(R.id.dialog_double_item_bottom_btn);
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickListener.onClick(bottomBtn);
			}
		});
		windowDeploy();
		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * 设置窗口属性,居中显示.
	 */
	public void windowDeploy() {
		window = getWindow();
		window.setWindowAnimations(R.style.dialogAccusationWindowAnim);// 显示动画
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

}
