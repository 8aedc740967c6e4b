/*
 * Shows an update prompt listing each hint string from an UpdateBean. `isCancancel` picks the
 * layout. When false, the prompt cannot be dismissed by the user and shows a progress bar that
 * setBar drives. When true, it adds a cancel button that dismisses through onClick and allows
 * back-key and outside-touch cancel.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.UpdateBean;
import com.MIRIVO.sphhd.util.Util;

public class UpdateDialog extends Dialog implements View.OnClickListener{
	private ProgressBar dlBar;
	public Button updateBtn;
	public Button cancelBtn;
	private LinearLayout hintLayout;
	private ScrollView scrollView;

	public UpdateDialog(Context context, UpdateBean updateBean, boolean isCancancel) {
		super(context, R.style.dialog);
		if (!isCancancel) {
			setContentView(R.layout.dialog_update);
			updateBtn = (Button) findViewById(R.id.dialog_update_btn);
			hintLayout = (LinearLayout) findViewById(R.id.dialog_update_hint_layout);
			dlBar = (ProgressBar) findViewById(R.id.dialog_update_bar);
			scrollView = (ScrollView) findViewById(R.id.dialog_update_hint_scroll_layout);
		}else {
			setContentView(R.layout.dialog_update_cancel);
			updateBtn = (Button) findViewById(R.id.dialog_update_btn);
			hintLayout = (LinearLayout) findViewById(R.id.dialog_update_hint_layout);
			cancelBtn = (Button)findViewById(R.id.dialog_update_cancel_btn);
			scrollView = (ScrollView) findViewById(R.id.dialog_update_hint_scroll_layout);
			// Only the cancelable layout has a cancel button, so only it routes clicks to onClick.
			cancelBtn.setOnClickListener(this);
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The margin scales (dip2px(20) + 156) from a 750-wide design to the screen. For example,
		// 60 px plus 156 on a 1080 px screen gives 216*1080/750 = 311 px.
		rlp.topMargin = (Util.dip2px(context, 20) + 156)* Util.getwidth(context)
				/ 750;
		// Keeps the hint scroll area above the update button.
		rlp.addRule(RelativeLayout.ABOVE, R.id.dialog_update_btn);
		scrollView.setLayoutParams(rlp);
		setCanceledOnTouchOutside(isCancancel);
		setCancelable(isCancancel);
		// One params object is shared by every hint view, giving each a 5 dp top gap.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = Util.dip2px(context, 5);
		for (int i = 0; i < updateBean.getHints().length; i++) {
			TextView hintTv = new TextView(context);
			hintTv.setTextColor(context.getResources().getColor(R.color.e));
			hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			hintTv.setText(updateBean.getHints()[i]);
			hintTv.setLayoutParams(llp);
			hintLayout.addView(hintTv);
		}
	}
	
	public void setBar(int currlen) {
		// `dlBar` is null in the cancelable layout, so progress updates are ignored there.
		if (dlBar != null) {
			dlBar.setProgress(currlen);;
		}
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
