/*
 * Base for plain screens. onCreate runs the three abstract hooks setContentView, findView and init
 * in that order, so subclasses look up views only after the layout is set and wire them up in
 * init. Back handling reopens SplashActivity when no MainActivity instance exists and fewer than
 * two activities are tracked. Touches hide the soft keyboard.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;

public abstract class BaseActivity extends FragmentActivity {
	public Bundle bundle;
	 /** 成功 */
    public static final String SUCCESS="Success";

    /** 错误信息 */
    public static final String ERRORMESSAGE = "ErrorMessage";
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the saved state so subclasses can read it after onCreate.
		this.bundle=savedInstanceState;
		setContentView();
		findView();
		init();

	}

	protected abstract void setContentView();

	protected abstract void findView();

	protected abstract void init();

	@Override
	public void onBackPressed() {
		// If MainActivity.INSTANCE is null and only this one activity is tracked, as when a screen
		// is opened directly, back leads to SplashActivity instead of simply closing.
		if (MainActivity.INSTANCE == null && ExitAppUtils.getInstance().getList().size() < 2) {// 如果是app首次开启 
		    Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
		}
	}
	
	/**
	 * Same rule as onBackPressed, for buttons that call it directly.
	 */
	protected void back() {
		if (MainActivity.INSTANCE == null && ExitAppUtils.getInstance().getList().size() < 2) {// 如果是app首次开启 
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
		}
	}

	/**
	 * 点击屏幕外键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			Util.hideInputMethod(this);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog this activity left open.
		ViewUtils.dismissLoadingDialog(this);
	}
}
