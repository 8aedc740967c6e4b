/*
 * Shows the user's orders on five swipeable status pages (all, unpaid, awaiting delivery, awaiting
 * receipt, done), with a sliding indicator under the tab labels and a title dropdown that switches
 * between three order categories. setContentView inflates the layout, findView binds the views,
 * and init wires listeners and builds the pager, so init relies on fields that findView has
 * already set. Tab taps, page swipes and the starting page all go through startAnimation, which
 * moves the indicator from currIndex to the new index. Picking a category, or a child activity
 * returning RESULT_OK, calls refresh, which sets the fragments' lists refreshing.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.CleanPagerAdapter;
import com.MIRIVO.sphhd.fragment.AllOrderFragment;
import com.MIRIVO.sphhd.fragment.DoneOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitDeliverOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitReceiptOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitpayOrderFragment;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends BaseTouchBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	/**
	 * Public static handle to the live screen: set in setContentView, restored in onResume if it
	 * was cleared, and set to null in onDestroy.
	 */
	public static OrderListAct INSTANCE;
	private TextView titleTv;
	private RelativeLayout imageView;
	private ImageButton backBtn;
	/** 订单类型选择Layout */
	private LinearLayout titleLayout;
	
	private TextView allT,notmoneyT,nosendT,nogotT,doneT;
	private ViewPager viewPager;
	
	private TableRow allBtn,maintainBtn,secondBtn;
	
	private ImageView allRightImg,secondRightImg,maintainRightImg;
	
	/** 订单类型选择时下方区域，点击后收起选择Layout */
	private View bottomView;
	
	/**
	 * 0:全部订单
	 * 1:养护中心
	 * 2:闲置中心
	 */
	public int orderType;
    /**
     * 0:全部订单页面
     * 1:未付款页面
     * 2:未配货页面
     * 3:未收货页面
     * 4:已完成页面
     */
    private int orderState;
	
	/**
	 * Left margin that centers the indicator image inside one tab's width; computed once in init.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * onebmpW is the pixel distance between neighbouring tab positions, recomputed as offset * 2 +
	 * bmpW on each startAnimation call.
	 */
	private int bmpW,onebmpW;// 动画图片宽度
	
	private List<Fragment> fragments;
	
	/**
	 * Number of tabs; it divides the strip width in init and must match the five fragments whose
	 * positions onPageSelected and refresh cast by index.
	 */
	private static final int PAGESIZE = 5;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.maintain_order_list);
		// A history record is uploaded only when Util decides it is needed for the advert id and
		// modular type passed in the intent extras.
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType")))
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
       // Registers with ExitAppUtils; onDestroy removes it with delActivity.
       ExitAppUtils.getInstance().addActivity(this);
		INSTANCE = this;
	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.maintain_order_list_viewpager);
		allT = (TextView) findViewById(R.id.maintain_order_list_all);
		notmoneyT = (TextView) findViewById(R.id.maintain_order_list_notmoney);
		nosendT = (TextView) findViewById(R.id.maintain_order_list_nosend);
		nogotT = (TextView) findViewById(R.id.maintain_order_list_nogot);
		doneT = (TextView) findViewById(R.id.maintain_order_list_done);
		imageView = (RelativeLayout) findViewById(R.id.maintain_order_list_image);
		backBtn = (ImageButton) findViewById(R.id.top_bar_order_backBtn);
		
		titleTv = (TextView) findViewById(R.id.top_bar_order_titleTv);
		titleLayout = (LinearLayout) findViewById(R.id.maintain_order_list_titleLayout);
		allBtn = (TableRow) findViewById(R.id.maintain_order_list_allBtn);
		maintainBtn = (TableRow) findViewById(R.id.maintain_order_list_maintainBtn);
		secondBtn = (TableRow) findViewById(R.id.maintain_order_list_secondBtn);
		allRightImg = (ImageView) findViewById(R.id.maintain_order_list_allImg);
		secondRightImg = (ImageView) findViewById(R.id.maintain_order_list_secondImg);
		maintainRightImg = (ImageView) findViewById(R.id.maintain_order_list_maintainImg);
		bottomView = findViewById(R.id.maintain_order_list_bottomView);
		
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		allT.setOnClickListener(this);
		notmoneyT.setOnClickListener(this);
		nogotT.setOnClickListener(this);
		nosendT.setOnClickListener(this);
		doneT.setOnClickListener(this);
		
		titleTv.setOnClickListener(this);
		allBtn.setOnClickListener(this);
		maintainBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		bottomView.setOnClickListener(this);
		
		// The indicator drawable is decoded here only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The tab strip is taken to span the screen width minus 60dp.
		int screenW = dm.widthPixels - Util.dip2px(OrderListAct.this, 60f);
		// Example: a strip 1020px wide gives 204px per tab; with bmpW 100 the offset is (204 -
		// 100) / 2 = 52, so onebmpW = 52 * 2 + 100 = 204.
		offset = (screenW/PAGESIZE - bmpW)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		// Both extras default to 0 (all orders, all-orders page) when the starting intent omits
		// them.
		orderType = getIntent().getIntExtra("orderType", 0);
		orderState = getIntent().getIntExtra("orderState", 0);
		// Fragment order must match tab indices 0 to 4, because onPageSelected and refresh cast
		// each entry by its position.
		fragments = new ArrayList<Fragment>();
		fragments.add(new AllOrderFragment());
		fragments.add(new WaitpayOrderFragment());
		fragments.add(new WaitDeliverOrderFragment());
		fragments.add(new WaitReceiptOrderFragment());
		fragments.add(new DoneOrderFragment());
		viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		// Opens on the requested status page and slides the indicator there from position 0.
		viewPager.setCurrentItem(orderState);
		startAnimation(orderState);
		// orderType sets the title text and which check image shows in the dropdown; any value
		// other than 0, 1 or 2 leaves the layout's defaults.
		switch (orderType) {
		case 0:
			titleTv.setText("我的订单");
			allRightImg.setVisibility(View.VISIBLE);
			secondRightImg.setVisibility(View.GONE);
			maintainRightImg.setVisibility(View.GONE);
			break;
		case 1:
			titleTv.setText("养护订单");
			allRightImg.setVisibility(View.GONE);
			secondRightImg.setVisibility(View.GONE);
			maintainRightImg.setVisibility(View.VISIBLE);
			break;
		case 2:
			titleTv.setText("闲置订单");
			allRightImg.setVisibility(View.GONE);
			secondRightImg.setVisibility(View.VISIBLE);
			maintainRightImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (null == INSTANCE) {
			INSTANCE = this;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != INSTANCE) {
			INSTANCE = null;
		}
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * Starts at currIndex * onebmpW and ends at index * onebmpW, then stores index as the new
	 * currIndex. Example: with currIndex 1, index 3 and onebmpW 204, it moves from 204 to 612.
	 * setFillAfter keeps the image at the end position, because the view itself never moves.
	 */
	private void startAnimation(int index) {
		onebmpW = offset * 2 + bmpW; 
		Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW* index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		imageView.startAnimation(animation);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_order_backBtn:
			// The back button first closes an open category dropdown and only leaves the screen
			// when the dropdown is hidden, the same as onBackPressed.
			if(titleLayout.getVisibility()==View.VISIBLE){
				titleLayout.setVisibility(View.GONE);
			}else{
			back();
			}
			break;
		case R.id.maintain_order_list_all:
			// A tap changes the page, so onPageSelected calls startAnimation again; by then
			// currIndex already equals the target, so the second animation runs in place and the
			// call order here makes no difference.
			startAnimation(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.maintain_order_list_notmoney:
			viewPager.setCurrentItem(1);
			startAnimation(1);
			break;
		case R.id.maintain_order_list_nosend:
			viewPager.setCurrentItem(2);
			startAnimation(2);
			break;
		case R.id.maintain_order_list_nogot:
			viewPager.setCurrentItem(3);
			startAnimation(3);
			break;
		case R.id.maintain_order_list_done:
			viewPager.setCurrentItem(4);
			startAnimation(4);
			break;
		// Tapping the title opens the category dropdown.
		case R.id.top_bar_order_titleTv:
			titleLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.maintain_order_list_allBtn:
			// Picking a category updates orderType, the check image and the title, closes the
			// dropdown and reloads all five pages.
			orderType = 0;
			allRightImg.setVisibility(View.VISIBLE);
			secondRightImg.setVisibility(View.GONE);
			maintainRightImg.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			titleTv.setText("我的订单");
			refresh();
			break;
		case R.id.maintain_order_list_secondBtn:
			orderType = 2;
			allRightImg.setVisibility(View.GONE);
			secondRightImg.setVisibility(View.VISIBLE);
			maintainRightImg.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			titleTv.setText("闲置订单");
			refresh();
			break;
		case R.id.maintain_order_list_maintainBtn:
			orderType = 1;
			allRightImg.setVisibility(View.GONE);
			secondRightImg.setVisibility(View.GONE);
			maintainRightImg.setVisibility(View.VISIBLE);
			
			titleLayout.setVisibility(View.GONE);
			titleTv.setText("养护订单");
			refresh();
			break;
		// Tapping the area below the open dropdown closes it.
		case R.id.maintain_order_list_bottomView:
			titleLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// The selected label gets color b and the other four get color e; the page's list is then
		// set refreshing only if its fragment allows loading and its listView has been created.
		switch (arg0) {
		case 0:
			allT.setTextColor(getResources().getColor(R.color.b));
			notmoneyT.setTextColor(getResources().getColor(R.color.e));
			nosendT.setTextColor(getResources().getColor(R.color.e));
			nogotT.setTextColor(getResources().getColor(R.color.e));
			doneT.setTextColor(getResources().getColor(R.color.e));
			if(((AllOrderFragment)fragments.get(arg0)).isCanloading){
				if (((AllOrderFragment)fragments.get(arg0)).listView != null) {
					((AllOrderFragment)fragments.get(arg0)).listView.setRefreshing(true);
				}
			}
			break;
		case 1:
			allT.setTextColor(getResources().getColor(R.color.e));
			notmoneyT.setTextColor(getResources().getColor(R.color.b));
			nosendT.setTextColor(getResources().getColor(R.color.e));
			nogotT.setTextColor(getResources().getColor(R.color.e));
			doneT.setTextColor(getResources().getColor(R.color.e));
			if(((WaitpayOrderFragment)fragments.get(arg0)).isCanloading){
				if (((WaitpayOrderFragment)fragments.get(arg0)).listView != null) {
					((WaitpayOrderFragment)fragments.get(arg0)).listView.setRefreshing(true);
				}
			}
			break;
		case 2:
			allT.setTextColor(getResources().getColor(R.color.e));
			notmoneyT.setTextColor(getResources().getColor(R.color.e));
			nosendT.setTextColor(getResources().getColor(R.color.b));
			nogotT.setTextColor(getResources().getColor(R.color.e));
			doneT.setTextColor(getResources().getColor(R.color.e));
			if(((WaitDeliverOrderFragment)fragments.get(arg0)).isCanloading){
				if (((WaitDeliverOrderFragment)fragments.get(arg0)).listView != null) {
					((WaitDeliverOrderFragment)fragments.get(arg0)).listView.setRefreshing(true);
				}
			}
			break;
		case 3:
			allT.setTextColor(getResources().getColor(R.color.e));
			notmoneyT.setTextColor(getResources().getColor(R.color.e));
			nosendT.setTextColor(getResources().getColor(R.color.e));
			nogotT.setTextColor(getResources().getColor(R.color.b));
			doneT.setTextColor(getResources().getColor(R.color.e));
			if(((WaitReceiptOrderFragment)fragments.get(arg0)).isCanloading){
				if (((WaitReceiptOrderFragment)fragments.get(arg0)).listView != null) {
					((WaitReceiptOrderFragment)fragments.get(arg0)).listView.setRefreshing(true);
				}
			}
			break;
		case 4:
			allT.setTextColor(getResources().getColor(R.color.e));
			notmoneyT.setTextColor(getResources().getColor(R.color.e));
			nosendT.setTextColor(getResources().getColor(R.color.e));
			nogotT.setTextColor(getResources().getColor(R.color.e));
			doneT.setTextColor(getResources().getColor(R.color.b));
			if(((DoneOrderFragment)fragments.get(arg0)).isCanloading){
				if (((DoneOrderFragment)fragments.get(arg0)).listView != null) {
					((DoneOrderFragment)fragments.get(arg0)).listView.setRefreshing(true);
				}
			}
			break;
		}
		// The indicator follows swipes here as well as taps.
		startAnimation(arg0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads the lists; any other result leaves them as they are.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(titleLayout.getVisibility()==View.VISIBLE){
			titleLayout.setVisibility(View.GONE);
		}else{
		back();
		}
	}
	/**
	 * Sets every page's list refreshing, ignoring isCanloading, and skips fragments whose listView
	 * is still null because their view has not been created yet.
	 */
	private void refresh(){
		if(((AllOrderFragment)fragments.get(0)).listView!=null){
			((AllOrderFragment)fragments.get(0)).listView.setRefreshing(true);
		}
		if(((WaitpayOrderFragment)fragments.get(1)).listView!=null){
			((WaitpayOrderFragment)fragments.get(1)).listView.setRefreshing(true);
		}
		if(((WaitDeliverOrderFragment)fragments.get(2)).listView!=null){
			((WaitDeliverOrderFragment)fragments.get(2)).listView.setRefreshing(true);
		}
		if(((WaitReceiptOrderFragment)fragments.get(3)).listView!=null){
			((WaitReceiptOrderFragment)fragments.get(3)).listView.setRefreshing(true);
		}
		if(((DoneOrderFragment)fragments.get(4)).listView!=null){
			((DoneOrderFragment)fragments.get(4)).listView.setRefreshing(true);
		}
	}
	
}
