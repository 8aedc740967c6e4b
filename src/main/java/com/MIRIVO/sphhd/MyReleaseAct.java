/*
 * A "my releases" screen with three tabs: a ViewPager holds WattingCheckFragment, SalesFragment
 * and SoldFragment, and a cursor image slides under the tab label that is selected. A tap on a tab
 * label logs a Umeng event, switches the page and moves the cursor. A swipe moves it through
 * onPageSelected. currIndex records where the cursor sits, so each animation starts where the last
 * one ended. Activity results are forwarded to the Weibo SSO handler, and resume and pause are
 * reported to Umeng.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.CleanPagerAdapter;
import com.MIRIVO.sphhd.fragment.SalesFragment;
import com.MIRIVO.sphhd.fragment.SoldFragment;
import com.MIRIVO.sphhd.fragment.WattingCheckFragment;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseAct extends BaseTouchBackActivity implements OnClickListener,OnPageChangeListener{
	private ViewPager viewPager;
	private ImageButton backBtn;
	private TextView titleTv,waittingCheckTv,salesTv,soldTv;
	private static final int pageSize = 3;
	private ImageView imageView;
	/**
	 * Left margin that centres the cursor bitmap within one third of the screen width.
	 */
	private int offset = 0;
	/**
	 * Tab index the cursor currently rests on; the start point of the next animation.
	 */
	private int currIndex = 0; 
	private int bmpW; 
	private int onebmpW; 
	private List<Fragment> fragments;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_release);
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))){
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		viewPager = (ViewPager) findViewById(R.id.activity_my_release_viewpager);
		waittingCheckTv = (TextView) findViewById(R.id.activity_my_release_waittingCheckTv);
		salesTv = (TextView) findViewById(R.id.activity_my_release_salesTv);
		soldTv = (TextView) findViewById(R.id.activity_my_release_soldTv);
		imageView = (ImageView) findViewById(R.id.activity_my_release_cursor);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		waittingCheckTv.setOnClickListener(this);
		salesTv.setOnClickListener(this);
		soldTv.setOnClickListener(this);

		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // With a 1080-pixel screen and a 200-pixel bitmap: (360 - 200) / 2 = 80, centring the
        // cursor under the first tab.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();  
        matrix.postTranslate(offset, 0);  
        imageView.setImageMatrix(matrix);  
        titleTv.setText("我的发布");
        fragments= new ArrayList<Fragment>();
        fragments.add(new WattingCheckFragment());
        fragments.add(new SalesFragment());
        fragments.add(new SoldFragment());
        // Fragment order fixes the tab indexes: 0 waiting check, 1 on sale, 2 sold.
        viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab tap logs its own analytics event before switching page and moving the cursor.
		case R.id.activity_my_release_waittingCheckTv:
			MobclickAgent.onEvent(this, "tab_watting_check");
			viewPager.setCurrentItem(0);
			startAnimation(0);
			break;
		case R.id.activity_my_release_salesTv:
			MobclickAgent.onEvent(this, "tab_sales");
			viewPager.setCurrentItem(1);
			startAnimation(1);
			break;
		case R.id.activity_my_release_soldTv:
			MobclickAgent.onEvent(this, "tab_sold");
			viewPager.setCurrentItem(2);
			startAnimation(2);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		startAnimation(position);
		
	}
	/**
	 * One tab step is offset * 2 + bmpW, about a third of the screen; with offset 80 and bmpW 200
	 * it is 360, so moving from tab 0 to tab 2 translates from 0 to 720. fillAfter keeps the
	 * cursor at the end point, because the animation does not move the view itself.
	 */
	private void startAnimation(int position){
		onebmpW = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(200);
		imageView.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs matching onResume and onPause calls.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The static Weibo SSO handler gets the result only when one has been set up.
		if (WeiboUtils.mSsoHandler != null) {
            WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
}
