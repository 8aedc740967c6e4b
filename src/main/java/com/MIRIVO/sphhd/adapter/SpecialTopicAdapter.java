/*
 * Lists advertisement images as rows, each a full-width ImageView whose height follows the item's
 * ratio. refreshData replaces the list and loadMoreData appends to it; both notify the view. Image
 * loading uses the imageLoader and options inherited from FatherBaseAdapter.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;

public class SpecialTopicAdapter extends FatherBaseAdapter {

	private ArrayList<AdvBean> advList;

	public SpecialTopicAdapter(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}
	
	public void refreshData(ArrayList<AdvBean> advList){
		// A null list is ignored, so the old rows stay.
		if(advList != null){
			this.advList = advList;
			notifyDataSetChanged();
		}
	}
	
	public void loadMoreData(ArrayList<AdvBean> advList){
		
		// Appends into the list object held now, which is the very list given earlier, so that
		// caller's list grows too. When the held list is null or empty, the new list is adopted as
		// is, even null, which makes getCount 0.
		if(this.advList != null && this.advList.size() > 0){
			if(advList != null){
				this.advList.addAll(advList);
			}
		}else{
			this.advList = advList;
		}
		
		notifyDataSetChanged();
		
	}
	

	@Override
	public int getCount() {
		return advList != null ? advList.size() : 0;
	}

	@Override
	public AdvBean getItem(int position) {
		return advList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(root.getContext()).inflate(
					R.layout.item_imageview_special, root, false);
			holder.advView = (ImageView) convertView
					.findViewById(R.id.item_imageView_special);
			// FIT_XY stretches the image to the exact box computed below, so its aspect follows
			// the ratio, not the bitmap.
			holder.advView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 计算图片高度
		if (advList.get(position).getRatio() != 0) {
			// Height is the width from Util.getwidth divided by ratio, e.g. 1080 / 2.0 = 540 px. A
			// ratio of 0 falls back to a fixed 150 dp to avoid dividing by zero.
			int height = (int) (Util.getwidth(root.getContext()) / advList
					.get(position).getRatio());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			holder.advView.setLayoutParams(params);
		}else{
			holder.advView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(root
							.getContext(), 150)));
		}
		
		imageLoader.displayImage(advList.get(position).getPicUrl(),
				holder.advView, options);
		return convertView;
	}

	class ViewHolder {
		ImageView advView;
	}
}
