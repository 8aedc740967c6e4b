/*
 * Shows one row per profile item, with its image resource, a purchase time line prefixed with
 * "购入时间：", brand and price. The constructor's isSaler flag applies to every row and decides
 * whether the sale label is shown or removed from layout. Rows are recycled through a ViewHolder
 * kept in the view tag. A null list produces an empty list view.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ProfileZoneItemBean;

import java.util.List;

public class ProfileZoneAdapter extends BaseAdapter {
	private List<ProfileZoneItemBean> data;
	/**
	 * Fixed at construction and the same for all rows. When true, every row's sale label is
	 * visible.
	 */
	private boolean isSaler = false;

	public ProfileZoneAdapter(List<ProfileZoneItemBean> data, boolean isSaler) {
		this.data = data;
		this.isSaler = isSaler;
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		} else
			return 0;
	}

	@Override
	public ProfileZoneItemBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflation and view lookups happen only for new rows; recycled rows take their holder
			// from the tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_zone_fragment_item, parent, false);

			holder = new ViewHolder();
			holder.imgIv = (ImageView) convertView.findViewById(R.id.profile_zone_fragment_item_iv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.profile_zone_fragment_item_timeTv);
			holder.brandTv = (TextView) convertView.findViewById(R.id.profile_zone_fragment_item_brandTv);
			holder.priceTV = (TextView) convertView.findViewById(R.id.profile_zone_fragment_item_priceTv);
			holder.saleingTv = (TextView) convertView.findViewById(R.id.profile_zone_fragment_item_saleingTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProfileZoneItemBean bean = data.get(position);
		
		// The bean's image value is used directly as a drawable resource id.
		holder.imgIv.setImageResource(bean.getGoodsImg());
        holder.timeTv.setText("购入时间："+bean.getTime());
        holder.brandTv.setText(bean.getBrand());
        holder.priceTV.setText(bean.getPrice());
        
        // Visibility is set on every bind, so a recycled row never carries the label state over.
        if(isSaler){
        holder.saleingTv.setVisibility(View.VISIBLE);
        }else
        	holder.saleingTv.setVisibility(View.GONE);
        	
		return convertView;
	}

	static class ViewHolder {
		ImageView imgIv;
		TextView timeTv;
		TextView brandTv;
		TextView priceTV;
		TextView saleingTv;
	}

}
