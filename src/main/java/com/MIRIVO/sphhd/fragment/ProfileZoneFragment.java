/*
 * Shows a grid of profile items. When the view is created, it inflates the layout, finds the
 * GridView, and fills it with 100 identical fixed-content beans through a ProfileZoneAdapter,
 * which also receives the isSaler flag. Analytics page start and end events are sent on resume and
 * pause.
 */
package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.ProfileZoneAdapter;
import com.MIRIVO.sphhd.bean.ProfileZoneItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProfileZoneFragment extends Fragment{
	private GridView goodsGv;
	private ProfileZoneAdapter adapter;
	private boolean isSaler = false;
	private List<ProfileZoneItemBean> dataList;
	
	public ProfileZoneFragment() {
	}
	
	/**
	 * The flag is handed to the adapter in init; the no-argument constructor leaves it false.
	 */
	public ProfileZoneFragment(boolean isSaler) {
		this.isSaler = isSaler;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_zone_fragment, container, false);
		goodsGv = (GridView) view.findViewById(R.id.profile_zone_fragment_gv);
		// Must run after goodsGv is assigned, because init sets the adapter on it.
		init();
		return view;
	}
	
	private void init(){
		dataList = new ArrayList<ProfileZoneItemBean>();
		for (int i = 0; i < 100; i++) {
			dataList.add(new ProfileZoneItemBean(R.drawable.ic_launcher, "2015-09-06", "Salvatore Ferragamo", "【95新】 ¥4099"));
		}
		adapter = new ProfileZoneAdapter(dataList, isSaler);
		goodsGv.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the time spent on this
		// page is measured.
		MobclickAgent.onPageStart("卖家_买家的空间页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("卖家_买家的空间页面");
	}
}
