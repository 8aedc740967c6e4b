/*
 * Hosts three child list fragments (newest, recommended, popular) in one container and switches
 * between them with buttons. The first child is shown with replace. Later switches hide the
 * current child and either add or show the target, so children that were already added keep their
 * views. Fragment_Flag records which index is showing, and onClick reads it before updating it.
 * Each child gets this fragment as its click listener. The top-bar button opens the release screen
 * when logged in and the login screen otherwise.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.SecondHand_ListAct;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二手fragment
 */
public class SecondHandFragment extends Fragment implements View.OnClickListener{
	/**
	 * A child fragment manager, so the three lists live inside this fragment.
	 */
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Index 0 is newest, 1 recommended and 2 popular; Fragment_Flag and the onClick cases use
	 * these positions.
	 */
	private List<Fragment> fragments;
	private TextView titleTv;

	/**
	 * Index into fragments of the child now showing; it starts at 0 to match the child shown by
	 * init.
	 */
	private int Fragment_Flag = 0;
	private RelativeLayout takePhotoBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.secondhand_fragment, container,false);
		view.findViewById(R.id.top_bar_backBtn).setVisibility(View.INVISIBLE);
		titleTv = (TextView) view.findViewById(R.id.top_bar_titleTv);
		takePhotoBtn = (RelativeLayout) view.findViewById(R.id.top_bar_rightBtn);
		titleTv.setText("心上-闲置交易");
		takePhotoBtn.setOnClickListener(this);
		init();
		return view;
	}	
	
	private void init() {
		// 三个按钮的切换页面
		SecondHandNewFragment secondHandNewFragment = new SecondHandNewFragment();
		// Each child receives this fragment as its listener, so the tab and filter ids handled in
		// onClick are dispatched here.
		secondHandNewFragment.setOnClickListener(this);
		
		SecondHandRecommendFragment secondHandRecommendFragment = new SecondHandRecommendFragment();
		secondHandRecommendFragment.setOnClickListener(this);
		
		SecondHandPopularFragment secondHandPopularFragment = new SecondHandPopularFragment();
		secondHandPopularFragment.setOnClickListener(this);

		fManager = getChildFragmentManager();
		fragments = new ArrayList<Fragment>();
		fragments.add(secondHandNewFragment);
		fragments.add(secondHandRecommendFragment);
		fragments.add(secondHandPopularFragment);
		
		// Only the first display uses replace; every later switch goes through the two-argument
		// overload.
		SwitchFragment(fragments.get(0));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_rightBtn://发起闲置信息按钮
			MobclickAgent.onEvent(getActivity(), "release_secondhand");
			// Logged-in users go straight to the release screen; others are sent to login, with an
			// analytics event that records where they came from.
			if (PreferenceUtils.isLogin(getActivity())) {
				Intent releaseIntent = new Intent(getActivity(),
						ReleaseSecondHandAct.class);
				startActivity(releaseIntent);
				// 进入动画
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			} else {// 未登录时跳转到登录页面
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("from", "release_secondhand");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.secondhand_fragment_newBtn://最新
		case R.id.secondhand_fragment_newBtn2://最新
			// The old index is read for hide before Fragment_Flag is overwritten. For example,
			// showing popular (2) and tapping newest hides fragments[2], shows fragments[0] and
			// sets the flag to 0. Each pair of ids maps to the same tab.
			SwitchFragment(fragments.get(Fragment_Flag), fragments.get(0));
			Fragment_Flag = 0;
			break;
		case R.id.secondhand_fragment_recommendBtn://推荐
		case R.id.secondhand_fragment_recommendBtn2://推荐
			SwitchFragment(fragments.get(Fragment_Flag), fragments.get(1));
			Fragment_Flag = 1;
			break;
		case R.id.secondhand_fragment_popularBtn://人气
		case R.id.secondhand_fragment_popularBtn2://人气
			SwitchFragment(fragments.get(Fragment_Flag), fragments.get(2));
			Fragment_Flag = 2;
			break;
		case R.id.secondhand_fragment_screenedBtn://筛选按钮
		case R.id.secondhand_fragment_screenedBtn2://筛选按钮
			// Uses MainActivity.INSTANCE as the intent context; when it is null, the tap does
			// nothing.
			if (MainActivity.INSTANCE != null) {
				startActivity(new Intent(MainActivity.INSTANCE, SecondHand_ListAct.class).putExtra("isUnShowFilterAct", false));
				MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;
		}
	}
	
	/**
	 * Replaces whatever the container holds; a null argument is ignored.
	 */
	private void SwitchFragment(Fragment first_f){
		if(first_f != null){
			fTransaction = fManager.beginTransaction();
			fTransaction.replace(R.id.secondhand_fragment_container, first_f).commit();
		}
	}
	
	private void SwitchFragment(Fragment from_f, Fragment to_f) {
		System.gc();
		// Nothing happens when either fragment is null or the target is already the current one.
		if (from_f != null && to_f != null && from_f != to_f) {
			fTransaction = fManager.beginTransaction();
			// The first switch to a child adds it to the container, and later switches only show
			// it. For example, the first tap on recommended adds fragments[1], and a later return
			// to it calls show.
			if (!to_f.isAdded()) {
				fTransaction.hide(from_f).add(R.id.secondhand_fragment_container, to_f).commit();
			} else {
				fTransaction.hide(from_f).show(to_f).commit();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("二手首页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("二手首页面");
	}
}
