/*
 * Shows one earnings record per row: its financial type, its operate date and its money text. A
 * ViewHolder caches the three text views. refresh swaps in a new list and redraws it.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.GoodsDetailBean;

import java.util.List;

/**
 * Transaction details (交易明细) of the user's earnings, one record a row: its type, date and
 * amount.
 */
public class GoodsDetailListAdapter extends FatherBaseAdapter {
	private Context context;
	private List<GoodsDetailBean> list;

	public GoodsDetailListAdapter(Context context, List<GoodsDetailBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference; passing null empties the screen, since getCount then returns 0.
	 */
	public void refresh(List<GoodsDetailBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public GoodsDetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates from the constructor's context rather than the parent's.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_detail, parent, false);
			holder = new ViewHolder();
			holder.typeTv = (TextView) convertView.findViewById(R.id.item_goods_detail_typeTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.item_goods_detail_dateTv);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.item_goods_detail_moneyTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsDetailBean bean = getItem(position);
		holder.typeTv.setText(bean.getFinancialType());
		holder.dateTv.setText(bean.getOperateDate());
		holder.moneyTv.setText(bean.getFinancialMoney());
		return convertView;
	}

	static class ViewHolder {
		TextView typeTv;
		TextView dateTv;
		TextView moneyTv;
	}
}
