/*
 * Bottom sheet that offers two choices, each with a help link, plus a close button. The
 * constructor inflates the layout and wires the close button to this class's onClick, which
 * dismisses the dialog. The four setters store listeners that showDialog attaches to the two
 * choice buttons and the two help links. showDialog then shows the full-width window at the
 * bottom.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;

/**
 * 宝贝发布选择对话框
 * 
 */
public class ReleaseDialog extends Dialog implements View.OnClickListener {

	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener leftHelpOnClickListener;
	private View.OnClickListener rightHelpOnClickListenr;
	private View.OnClickListener rightOnClickListener;

	private ImageButton closeBtn;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private TextView leftHelp;
	private TextView rightHelp;

	public void setLeftOnClicListenr(View.OnClickListener l) {
		leftOnClickListener = l;
	}

	public void setRightOnClicListenr(View.OnClickListener l) {
		rightOnClickListener = l;
	}
	
	public void setLeftHelpOnClicListenr(View.OnClickListener l) {
		leftHelpOnClickListener = l;
	}

	public void setRightHelpOnClicListenr(View.OnClickListener l) {
		rightHelpOnClickListenr = l;
	}
	
	public ReleaseDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_release);
		leftBtn = (ImageButton) findViewById(R.id.dialog_release_leftBtn);
		rightBtn = (ImageButton) findViewById(R.id.dialog_release_rightBtn);
		leftHelp = (TextView) findViewById(R.id.dialog_release_lefthelp);
		rightHelp = (TextView) findViewById(R.id.dialog_release_righthelp);
		closeBtn = (ImageButton) findViewById(R.id.dialog_release_closeBtn);
		
		closeBtn.setOnClickListener(this);
	}

	public void showDialog() {
		// Only non-null listeners are attached, so passing null to a setter after an earlier
		// showDialog leaves the old listener on the view.
		if (leftOnClickListener != null) {
			leftBtn.setOnClickListener(leftOnClickListener);
		}

		if (rightOnClickListener != null) {
			rightBtn.setOnClickListener(rightOnClickListener);
		}
		
		if (leftHelpOnClickListener!=null) {
			leftHelp.setOnClickListener(leftHelpOnClickListener);
		}
		
		if (rightHelpOnClickListenr!=null) {
			rightHelp.setOnClickListener(rightHelpOnClickListenr);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
		show();
	}

	@Override
	public void onClick(View v) {
			dismiss();
	}
}
