/*
 * Shows a bottom sheet of share buttons whose click listeners come from the constructor.
 * showDialog sets the content, wires the buttons, shows the dialog and slides the button layout up
 * into place. The Weibo button appears only when a third listener was given, which the
 * two-listener constructor never supplies, so it is hidden there. The cancel button dismisses the
 * dialog. The views exist only after showDialog has run, so nothing may touch them earlier.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;

public class SharedDialog extends Dialog {

	private View.OnClickListener share2FriendsListener;
	private View.OnClickListener share2FriendsCircleListener;
	private View.OnClickListener share2WeiboListener;
	private LinearLayout shareLayout;
	private Button share2FriendsBtn, cancelBtn;
	private Button share2FriendsCircleBtn;
	private Button share2WeiboBtn;
	private AnimationSet animationSet;
	
	public SharedDialog(Context context, int theme,
			View.OnClickListener share2FriendsListener, View.OnClickListener share2FriendsCircleListener,
			View.OnClickListener onClickListener) {
		super(context, theme);
		this.share2FriendsListener = share2FriendsListener;
		this.share2FriendsCircleListener = share2FriendsCircleListener;
		// The third parameter becomes the Weibo button's listener.
		this.share2WeiboListener = onClickListener;
	}
	public SharedDialog(Context context,
			View.OnClickListener share2FriendsListener,
			View.OnClickListener share2FriendsCircleListener) {
		// Uses the fixed share theme, while the other constructor lets the caller pick one.
		super(context, R.style.Theme_ShareDialog);
		this.share2FriendsListener = share2FriendsListener;
		this.share2FriendsCircleListener = share2FriendsCircleListener;
	}
	
	public void showDialog() {
		// Sets the content on every call, so each showDialog call starts from fresh button views.
		setContentView(R.layout.dialog_share);
		share2FriendsBtn = (Button)findViewById(R.id.shared_dialog_shared2friend);
		share2FriendsCircleBtn = (Button)findViewById(R.id.shared_dialog_shared2friendcircle);
		shareLayout = (LinearLayout)findViewById(R.id.shared_dialog_linear);
		share2WeiboBtn = (Button)findViewById(R.id.shared_dialog_shared2weibo);
		animationSet = new AnimationSet(true);
		// Y moves from three times the layout's own height down to 0, so the buttons rise from
		// below their final spot.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,  
	                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3f,  
	                Animation.RELATIVE_TO_SELF, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(1000);
		// With the set's shared interpolator, the one-second slide first dips back, then
		// overshoots and settles.
		animationSet.setInterpolator(new AnticipateOvershootInterpolator());
		cancelBtn = (Button)findViewById(R.id.shared_dialog_cancel);
		if(share2FriendsListener != null){
			share2FriendsBtn.setOnClickListener(share2FriendsListener);
		}
		if(share2FriendsCircleListener != null){
			share2FriendsCircleBtn.setOnClickListener(share2FriendsCircleListener);
		}
		if(share2WeiboListener != null){
			share2WeiboBtn.setOnClickListener(share2WeiboListener);
		}else{
			share2WeiboBtn.setVisibility(View.GONE);
		}
		// The back key cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.anim_dialog);
		dialogWindow.setGravity(Gravity.BOTTOM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The slide starts after show(), so it plays on the displayed layout.
		show();
		shareLayout.startAnimation(animationSet);
		WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// FILL_PARENT width is applied after show() and stretches the sheet to full screen width.
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(p);
	}
			
}
