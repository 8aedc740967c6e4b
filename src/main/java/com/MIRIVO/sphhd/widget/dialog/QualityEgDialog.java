/*
 * Full-screen, centered dialog that renders a delimited description string as a stack of text
 * blocks under a title. The constructor splits the string into segments. showDialog inflates the
 * layout, builds one vertical block per segment, wires the OK button to dismiss and shows the
 * dialog. The back key closes it; an outside tap does not.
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
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;

/**
 * 宝贝档次说明
 * 
 */
public class QualityEgDialog extends Dialog {
	private String title;
	private String[] desc;
	private Context context;
	private TextView titleTv;
	private LinearLayout descLayout;
	// 确定按钮
	private Button okBtn;
	private Window window = null;

	public QualityEgDialog(Context context, int theme, String desc, String title) {
		super(context, theme);
		// split takes a regex, so the pipe is escaped, e.g. "A-good|plain" gives two segments. The
		// string must not be null.
		this.desc = desc.split("\\|");
		this.title = title;
		this.context = context;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_quality_eg_main);
		titleTv = (TextView) findViewById(R.id.dialog_quality_eg_main_titleTv);
		descLayout = (LinearLayout) findViewById(R.id.dialog_quality_eg_main_detailLayout);
		titleTv.setText(title);

		LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Shared by every block: full width, with a 30dp gap above each block.
		LinearLayout.LayoutParams tablp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tablp.topMargin = Util.dip2px(context, 30);

		for (String dd : desc) {
			LinearLayout tab = new LinearLayout(context);
			TextView smallTv = new TextView(context);
			tab.setOrientation(LinearLayout.VERTICAL);
			smallTv.setLayoutParams(llp);
			tab.setLayoutParams(tablp);
			tab.setPadding(Util.dip2px(context, 20), 0, Util.dip2px(context, 20), 0);
			smallTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			smallTv.setTextColor(context.getResources().getColor(R.color.d));
			smallTv.setPadding(Util.dip2px(context, 10), 0, 0, 0);
			// A segment with a hyphen yields a 16sp heading from the part before it and 13sp text
			// from the part after; any parts after the second are dropped. "A-good" gives heading
			// "A" and text "good". "plain" gives text only. "A-" also gives text only, because
			// split drops trailing empty strings.
			String[] desces = dd.split("-");
			if (desces.length > 1) {
				TextView bigTv = new TextView(context);
				bigTv.setLayoutParams(llp);
				bigTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				bigTv.setTextColor(context.getResources().getColor(R.color.black));
				bigTv.setText(desces[0]);
				smallTv.setText(desces[1]);
				tab.addView(bigTv);
			} else {
				smallTv.setText(desces[0]);
			}
			tab.addView(smallTv);
			descLayout.addView(tab);
		}

		okBtn = (Button) findViewById(R.id.dialog_quality_eg_main_okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		windowDeploy();
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		show();
	}

	/**
	 * 设置窗口属性,居中全屏显示.
	 */
	public void windowDeploy() {
		// 设置窗口大小
		window = getWindow();
		window.setWindowAnimations(R.style.dialogAccusationWindowAnim);// 显示动画
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = LayoutParams.MATCH_PARENT; // 设置宽度
		wl.height = LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
	}
}
