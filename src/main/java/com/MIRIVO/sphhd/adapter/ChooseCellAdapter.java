/*
 * Grid of local images for picking. The constructor reverses the given path list in place and
 * clears the image loader's memory cache. getView loads each file into a reused cell and marks the
 * cell when ChoosePicAct.SELECT_MAP holds its path. A tap hands the path to
 * ChoosePicAct.INSTANCE.bottomLayoutAddView along with this adapter, and gcBitmap recycles the
 * image of the last bound cell.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sphhd.ChoosePicAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseCellAdapter extends FatherBaseAdapter {
	private ViewHolder holder;
	private Context context;
	private ArrayList<String> imgPathList = null;

	public ChooseCellAdapter(ArrayList<String> imgPathList, Context context) {
		super(false);
		this.imgPathList = imgPathList;
		this.context = context;

		// Reverses the caller's list object itself, so the caller sees the new order too.
		Collections.reverse(this.imgPathList);
		imageLoader.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return imgPathList.size();
	}

	@Override
	public String getItem(int position) {
		return imgPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(
					R.layout.choose_fragment2_cell, root, false);
			holder = new ViewHolder();
			assert convertView != null;
			holder.iv = (ImageView) convertView
					.findViewById(R.id.choose_fragment2_cell_iv);
			holder.selectIv = (ImageView) convertView
					.findViewById(R.id.choose_fragment2_select_iv);
			holder.iv.setMaxHeight(Util.getwidth(context) / 3);
			holder.iv.setMaxWidth(Util.getwidth(context) / 3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path last requested for this ImageView is kept under R.id.home_imageview_tag1, so a
		// reused cell that already shows the same path skips reloading.
		if (holder.iv.getTag(R.id.home_imageview_tag1) == null
				|| !imgPathList.get(position).equals(
						holder.iv.getTag(R.id.home_imageview_tag1))) {
			imageLoader.displayImage("file://" + imgPathList.get(position),
					holder.iv, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// A failed load hides the image entirely, and a later successful load
							// shows it again.
							holder.iv.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							holder.iv.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
			holder.iv.setTag(R.id.home_imageview_tag1, imgPathList.get(position));
		}

		// Reset first, because the cell may be reused from a selected row.
		holder.selectIv.setVisibility(View.INVISIBLE);
		if (ChoosePicAct.SELECT_MAP
				.containsKey(imgPathList.get(position))) {
			holder.selectIv.setVisibility(View.VISIBLE);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imgPath = imgPathList.get(position);
				// Passes null, the tapped path, the current size of ChoosePicAct.imgPathes and
				// this adapter.
				ChoosePicAct.INSTANCE.bottomLayoutAddView(
						null, imgPath, ChoosePicAct.imgPathes.size(),
						ChooseCellAdapter.this);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		ImageView selectIv;
	}

	/**
	 * Only the cell bound last by getView is recycled, since the holder field is overwritten on
	 * every call.
	 */
	public void gcBitmap() {
		if (holder != null && holder.iv != null) {
			Util.recycleImageView(holder.iv);
		}
	}
}
