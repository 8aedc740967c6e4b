/*
 * Binds a list of ServiceListBean.GoodsInfo items into clean_list_item rows showing name, brief,
 * thumbnail, price and a strip of corner-tag images. getView reuses rows through a ViewHolder kept
 * as the row's tag, so every field is set again on each call instead of only when the row is
 * inflated. A nonzero sale price is shown in large text together with the second price view, while
 * a zero price switches to a small fixed notice and hides that second view.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ServiceListBean;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CleanListAdapter extends FatherBaseAdapter {

	private Context context;
	private List<ServiceListBean.GoodsInfo> list;
	
	/**
	 * One params object shared by every corner-tag ImageView that getView creates; width and
	 * height both come from Util.dip2px applied to 45 + 2 = 47.
	 */
	private LinearLayout.LayoutParams llp;
	
	public CleanListAdapter(Context context, List<ServiceListBean.GoodsInfo> list) {
		this.context = context;
		this.list = list;
		
		if (llp == null) {
			llp = new LinearLayout.LayoutParams(Util.dip2px(context, 45 + 2), Util.dip2px(context, 45 + 2));
		}
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list == null ? null : list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.clean_list_item, null);
			viewHolder.ImageView = (ImageView) convertView.findViewById(R.id.clean_item_image);
			viewHolder.ServiceDetail = (TextView) convertView.findViewById(R.id.service_detail);
			viewHolder.ServiceName = (TextView) convertView.findViewById(R.id.service_name);
			viewHolder.ServicePrice = (TextView) convertView.findViewById(R.id.clean_list_item_price);
			viewHolder.ServicePrice2 = (TextView) convertView.findViewById(R.id.clean_list_item_price2);
			viewHolder.customerLayout = (LinearLayout) convertView.findViewById(R.id.clean_list_item_customerLayout);
			
			// Keeping the holder as the tag lets a recycled row be rebound without repeating the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.ServiceName.setText(list.get(position).getGoodsName());
		
		// The price string is parsed as a double, so "0.00" counts as zero and shows the notice,
		// while a null or non-numeric string makes Double.valueOf throw. Both branches set text,
		// size, color and visibility, because a recycled row would otherwise keep the previous
		// item's style. For example, "128.0" is shown as-is at size 19.
		if (Double.valueOf(list.get(position).getSalePrice()) != 0) {
			viewHolder.ServicePrice.setText(list.get(position).getSalePrice());
			viewHolder.ServicePrice.setTextColor(context.getResources().getColor(R.color.b));
			viewHolder.ServicePrice.setTextSize(19);
			viewHolder.ServicePrice2.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ServicePrice.setText("咨询客服后定价");
			viewHolder.ServicePrice.setTextSize(12);
			viewHolder.ServicePrice.setTextColor(context.getResources().getColor(R.color.d));
			viewHolder.ServicePrice2.setVisibility(View.GONE);
		}
		
		viewHolder.ServiceDetail.setText(list.get(position).getGoodsBrief());
		// The thumbnail uses the imageLoader and options fields this adapter inherits.
		imageLoader.displayImage(list.get(position).getGoodsThumb(), viewHolder.ImageView, options);
		
		// A recycled row still holds the previous item's tag images, so they are cleared first;
		// without this, tags would pile up as the list scrolls.
		if (viewHolder.customerLayout.getChildCount() != 0) {
			viewHolder.customerLayout.removeAllViews();
		}

		if (list.get(position).getCornerTags() != null) {

			// Adds one ImageView per corner-tag URL, all sharing llp, and loads each through the
			// ImageLoader singleton without the options used for the thumbnail. A null tag list
			// leaves the strip empty.
			for (String imgUrl : list.get(position).getCornerTags()) {
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(llp);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(imgUrl, imgView);
				viewHolder.customerLayout.addView(imgView);
			}
		} 

		return convertView;
	}

	class ViewHolder {
		public ImageView ImageView;
		public TextView ServiceName;
		public TextView ServiceDetail;
		public TextView ServicePrice;
		public TextView ServicePrice2;
		public LinearLayout customerLayout;
	}
}
