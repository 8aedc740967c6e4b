/*
 * Lists the entries of a single DeliveryInfoBean, one row per item of its detail list, each row
 * showing that entry's time and content. The first row is drawn with the image and without the
 * line, every other row the reverse.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.DeliveryInfoBean;

/**订单物流中心
 */
public class LogisticsListAdapter extends BaseAdapter{
	private Context context;
	private DeliveryInfoBean bean;
	public LogisticsListAdapter(Context context,DeliveryInfoBean bean){
		this.context = context;
		this.bean = bean;
		
	}
	
	/**
	 * Replaces both the context used for inflating and the bean, then redraws.
	 */
	public void Refresh(Context context,DeliveryInfoBean bean ){
		this.context = context;
		this.bean = bean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows when either the bean or its detail list is null.
		return bean == null ? 0 : (bean.getDetail()!= null ? bean.getDetail().size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads entries from the bean directly, so nothing can be fetched by
		// position here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_maintain_list_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.order_maintain_list_item_image);
			holder.line = (View) convertView
					.findViewById(R.id.order_maintain_list_item_line);
			holder.state = (TextView) convertView
					.findViewById(R.id.order_maintain_list_state);
			holder.time = (TextView) convertView
					.findViewById(R.id.order_maintain_list_time);
			holder.line2 = (View) convertView
					.findViewById(R.id.order_maintain_list_item_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set image and line visibility because recycled views carry the previous
		// row's state; INVISIBLE keeps the line's space in the first row, while GONE drops the
		// image's space in the others.
		if(position == 0){
			holder.image.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.INVISIBLE);
			holder.image.setAdjustViewBounds(true);
		}else{
			holder.line.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
		}
		holder.time.setText(bean.getDetail().get(position).getHappenTime());
	    holder.state.setText(bean.getDetail().get(position).getContent());
		return convertView;
	}
	
	 class ViewHolder {
		public ImageView image;
		public TextView time,state;
		public View line,line2;
	}

}
