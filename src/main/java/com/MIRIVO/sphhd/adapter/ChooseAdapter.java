/*
 * Lists picture folders from ChoosePicBean entries: each row shows a cover image loaded from a
 * local file path, the folder name and its picture count, and rows are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.ChoosePicBean;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;

public class ChooseAdapter extends FatherBaseAdapter {
	/**
	 * Holds the holder of the row most recently bound by getView; only that call reads it.
	 */
	private ViewHolder holder;

	private Context context;
	private ArrayList<ChoosePicBean> choosePicList = null;

	public ChooseAdapter(ArrayList<ChoosePicBean> choosePicList, Context context) {
		super(false);
		this.choosePicList = choosePicList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return choosePicList != null ? choosePicList.size() : 0;
	}

	@Override
	public ChoosePicBean getItem(int position) {
		return choosePicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(
					R.layout.choose_cell, root, false);
			holder = new ViewHolder();
			assert convertView != null;
			holder.topIv = (ImageView) convertView
					.findViewById(R.id.choose_cell_iv_Top);
			holder.countTv = (TextView) convertView
					.findViewById(R.id.choose_cell_count_tv);
			holder.tv = (TextView) convertView
					.findViewById(R.id.sw_choose_cell_tv);
			// The cover is capped at a third of Util.getwidth in both height and width.
			holder.topIv.setMaxHeight(Util.getwidth(context) / 3);
			holder.topIv.setMaxWidth(Util.getwidth(context) / 3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage("file://"
				+ choosePicList.get(position).getImgPath(), holder.topIv,
				options);
		holder.tv.setText(choosePicList.get(position).getDirName());
		holder.countTv
				.setText(choosePicList.get(position).getCount() + "" + "");

		return convertView;
	}

	class ViewHolder {
		ImageView topIv;
		TextView countTv;
		TextView tv;
	}
}
