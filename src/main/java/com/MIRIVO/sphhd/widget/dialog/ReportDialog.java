/*
 * Dialog that lists caller-supplied reasons as checkboxes above a commit button. The constructor
 * inflates the layout. setReason builds the checkboxes and setCommitBtnClickListenr stores the
 * commit handler. showDialog attaches that handler, shows the dialog and then narrows the window.
 * The back key closes it; an outside tap does not.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;

/**
 * 举报
 * 
 */
public class ReportDialog extends Dialog implements View.OnClickListener{

	private LinearLayout reasonLayout;
	private String[] reasons;
	private Context context;
	private Button commitBtn;
	private View.OnClickListener commitBtnClickListenr;
	
	public ReportDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_report);
		reasonLayout = (LinearLayout) findViewById(R.id.dialog_report_reasonLinear);
		commitBtn = (Button) findViewById(R.id.dialog_report_commitBtn);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	
	public void setReason(String reason) {
		// Each call appends one checkbox per pipe-separated reason without clearing earlier ones,
		// e.g. "spam|fake" adds two.
		reasons = reason.split("\\|");
		LinearLayout.LayoutParams reasonLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(String  tmpReason  : reasons ){
			CheckBox reasonBox = new CheckBox(context);
			reasonBox.setText(tmpReason);
			reasonBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			reasonBox.setTextColor(context.getResources().getColor(R.color.black));
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.drawable_reason_right_selector);
			// setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set
			// first.
			rightDrawable.setBounds(0, 0, Util.dip2px(context,20), Util.dip2px(context,20));
			reasonLp.bottomMargin = Util.dip2px(context, 20);
			// A transparent button drawable hides the stock check mark, leaving the right-hand
			// selector drawable as the only checked indicator.
			reasonBox.setButtonDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			reasonBox.setCompoundDrawables(null, null, rightDrawable, null);
			reasonBox.setLayoutParams(reasonLp);
			reasonLayout.addView(reasonBox);
		}
	}
	
	public void setCommitBtnClickListenr(View.OnClickListener l){
		this.commitBtnClickListenr = l;
	}
	
	public void showDialog() {
		commitBtn.setOnClickListener(commitBtnClickListenr);
		show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is Util.getwidth minus 20dp, e.g. 1080 minus 60 gives 1020 where 20dp is 60px.
		lp.width = Util.getwidth(context) - Util.dip2px(context, 20);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
