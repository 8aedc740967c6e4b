/*
 * Recommended tab of the second-hand list: sets sortType to 2 before the shared base view setup
 * runs, and reports page start and end for analytics.
 */
package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 推荐
 */

public class SecondHandRecommendFragment extends BaseSecondHandFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before calling the base onCreateView, so the value is already set while it
		// runs.
		sortType = 2;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("二手首页面_推荐");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("二手首页面_推荐");
	}
}
