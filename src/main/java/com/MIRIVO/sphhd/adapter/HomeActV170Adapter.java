/*
 * Supplies AdvBean images to a Gallery as an endless carousel. With two or more ads the count is
 * Integer.MAX_VALUE and each position maps onto the list by modulo. Each item is a gallery_item
 * ImageView sized from the screen width. Its image URL is stored as a keyed tag, and the load is
 * skipped whenever Util.getTagWithImageView returns false for that view and URL.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeActV170Adapter extends FatherBaseAdapter {

	private List<AdvBean> imgList;
	private Context context;
	
	public HomeActV170Adapter(List<AdvBean> imgList, Context context) {
		this.imgList = imgList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives 0, and a single ad gives 1 so it does not repeat. With more
		// ads, 3 for example, position 7 shows ad 7 % 3 = 1.
		return (imgList == null || imgList.size() == 0) ? 0 : (imgList.size() == 1 ? 1 : Integer.MAX_VALUE);
	}
	
	public void onRefresh(List<AdvBean> imgList) {
		this.imgList = imgList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return imgList == null ? null : (imgList.size() == 1 ? imgList.get(0) : imgList.get(arg0 % imgList.size()));
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This early return means the modulo below never divides by zero.
		if (getCount() == 0) {
			return null;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
			
			// Each item is half the screen width minus 20 px wide and 4/15 of the width tall; if
			// Util.getwidth returns 1080, that is 520 × 288.
			Gallery.LayoutParams lp=new Gallery.LayoutParams(Util.getwidth(context)/2 - 20, Util.getwidth(context)*4/15) ;

			int imgWidth=Util.getwidth(context)/2 ;
			viewHolder.img.setMaxWidth(imgWidth);
			convertView.setLayoutParams(lp) ;
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		if (!Util.getTagWithImageView(viewHolder.img, imgList.get(position % imgList.size()).getPicUrl())) {
			return convertView;
		}
		
		ImageLoader.getInstance().displayImage(imgList.get(position % imgList.size()).getPicUrl(), viewHolder.img, options); 
		
		// Records under home_imageview_tag1 which URL this image view last loaded. The ViewHolder
		// keeps the plain tag on convertView, not on the image.
		viewHolder.img.setTag(R.id.home_imageview_tag1, imgList.get(position % imgList.size()).getPicUrl());
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView img;
	}

}
