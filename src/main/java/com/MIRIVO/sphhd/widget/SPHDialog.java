/*
 * Shows a message dialog with one, two or three buttons. The setters only store values, and show()
 * applies them to the views, so configuration must come before show(). Touches outside never close
 * it, and the back key is swallowed unless `setCancelable(true)` was called. Button listeners come
 * from the constructor or the setters and are attached only when non-null.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;

public class SPHDialog extends Dialog{
	private String titleText;
	/**
	 * The left button defaults to the "取消" text, while the right button has no default text.
	 */
	private String leftText = "取消", rightText;
	/**
	 * A value of 1 hides the right button, and 3 also shows the bottom text; any other value gives
	 * the plain two-button layout.
	 */
	private int btnCount = 2;
	public TextView bottomTextView;
	private TextView msgT, titleT;
	private String bottomText;
	private AutofitButton leftBtn,rightBtn;
	private Context context;
	private View.OnClickListener leftonClickListener,rightonClickListener;
	private String msg;
	private boolean isCancelable = false;
	
	public SPHDialog(Context context, View.OnClickListener leftonClickListener, View.OnClickListener rightonClickListener) {
		super(context, R.style.dialog);
		this.context = context;
		this.leftonClickListener = leftonClickListener;
		this.rightonClickListener = rightonClickListener;
		setContentView(R.layout.dialog_sph);
		setCanceledOnTouchOutside(false);
		msgT = (TextView)findViewById(R.id.dialog_sph_msg);
		leftBtn = (AutofitButton)findViewById(R.id.dialog_sph_btn_left);
		rightBtn = (AutofitButton)findViewById(R.id.dialog_sph_btn_right);
		bottomTextView = (TextView)findViewById(R.id.dialog_sph_bottom_btn);
		titleT = (TextView)findViewById(R.id.dialog_sph_title);
	}
	
	public void setTitle(String title){
		this.titleText = title;
	}
	
	public void setMessage(String msg){
		this.msg = msg;
	}
	
	/**
	 * 设置按钮数量
	 * @param btnCount
	 */
	public void setBtnCount(int btnCount){
		this.btnCount = btnCount;
		
	}
	
	/**
	 * 设置左侧按钮文字
	 * @param leftText
	 */
	public void setleftBtnText(String leftText){
		this.leftText = leftText;
	}
	
	/**
	 * 设置右侧按钮文字
	 * @param rightText
	 */
	public void setrightBtnText(String rightText){
		this.rightText = rightText;
	}
	
	/**
	 * 设置是否可以取消对话框
	 * @param Cancelable
	 */
	@Override
	public void setCancelable(boolean Cancelable){
		// Only records the flag, which onKeyDown reads to decide whether the back key may close
		// the dialog.
		this.isCancelable = Cancelable;
	}
	
	public void setBottomText(String bottomText){
		this.bottomText = bottomText;
	}
	
	public void setLeftOnClickListener(View.OnClickListener leftonClickListener){
		this.leftonClickListener = leftonClickListener;
	}
	
	public void setRightOnClickListenr(View.OnClickListener rightonClickListener){
		this.rightonClickListener = rightonClickListener;
	}
	
	@Override
	public void show(){
		setCancelable(isCancelable);
		msgT.setText(msg);
		// The title view is made visible only when a title was set; otherwise it keeps its layout
		// default.
		if(titleText != null){
			titleT.setVisibility(View.VISIBLE);
			titleT.setText(titleText);
		}
		if(btnCount == 1){
			leftBtn.setText(leftText);
			if(leftonClickListener != null){
				leftBtn.setOnClickListener(leftonClickListener);
			}
			rightBtn.setVisibility(View.GONE);
			// The single button takes 350/750 of the screen width, for example 350*1080/750 = 504
			// px on a 1080 px screen. Multiplying before dividing avoids losing precision to
			// integer division.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(350*Util.getwidth(context)/750, LinearLayout.LayoutParams.MATCH_PARENT);
			leftBtn.setLayoutParams(params);;
		}else if(btnCount == 3){
			// The bottom text view is shown only in the three-button mode.
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(bottomText);
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if(leftonClickListener != null){
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if(rightonClickListener != null){
				rightBtn.setOnClickListener(rightonClickListener);
			}
		}else{
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			if(leftonClickListener != null){
				leftBtn.setOnClickListener(leftonClickListener);
			}
			if(rightonClickListener != null){
				rightBtn.setOnClickListener(rightonClickListener);
			}
		}
		super.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent es) {
		// Returning true consumes BACK, so a non-cancelable dialog stays open.
		if (!isCancelable && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, es);
	}
	
	@Override
	public void hide() {
		// Hiding also dismisses, so the dialog is removed rather than left invisible.
		super.hide();
		this.dismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
