/*
 * Bottom-anchored, full-width menu that shows one button per name and reports the tapped button's
 * numeric code. Callers pass names, codes and a listener through the setters, then call
 * showDialog, which rebuilds every button from those fields. A tap hides the dialog before the
 * button's id goes to the listener. Names and codes are matched by index, so the code array needs
 * at least as many entries as the name array.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.listener.ITypeClickListener;
import com.MIRIVO.sphhd.util.Util;

/**
 * 业务分类选择 dialog
 * 
 */
public class ChooseTypeDialog extends Dialog {

	private Context context;
	/** 记录名称的数组 **/
	private String[] buttonName;
	/** 记录ID的数组 **/
	private String[] buttonCode;
	/** 记录显示按钮个数 **/
	private int buttonSize;
	/** 监听 **/
	private ITypeClickListener listener;

	private LinearLayout rootLayout;

	public ChooseTypeDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 显示dialog
	 */
	public void showDialog() {
		// One shared params object gives each button full width and a 50dp height.
		LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(context, 50));
		rootLayout.removeAllViews();
		for (int i = 0; i < buttonSize; i++) {
			Button button = new Button(context);
			button.setText(buttonName[i]);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setTextColor(context.getResources().getColor(
					R.color.black));
			button.setBackgroundResource(R.drawable.item_selector);
			button.setLayoutParams(llp);
			try {
				// The code string becomes the view id, e.g. "12" gives id 12. A code that is not
				// an integer, or is null, falls back to id 0, so several buttons can report 0.
				button.setId(Integer.valueOf(buttonCode[i]));
			} catch (NumberFormatException e) {
				button.setId(0);
			}
			// With no listener set, the buttons are still shown but taps are ignored.
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is hidden before the listener runs, so the listener may open
						// another view or call showDialog again.
						hide();
						listener.onClick(v.getId());
					}
				});
			}
			// The root is emptied at the start of each call, so calling showDialog again shows
			// every button once.
			rootLayout.addView(button);
		}

		setContentView(rootLayout);
		Window window = getWindow();
		window.setWindowAnimations(R.style.anim_dialog);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full width and pinned to the bottom; the transparent window background leaves only the
		// buttons' own backgrounds visible.
		wl.width = LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		show();
	}

	/**
	 * 设置显示的按钮名
	 * 
	 * @param buttonName
	 */
	public void setButtonName(String... buttonName) {
		this.buttonName = buttonName;
		this.buttonSize = buttonName.length;
	}

	/**
	 * 设置与按钮对应的业务编码
	 * 
	 * @param buttonCode
	 */
	public void setButtonCode(String... buttonCode) {
		this.buttonCode = buttonCode;
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setITypeClickListener(ITypeClickListener listener) {
		this.listener = listener;
	}

}
