package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.HotTopicBean;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门活动适配器
 */
public class HotTopicAdapter extends FatherBaseAdapter {

	private Context context;
	private List<HotTopicBean> list;
	private String homeType;

	public HotTopicAdapter(Context context, List<HotTopicBean> list,
			String homeType) {
		this.context = context;
		this.list = list;
		this.homeType = homeType;
	}

	/**
	 * Replaces the list reference rather than copying it; null shows an empty list.
	 */
	public void Refresh(List<HotTopicBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_topic_item, null);
			holder = new ViewHolder();
			holder.bannerV = (ImageView) convertView
					.findViewById(R.id.hot_topic_item_bannerV);
			holder.timeT = (TextView) convertView
					.findViewById(R.id.hot_topic_item_timeT);
			holder.titleT = (TextView) convertView
					.findViewById(R.id.hot_topic_item_titleT);
			holder.zixunBtn = (Button) convertView
					.findViewById(R.id.hot_topic_item_btn);
			holder.timeV = (ImageView) convertView
					.findViewById(R.id.hot_topic_item_timeV);
			// Home type "3" hides the four views and passes a banner height of 400 to
			// Util.setLinearHeight; other home types show the title and time, keep the button hidden
			// so that the row itself takes the tap, and pass 300.
			if ("3".equals(homeType)) {
				holder.timeT.setVisibility(View.GONE);
				holder.titleT.setVisibility(View.GONE);
				holder.zixunBtn.setVisibility(View.GONE);
				holder.timeV.setVisibility(View.GONE);
				Util.setLinearHeight(holder.bannerV, 400, -1, Util.getwidth(
						context), 0, 0, 0, 0);
			} else {
				holder.timeT.setVisibility(View.VISIBLE);
				holder.titleT.setVisibility(View.VISIBLE);
				holder.zixunBtn.setVisibility(View.GONE);
				holder.timeV.setVisibility(View.VISIBLE);
				Util.setLinearHeight(holder.bannerV, 300, -1, Util.getwidth(
						context), 0, 0, 0, 0);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title and time are hidden for home type "3" and the button for every type when the row
		// is first inflated, so these texts only take effect where they show; a null list here would
		// throw, as only getCount guards it.
		holder.timeT.setText(list.get(position).getTime());
		holder.titleT.setText(list.get(position).getTitle());
		// A hidden button is never made visible again, so once a recycled row had no button text
		// it stays gone for later rows that have one.
		if (list.get(position).getButtonText() != null
				&& !"".equals(list.get(position).getButtonText())) {
			holder.zixunBtn.setText(list.get(position).getButtonText());
		} else {
			holder.zixunBtn.setVisibility(View.GONE);
		}
		// options is not declared here, so it comes from FatherBaseAdapter.
		ImageLoader.getInstance().displayImage(
				list.get(position).getImageUrl(), holder.bannerV, options);
		return convertView;
	}

	class ViewHolder {
		public ImageView bannerV, timeV;
		public TextView titleT, timeT;
		public Button zixunBtn;
	}

}
