/*
 * Shows a bottom-anchored dialog with three buttons and exposes them as public fields for callers
 * to attach listeners. `dismiss` and `hide` act on that inner dialog, not on this outer one.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;

import com.MIRIVO.sphhd.R;

public class PopDialog extends Dialog{
	private Dialog dialog;				//对话框
	private Context context;
	public Button btn1,btn2,btn3;		//三个按钮
 
	public PopDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * Each call builds a new inner dialog and rebinds `btn1` to `btn3`, so listeners must be set
	 * after this call to reach the visible buttons.
	 */
	public void showDialog(){
		dialog=new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dialog_pop);
		btn1=(Button) dialog.findViewById(R.id.dialog_pop_btn1);
		btn2=(Button) dialog.findViewById(R.id.dialog_pop_btn2);
		btn3=(Button) dialog.findViewById(R.id.dialog_pop_btn3);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.anim_dialog);
		dialog.show();
	}
	
	@Override
	public void dismiss() {
		if(dialog!=null)
			dialog.dismiss();
	}
	@Override
	public void hide() {
		dialog.hide();
	}

}
