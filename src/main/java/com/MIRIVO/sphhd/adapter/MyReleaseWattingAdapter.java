/*
 * Binds a list of MyReleaseBean items to rows of the watting_check_item layout for an Android list
 * view. Rows are recycled: the first getView for a row inflates it and caches its child views in a
 * ViewHolder stored as the view's tag, and later calls reuse those views. Each bind resets
 * visibility and tag images so a recycled row keeps nothing from its previous item. refresh
 * replaces the list and addAll appends to it, and both then notify the list view to redraw.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.util.Util;

import java.util.List;

public class MyReleaseWattingAdapter extends FatherBaseAdapter{

	private List<MyReleaseBean> data;
	/**
	 * One shared 33dp square size for every tag image; it is built lazily in getView because the
	 * dip conversion needs a context.
	 */
	private LinearLayout.LayoutParams tagLp;
	
	public MyReleaseWattingAdapter(List<MyReleaseBean> data){
		this.data = data;
	}
	
	public void refresh(List<MyReleaseBean> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * When no list is held yet, the given list itself becomes the backing list; otherwise its
	 * items are appended.
	 */
	public void addAll(List<MyReleaseBean> data){
		if(this.data == null)
			this.data = data;
		else
			this.data.addAll(data);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public MyReleaseBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(tagLp == null){
			tagLp = new LinearLayout.LayoutParams(Util.dip2px(parent.getContext(), 33), Util.dip2px(parent.getContext(), 33));
		}
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated with
		// attachToRoot false and its child lookups are cached once.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watting_check_item, parent, false);
			holder = new ViewHolder();
			holder.tagsLayout = (LinearLayout)convertView.findViewById(R.id.watting_check_item_tagsLayout);
			holder.descTv = (TextView)convertView.findViewById(R.id.watting_check_item_descTv);
			holder.statusIv = (ImageView)convertView.findViewById(R.id.watting_check_item_statusIv);
			holder.picIv = (ImageView)convertView.findViewById(R.id.watting_check_item_picIv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.watting_check_item_priceTv);
			holder.reasonLayout = (LinearLayout)convertView.findViewById(R.id.watting_check_item_reasonLayout);
			holder.reasonTv = (TextView)convertView.findViewById(R.id.watting_check_item_reasonTv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		MyReleaseBean bean = data.get(position);
		holder.descTv.setText(bean.getGoodsInfo().getGoodsName());
		// The status icon and the reason row are reset on every bind, because a recycled row may
		// still show the previous item's state.
		holder.statusIv.setVisibility(View.VISIBLE);
		holder.reasonLayout.setVisibility(View.INVISIBLE);
		// Goods states 5, 3 and 7 each pick one status drawable; any other state hides the icon.
		if(5 == bean.getGoodsInfo().getState()){
			holder.statusIv.setImageResource(R.drawable.check_fail_icon);
		}else if(3 == bean.getGoodsInfo().getState()){
			holder.statusIv.setImageResource(R.drawable.watting_check_icon);
		}else if(7 == bean.getGoodsInfo().getState()){
			holder.statusIv.setImageResource(R.drawable.check_pass_icon);
		}else{
			holder.statusIv.setVisibility(View.INVISIBLE);
		}
		// only reload the thumbnail when the bound URL changed
		if(holder.picIv.getTag(R.id.home_imageview_tag1) == null || !holder.picIv.getTag(R.id.home_imageview_tag1).equals(bean.getGoodsInfo().getGoodsThumb())){
			// The URL is stored before loading so that the next bind of this view can compare
			// against it.
			holder.picIv.setTag(R.id.home_imageview_tag1,bean.getGoodsInfo().getGoodsThumb());
			imageLoader.displayImage(bean.getGoodsInfo().getGoodsThumb(), holder.picIv, options);
		}
		holder.priceTv.setText(bean.getGoodsInfo().getSalePrice());
		// A null or empty tip leaves the reason row invisible from the reset above.
		if(bean.getTip() != null && !bean.getTip().equals("")){
			holder.reasonLayout.setVisibility(View.VISIBLE);
			holder.reasonTv.setText(bean.getTip());
		}
		// Tag images are rebuilt on each bind, so the old ones are cleared first.
		holder.tagsLayout.removeAllViews();
		if(bean.getGoodsInfo().getCustomerTags() != null && bean.getGoodsInfo().getCustomerTags().size() >0){
			// Tags are added last-first: customer tags [a, b] produce views b, a, and corner tags
			// then follow in the same reversed order.
			for(int i=bean.getGoodsInfo().getCustomerTags().size()-1;i>=0;i--){
				ImageView tagIv = new ImageView(parent.getContext());
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(bean.getGoodsInfo().getCustomerTags().get(i),tagIv);
				holder.tagsLayout.addView(tagIv);
			}
		}
		if(bean.getGoodsInfo().getCornerTags() != null && bean.getGoodsInfo().getCornerTags().size() >0){
			for(int i=bean.getGoodsInfo().getCornerTags().size()-1;i>=0;i--){
				ImageView tagIv = new ImageView(parent.getContext());
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(bean.getGoodsInfo().getCornerTags().get(i),tagIv);
				holder.tagsLayout.addView(tagIv);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		LinearLayout tagsLayout;
		TextView descTv;
		ImageView picIv;
		TextView priceTv;
		ImageView statusIv;
		
		LinearLayout reasonLayout;
		TextView reasonTv;
	}

}
