/*
 * Generic over any ChooseTypeBean subtype, so callers get typed items back from getItem. Each row
 * shows the item's name.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ChooseTypeBean;

import java.util.List;

/**
 * Categories of one level, one name a row.
 */
public class ChooseTypeAdapter<T extends ChooseTypeBean> extends FatherBaseAdapter {
	private List<T> data;

	public ChooseTypeAdapter(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_type, parent, false);
			tv = (TextView) convertView.findViewById(R.id.item_choose_type_tv);
			// The row has only one view to cache, so the TextView itself serves as the tag, with
			// no holder class.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getItem(position).getName());
		return convertView;
	}
}
