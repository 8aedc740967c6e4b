/*
 * Shows the list of goods supplied by the host WareListAct and opens a detail screen for a tapped
 * row. onCreateView inflates the layout, then findView finds the ListView, then init binds the
 * adapter, so init must run after findView. A tap logs an analytics event, then starts
 * WareDetailActivity with the goods id. onResume and onPause report the page's start and end to
 * analytics.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.adapter.CleanListAdapter;
import com.MIRIVO.sphhd.bean.ServiceListBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 维修列表Fragment
 */
public class WxFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private View view;
	private ListView listView;
	private CleanListAdapter adapter;
	private List<ServiceListBean.GoodsInfo> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.viewpager3_clean, null);
		findView();
		init();
		return view;
	}
	/**
     * 查找View控件
     */
	public void findView(){
		listView=(ListView) view.findViewById(R.id.cleanlist_3);
	}
	/**
     * 初始化
     */
	public void init() {
		// The cast assumes the host is a WareListAct; this one list backs both the adapter and the
		// click lookup.
		list = ((WareListAct)getActivity()).getWxList();
		adapter =new CleanListAdapter(getActivity(),list);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MobclickAgent.onEvent(getActivity(), "maintain_total_count");
    	// The position indexes the list directly, so adapter rows must match list order.
    	startActivity(new Intent(getActivity(),WareDetailActivity.class)
		.putExtra("key_product_id", list.get(position).getGoodsId()));
    	getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("维修列表页");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("维修列表页");
	}
}
