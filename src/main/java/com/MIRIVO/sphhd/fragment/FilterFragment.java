/*
 * Shows one filter category's options, chosen by the "key" argument, through FilterRightAdapter,
 * and redraws them whenever a "com.MIRIVO.sphhd.action.clean" broadcast arrives. A letter side bar
 * appears when that category's keyName is "brandId" in the static filter data of FilterActivity or
 * FilterForSearchActivity. Touching a letter scrolls to that letter's first row.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MIRIVO.sphhd.FilterActivity;
import com.MIRIVO.sphhd.FilterForSearchActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.FilterRightAdapter;
import com.MIRIVO.sphhd.widget.SideBar;

public class FilterFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView lv;
	private CleanReceiver cleanReceiver;
	private FilterRightAdapter adapter;
	private int key;
	private SideBar sideBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the fragment, not just its view.
		if (cleanReceiver == null) {
			cleanReceiver = new CleanReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action.clean");
			getActivity().registerReceiver(cleanReceiver, filter);
		}
		// key indexes the static filterDataList lists read in onCreateView, so the arguments must
		// carry it.
		key = getArguments().getInt("key");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cleanReceiver != null) {
			getActivity().unregisterReceiver(cleanReceiver);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_frag, container, false);
		lv = (ListView) view.findViewById(R.id.filter_frag_lv);
		sideBar = (SideBar) view.findViewById(R.id.filter_frag_sideBar);
		if (FilterActivity.filterDataList != null && "brandId".equals(FilterActivity.filterDataList.get(key).getKeyName())) {
			sideBar.setVisibility(View.VISIBLE);
		} else {
			sideBar.setVisibility(View.GONE);
		}
		// FilterActivity's data is checked first. FilterForSearchActivity's data is consulted only
		// when the bar is still hidden, so either source can show it.
		if (sideBar.getVisibility() == View.GONE) {
			if (FilterForSearchActivity.filterDataList != null && "brandId".equals(FilterForSearchActivity.filterDataList.get(key).getKeyName())) {
				sideBar.setVisibility(View.VISIBLE);
			} else {
				sideBar.setVisibility(View.GONE);
			}
		}
		adapter = new FilterRightAdapter(key);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. A result of -1 means no
				// row for it, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					lv.setSelection(position);
				}
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap only changes that row's arrow state inside the adapter.
		adapter.changeArrowState(position);
	}
	
	class CleanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action.clean")){
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
	}
}
