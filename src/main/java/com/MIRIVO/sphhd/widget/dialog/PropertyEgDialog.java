/*
 * Centered, non-cancelable dialog that lists title and content rows under a heading and closes
 * only through its OK button. The row data and heading are fixed at construction. showDialog
 * inflates the main layout and adds one inflated row per usable entry. It then applies the window
 * settings and shows the dialog.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;

import java.util.List;

/**
 * 属性详情
 * 
 */
public class PropertyEgDialog extends Dialog {
	/**
	 * Each array holds a title at index 0 and content at index 1.
	 */
	private List<String[]> contentList;
	private Context context;
	private TextView topTitleTv;
	private LinearLayout layout;
	private String topTitleStr;
	// 确定按钮
	private Button okBtn;
	private Window window = null;

	public PropertyEgDialog(Context context, int theme, List<String[]> contentList,
			String topTitleStr) {
		super(context, theme);
		this.context = context;
		this.contentList = contentList;
		this.topTitleStr = topTitleStr;
	}

	public void showDialog() {
		// The layout is inflated again on each call, giving a fresh row container, so repeated
		// calls do not stack rows.
		setContentView(R.layout.dialog_property_eg_main);
		topTitleTv = (TextView) findViewById(R.id.dialog_property_eg_main_topTitleTv);
		layout = (LinearLayout) findViewById(R.id.dialog_property_eg_main_layout);

		if (contentList != null) {
			for (String[] contents : contentList) {
				// Null entries and arrays shorter than two are skipped, and elements past index 1
				// are ignored, e.g. {" Size ", " M ", "x"} gives title "Size" and content "M".
				if (contents != null && contents.length >= 2) {
					View contentView = LayoutInflater.from(context).inflate(
							R.layout.dialog_property_item, null);
					TextView titleTv = (TextView) contentView
							.findViewById(R.id.dialog_property_item_titleTv);
					TextView contentTv = (TextView) contentView
							.findViewById(R.id.dialog_property_item_contentTv);
					
					titleTv.setText(contents[0].trim());
					contentTv.setText(contents[1].trim());
					layout.addView(contentView);
				}
			}
		}

		topTitleTv.setText(topTitleStr);
		okBtn = (Button) findViewById(R.id.dialog_property_eg_main_okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		windowDeploy();
		// With both flags false, neither the back key nor an outside tap closes the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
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
