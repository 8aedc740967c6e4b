/*
 * Base for screens that close by swiping. onCreate sets up a SlidingMenu with an empty transparent
 * behind view, and opening that menu finishes the activity. After the sliding setup it runs the
 * setContentView, findView and init hooks in order. onResume picks the touch mode above from how
 * many activities ExitAppUtils tracks, and back handling follows the same Splash rule as
 * BaseActivity.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sphhd.lib.SlidingMenu;
import com.MIRIVO.sphhd.lib.app.SlidingActivityHelper;
import com.MIRIVO.sphhd.lib.app.SlidingFragmentActivity;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;

public abstract class BaseTouchBackActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenedListener{
	
	 /** 成功 */
    public static final String SUCCESS="Success";

    /** 错误信息 */
    public static final String ERRORMESSAGE = "ErrorMessage";
    
    protected SlidingMenu mSlidingMenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// mHelper is assigned first because all of the sliding setup below runs before
    	// super.onCreate.
    	mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
		
		// An empty, full-size, transparent view is the menu content, so the menu shows nothing of
		// its own.
		View behindView = new View(this);
		behindView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		behindView.setBackgroundColor(getResources().getColor(R.color.transparent));
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidth(10);
		mSlidingMenu.setShadowDrawable(R.drawable.slide_shadow);
		
		//设置滑动时主页面开放的距离
		mSlidingMenu.setBehindOffset(0);
		mSlidingMenu.setFadeDegree(0.35f);
		
		mSlidingMenu.setMode(0);// 单侧滑动
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setOnOpenedListener(this);
		
		setBehindContentView(behindView);
		
		super.onCreate(savedInstanceState);
		
        setContentView();
        findView();
        init();
    }

	protected abstract void setContentView();
    protected abstract void findView();
    protected abstract void init();
    
    @Override
    public void onOpened() {// 滑动屏幕后关闭本Activity
    	// Finishing on open turns the slide gesture into a close, without the Splash check that
    	// back applies.
    	finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if(ExitAppUtils.getInstance().getList()!= null
				&& ExitAppUtils.getInstance().getList().size() >= 2){
			// With two or more tracked activities the mode is 0, otherwise 2, so the swipe setting
			// differs when this is the only screen.
			mSlidingMenu.setTouchModeAbove(0);
		}else{
			mSlidingMenu.setTouchModeAbove(2);
		}
		
	}

	@Override
	public void onBackPressed() {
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

	@Override
	public void finish() {
		super.finish();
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
		// Dismisses a loading dialog left open, as BaseActivity does.
		ViewUtils.dismissLoadingDialog(this);
	}
}
