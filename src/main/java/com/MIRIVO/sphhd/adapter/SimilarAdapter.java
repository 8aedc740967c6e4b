/*
 * Binds a list of GoodsInfoBean to cells of picture, name and price. getView inflates item_similar
 * only when no recycled view is given, keeps its three child views in a ViewHolder set as the
 * view's tag, and reuses them for later rows. refresh swaps in a new list and redraws. Until then
 * getCount reports 0, so the list view asks for no rows and the null list is never read.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.util.Util;

import java.util.List;

/**
 * Recommended goods (猜你喜欢) under a second-hand goods: picture, name and price, in cells
 * ivWidth wide; empty until refresh hands it the list.
 */
public class SimilarAdapter extends FatherBaseAdapter {
	private List<GoodsInfoBean> list;
	private int ivWidth;

	/**
	 * ivWidth is used for both the width and the height, so each picture is a square of that many
	 * pixels.
	 */
	public SimilarAdapter(int ivWidth) {
		this.ivWidth = ivWidth;
	}

	/**
	 * Keeps the given reference without copying it; passing null empties the view.
	 */
	public void refresh(List<GoodsInfoBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public GoodsInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_similar_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_similar_nameTv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_similar_priceTv);
			// Set only when the cell is created, since recycled cells keep their size; this
			// assumes the picture's parent in item_similar is a LinearLayout.
			holder.iv.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, ivWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsInfoBean bean = getItem(position);
		imageLoader.displayImage(bean.getGoodsThumb(), holder.iv, options);
		holder.nameTv.setText(bean.getGoodsName());
		// Shows "¥" followed by the sale price as Util.subZeroAndDot returns it.
		holder.priceTv.setText("¥" + Util.subZeroAndDot(bean.getSalePrice()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView nameTv;
		TextView priceTv;
	}
}
