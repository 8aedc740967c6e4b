/*
 * Shows two swipeable pages, a brand fragment and a type fragment, under two clickable headers,
 * with a cursor image that slides under the selected header. On creation it may upload a
 * browsing-history record, when Util.isNeedUpHistory approves the intent's advert and modular-type
 * extras. initImageView computes the cursor geometry (offset and bmpW), which both the initial
 * animation and MyOnPageChangeListener rely on. A "tagId" extra of "2" opens on the second page.
 */
package com.MIRIVO.sphhd;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.AllTypeFragAdapter;
import com.MIRIVO.sphhd.fragment.AllType_BrandFrag;
import com.MIRIVO.sphhd.fragment.AllType_TypeFrag;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AllTypeAct extends BaseTouchBackActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView leftTv;
	private TextView rightTv;
	private ViewPager mPager;// 页卡内容
	private List<Fragment> listFragment;// Tab页面列表
	private ImageView cursor;// 动画图片
	
	private int offset = 0;// // 动画图片偏移量
	private int bmpW;// // 动画图片宽度
	private int currIndex = 0;// 当前页卡编号
	private String tagId;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_all_type_main);
		// 浏览记录
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),
				getIntent().getStringExtra("key_modularType")))
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"),"1",getIntent().getStringExtra("key_advertID"),null);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.activity_all_type_main_backBtn);
		leftTv = (TextView) findViewById(R.id.activity_all_type_leftBtn);
		rightTv = (TextView) findViewById(R.id.activity_all_type_rightBtn);
		mPager = (ViewPager) findViewById(R.id.activity_all_type_main_vPager);
		cursor = (ImageView) findViewById(R.id.activity_all_type_cursor);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		// Header indices match the fragment order: 0 is the brand page and 1 is the type page.
		leftTv.setOnClickListener(new MyOnClickListener(0));
		rightTv.setOnClickListener(new MyOnClickListener(1));
		
		// 初始化动画
		initImageView();

		tagId = getIntent().getStringExtra("tagId");

		listFragment = new ArrayList<Fragment>();
		Fragment brandFrag = new AllType_BrandFrag();
		Bundle bundle = new Bundle();
		// The "from" flag is forwarded only to the brand fragment.
		bundle.putBoolean("from", getIntent().getBooleanExtra("from", false));
		brandFrag.setArguments(bundle);
		listFragment.add(brandFrag);
		listFragment.add(new AllType_TypeFrag());

		mPager.setAdapter(new AllTypeFragAdapter(getSupportFragmentManager(),
				listFragment));
		// The listener is not attached yet, so this jump is not animated by it. The cursor is
		// therefore moved by hand and currIndex set, so the next page change starts its animation
		// from the second tab's position.
		if ("2".equals(tagId)) {
			mPager.setCurrentItem(1);
			currIndex = 1;

			Animation animation = new TranslateAnimation(offset, offset * 2
					+ bmpW, 0, 0);
			animation.setFillAfter(true);// true表示图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}else{
			mPager.setCurrentItem(0);
		}
		
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		

	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		// Centres the cursor in half of the header strip. If Util.dip2px returns 300 and the
		// bitmap is 60 wide, offset = (150 - 60) / 2 = 45.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_cursor_bg).getWidth();// 获取图片宽度
		int w = Util.dip2px(this, 150);
		offset = (w / 2 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		// Places the cursor under the first header; later TranslateAnimations move it relative to
		// this position.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初识位置
	}

	// // 头标点击监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is constructed, so bmpW and offset must already be set.
		 * With offset 45 and bmpW 60, one = 150 and two = 300.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// Each animation runs from the x shift of the current tab (currIndex) to that of the
			// selected tab (index).
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated before the animation starts, so the next selection starts from this page.
			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_all_type_main_backBtn:// 返回
			back();
			break;

		default:
			break;
		}
	}
}
