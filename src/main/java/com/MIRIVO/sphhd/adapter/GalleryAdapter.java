package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.HomeListHeadBean;
import com.MIRIVO.sphhd.util.Util;

import java.util.List;

/**
 * Home gallery of hot actions that loops: with two or more pictures the count becomes
 * Integer.MAX_VALUE and positions wrap by modulo, as the home screen's click handler expects.
 */
public class GalleryAdapter extends FatherBaseAdapter {
	private List<HomeListHeadBean> list;
	private Context context;

	public GalleryAdapter(List<HomeListHeadBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * A null or empty list gives a count of 0.
	 */
	public void onRefresh(List<HomeListHeadBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 pictures the count is Integer.MAX_VALUE and position 7 shows picture 7 % 3 = 1;
		// with one picture the count is 1 and nothing loops.
		return (list == null || list.size() == 0) ? 0 : (list.size() == 1 ? 1 : Integer.MAX_VALUE);
	}

	@Override
	public HomeListHeadBean getItem(int position) {
		// The modulo keeps the huge positions inside the list; with an empty list the count is 0,
		// so this is not reached.
		return list.get(position % list.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
			img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
			// Each cell is half the screen wide less 20 px, and 4/15 of the screen width tall.
			convertView.setLayoutParams(new Gallery.LayoutParams(Util.getwidth(context) / 2 - 20, Util.getwidth(context) * 4 / 15));
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		imageLoader.displayImage(getItem(position).getImageurl(), img, options);
		return convertView;
	}
}
