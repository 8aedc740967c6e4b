/*
 * Binds a user's coupon list to rows showing amount, name, source type and end time, with imagery
 * chosen by each coupon's state. refresh swaps the list and redraws, and getView reads straight
 * from that list, so the count and the rows always come from the same list object.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.QuanBean;

import java.util.List;

/**
 *  用户优惠券列表适配器
 */
public class MyCouponListViewAdapter extends BaseAdapter {

	private Context context;
	private List<QuanBean.BonusBean> list;

	public MyCouponListViewAdapter(Context context, List<QuanBean.BonusBean> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<QuanBean.BonusBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list, otherwise the list size.
		return list == null||list.size()==0 ? 0 : list.size();
	}

	@Override
	public QuanBean.BonusBean getItem(int position) {
		// Null when there is no list or it is empty, otherwise the coupon at that position.
		return list == null||list.size()==0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_coupon_item, null);
			holder.price = (TextView) convertView
					.findViewById(R.id.my_coupon_item_price);
			holder.type = (TextView) convertView
					.findViewById(R.id.my_coupon_item_type);
			holder.typeFrom = (TextView) convertView
					.findViewById(R.id.my_coupon_item_type_from);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_coupon_item_time);
			holder.isCanUsed = (RelativeLayout) convertView
					.findViewById(R.id.my_coupon_item_relative);
			holder.isUsed = (ImageView) convertView
					.findViewById(R.id.my_coupon_item_isused);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites all four texts and both images, so a recycled row shows nothing
		// left over from its previous coupon.
		holder.price.setText(list.get(position).getBonusMoney());
		holder.type.setText(list.get(position).getBonusName());
		holder.typeFrom.setText(list.get(position).getBonusTypeName());
		holder.time.setText(list.get(position).getEndTimeStr());
		// State 1 uses the _n ticket and background; state 2 uses the expired mark on the _h
		// background; any other value, such as 0 or 3, uses the _h ticket on that same _h
		// background.
		if (list.get(position).getState() == 1) {
			holder.isUsed.setImageResource(R.drawable.ticket_n);
			holder.isCanUsed.setBackgroundResource(R.drawable.ticket_bj_n);
		} else if(list.get(position).getState() == 2){
			holder.isCanUsed.setBackgroundResource(R.drawable.ticket_bj_h);
			holder.isUsed.setImageResource(R.drawable.ticket_expired);
		} else {
			holder.isUsed.setImageResource(R.drawable.ticket_h);
			holder.isCanUsed.setBackgroundResource(R.drawable.ticket_bj_h);
		}
		return convertView;
	}

	/**
	 * Caches the six child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		public TextView price, type, typeFrom, time;
		public RelativeLayout isCanUsed;
		public ImageView isUsed;
	}

}
