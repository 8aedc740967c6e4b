/*
 * Lists AddrBean names for one area level, with a ViewHolder caching each row's two text views. A
 * null list gives zero rows.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AddrBean;

import java.util.List;

/**
 * Areas of one level (1 province, 2 city, 3 district), one name a row; rows of levels 1 and 2 show
 * an arrow, since picking them opens the next level.
 */
public class AddrAdapter extends FatherBaseAdapter {
	private List<AddrBean> data;
	/**
	 * Kept as a string: only "3" hides the arrow, and any other value, null included, shows it.
	 */
	private String level;

	public AddrAdapter(List<AddrBean> data, String level) {
		this.data = data;
		this.level = level;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public AddrBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose_addr, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_text_choose_addr_tv);
			holder.arrowTv = (TextView) convertView.findViewById(R.id.item_text_choose_addr_arrowTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(getItem(position).getName());
		// Set on every bind so that a recycled row does not keep the arrow state of the previous
		// level.
		holder.arrowTv.setVisibility("3".equals(level) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
		TextView arrowTv;
	}
}
