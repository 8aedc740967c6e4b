/*
 * Newest tab of the second-hand list: sets sortType to 1 before the shared base view setup runs,
 * and reports page start and end for analytics.
 */
package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 最新
 */

public class SecondHandNewFragment extends BaseSecondHandFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before calling the base onCreateView, so the value is already set while it
		// runs.
		sortType = 1;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("二手首页面_最新");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("二手首页面_最新");
	}
}
