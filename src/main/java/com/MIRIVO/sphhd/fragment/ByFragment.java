/*
 * Lists goods supplied by the host activity, which init casts to WareListAct to call getByList.
 * Tapping a row logs an analytics event and opens WareDetailActivity with that goods id, while
 * onResume and onPause mark the start and end of an analytics page.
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

public class ByFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private List<ServiceListBean.GoodsInfo> list;
	private CleanListAdapter adapter;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no parent layout params are applied to the root view.
		view = inflater.inflate(R.layout.viewpager2_clean, null);
		findView();
		init();

		return view;
	}
	public void findView(){
		listView = (ListView) view.findViewById(R.id.cleanlist_2);
	}
	public void init(){
		// The list comes from the activity, and both the adapter and onItemClick index into this
		// same list.
		list = ((WareListAct)getActivity()).getByList();
		adapter = new CleanListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(getActivity(), "maintain_total_count");
		startActivity(new Intent(getActivity(), WareDetailActivity.class)
				.putExtra("key_product_id",
						list.get(position).getGoodsId()));
		// Custom enter/exit animations are applied right after starting the detail screen.
		getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("养护列表页");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("养护列表页");
	}

}
