/*
 * A bottom dialog that lets the user pick one string from a list shown on a WheelView. The caller
 * supplies the list with setExpreeList and the OK listener, then calls showDialog. showDialog
 * fills the wheel, selects the first entry and docks the window full-width at the bottom. The
 * choice is read through getPickerView, and cancel just dismisses.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.widget.WheelView;

import java.util.List;

public class ChooseExpressDialog extends Dialog implements View.OnClickListener{
	private WheelView wv;
	private Button cancelBtn,okBtn;
	private List<String> expreeList;
	private View.OnClickListener okBtnOnClickListener;
	
	public void setOkBtnOnClickListener(View.OnClickListener onClickListener) {
		this.okBtnOnClickListener = onClickListener;
	}
	
	public ChooseExpressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_choose_expreee);
		wv = (WheelView) findViewById(R.id.dialog_choose_expree_wv);
		cancelBtn = (Button) findViewById(R.id.dialog_choose_expree_cancelBtn);
		okBtn = (Button) findViewById(R.id.dialog_choose_expree_okBtn);
		cancelBtn.setOnClickListener(this);
	}
	
	public void showDialog() {
		wv.setOffset(1);
		// Items are set only while the wheel reports none, so a later setExpreeList has no effect
		// once the wheel holds items.
		if(wv.getItems() == null) {
			wv.setItems(expreeList);
		}
		wv.setSeletion(0);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.anim_dialog);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		
		// The listener is attached on each show, so the one set last before showDialog is the one
		// used; a null listener leaves OK doing nothing.
		okBtn.setOnClickListener(okBtnOnClickListener);
		show();
	}
	
	public WheelView getPickerView(){
		return wv;
	}
	
	public void setExpreeList(List<String> expreeNameList){
		this.expreeList = expreeNameList;
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this handler, so every click here closes the
		// dialog.
		dismiss();
	}
}
