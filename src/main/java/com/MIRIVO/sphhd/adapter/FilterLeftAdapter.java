/*
 * Shows the left-hand filter categories held in the static filterDataList of either FilterActivity
 * or FilterForSearchActivity. The selection flag lives on the FilterBean objects in that shared
 * list, so it outlasts this adapter. changeItemSelect marks a single bean as selected and
 * refreshes the list, and getView paints the selected row with one background color and every
 * other row with another.
 */
package com.MIRIVO.sphhd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.FilterActivity;
import com.MIRIVO.sphhd.FilterForSearchActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.FilterBean;

public class FilterLeftAdapter extends FatherBaseAdapter {

	static class ViewHolder {
		TextView tv;
	}
	
	/**
	 * Walks the whole active list, setting sel to true at selPosition and false everywhere else,
	 * so an out-of-range selPosition leaves nothing selected. When FilterActivity's list is null,
	 * the loop bound reads FilterForSearchActivity's list directly and throws if that list is null
	 * too.
	 */
	public void changeItemSelect(int selPosition) {
		for (int i = 0; i < (FilterActivity.filterDataList != null ? FilterActivity.filterDataList.size() : FilterForSearchActivity.filterDataList.size()); i++) {
			if (i == selPosition) {
				if (FilterActivity.filterDataList != null) {
					FilterActivity.filterDataList.get(i).setSel(true);
				}else {
					FilterForSearchActivity.filterDataList.get(i).setSel(true);
				}
				
			}else {
				if (FilterActivity.filterDataList != null) {
					FilterActivity.filterDataList.get(i).setSel(false);
				}else {
					FilterForSearchActivity.filterDataList.get(i).setSel(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns zero only when both static lists are null.
		return FilterActivity.filterDataList!= null ? FilterActivity.filterDataList.size()
				: (FilterForSearchActivity.filterDataList != null ? FilterForSearchActivity.filterDataList.size() : 0);
	}

	@Override
	public FilterBean getItem(int position) {
		// Checks FilterForSearchActivity's list first when it is non-null, which is the reverse of
		// the order used in getCount.
		return (FilterForSearchActivity.filterDataList == null) ? FilterActivity.filterDataList.get(position) : FilterForSearchActivity.filterDataList.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_left_item, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.filter_left_item_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(getItem(position).getSearchName());
		
		// The background is set in both branches because a recycled row may still carry the
		// previous item's color.
		if (getItem(position).isSel()) {
			holder.tv.setBackgroundColor(Color.parseColor("#fc655e"));
		}else {
			holder.tv.setBackgroundColor(Color.parseColor("#333333"));
		}
		
		return convertView;
	}

}
