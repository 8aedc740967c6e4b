/*
 * Shows each shop's department address and phone in rows inflated from the context given to the
 * constructor. A ViewHolder caches the two text views.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ChooseShopBean;

import java.util.List;

/**
 * Shops that goods can be handed in at, one a row with its address and phone; empty until the
 * list has loaded.
 */
public class ChooseShopAdapter extends FatherBaseAdapter {
	private Context context;
	private List<ChooseShopBean> list;

	/**
	 * Leaves both context and list null. getCount then returns 0, so getView, which needs the
	 * context, never builds a row.
	 */
	public ChooseShopAdapter() {
	}

	public ChooseShopAdapter(Context context, List<ChooseShopBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ChooseShopBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates from the stored context rather than the parent's.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_shop, parent, false);
			holder = new ViewHolder();
			holder.addressTv = (TextView) convertView.findViewById(R.id.item_choose_shop_addressTv);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.item_choose_shop_phoneTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.addressTv.setText(getItem(position).getDepartmentAddress());
		holder.phoneTv.setText(getItem(position).getDepartmentPhone());
		return convertView;
	}

	static class ViewHolder {
		TextView addressTv;
		TextView phoneTv;
	}
}
