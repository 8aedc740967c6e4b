/*
 * Loads each picture URL through the shared imageLoader, using the options from FatherBaseAdapter.
 * refresh swaps in a new list and redraws the grid.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;

import java.util.List;

/**
 * Grid of a released goods' pictures (their URLs) on the edit screen, each a square ivWidth wide.
 */
public class EditReleasePicAdapter extends FatherBaseAdapter {
	private List<String> data;
	private int ivWidth;

	public EditReleasePicAdapter(List<String> data, int ivWidth) {
		this.data = data;
		this.ivWidth = ivWidth;
	}

	/**
	 * Keeps the given list itself; a null list shows no cells.
	 */
	public void refresh(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_pic_item, parent, false);
			iv = (ImageView) convertView.findViewById(R.id.release_pic_item_iv);
			// The size is set only when a cell is first inflated and recycled cells keep it, so
			// ivWidth holds for the adapter's whole life.
			iv.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, ivWidth));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}
		// A failed or empty URL shows the placeholder set in the shared options.
		imageLoader.displayImage(getItem(position), iv, options);
		return convertView;
	}
}
