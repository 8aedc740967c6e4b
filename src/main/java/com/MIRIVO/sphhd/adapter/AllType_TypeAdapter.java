/*
 * Lays out a flat list of adverts two to a list row, with the left image from index 2 × position
 * and the right from 2 × position + 1. Both images are sized once when a row is inflated. Each
 * click turns the advert's link into an Intent through AdsUtil and starts it when one is returned.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;

public class AllType_TypeAdapter extends FatherBaseAdapter {

	private ArrayList<AdvBean> advList;

	public AllType_TypeAdapter(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}

	@Override
	public int getCount() {
		// Rows are the advert count halved and rounded up: 4 adverts give 2 rows, 5 give 3, and an
		// empty or null list gives 0.
		if (advList != null && advList.size() % 2 == 0) {
			return advList.size() / 2;
		} else if (advList != null && advList.size() >= 1) {
			return advList.size() / 2 + 1;
		}
		return 0;
	}

	/**
	 * A null or empty list is ignored, so the previous adverts stay on screen.
	 */
	public void refreshData(ArrayList<AdvBean> advList) {
		if (advList != null && advList.size() > 0) {
			this.advList = advList;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_all_type, root, false);
			holder = new ViewHolder();
			holder.leftIv = (ImageView) convertView.findViewById(R.id.item_all_type_leftIv);
			holder.rightIv = (ImageView) convertView.findViewById(R.id.item_all_type_rightIv);
			LayoutParams leftLp = (LayoutParams) holder.leftIv.getLayoutParams();
			// Each image gets half of the screen width minus a 10 dp gap, with a width-to-height
			// ratio of 1.86; e.g. width 1080 px and 10 dp = 30 px gives (1080 - 30) / 2 / 1.86 ≈
			// 282 px.
			int height = (int) ((Util.getwidth(root.getContext()) - Util.dip2px(root.getContext(), 10) * 1.0) / 2 / 1.86f);
			leftLp.height = height;
			holder.leftIv.setLayoutParams(leftLp);

			LayoutParams rightLp = (LayoutParams) holder.rightIv.getLayoutParams();
			rightLp.height = height;
			holder.rightIv.setLayoutParams(rightLp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AdvBean leftBean = advList.get(position * 2);

		// An odd-sized list leaves the last row without a right advert; e.g. with 5 adverts, row 2
		// holds only index 4.
		if (advList.size() > position * 2 + 1) {
			final AdvBean rightBean = advList.get(position * 2 + 1);
			holder.rightIv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(rightBean.getPicUrl(), holder.rightIv, options);
			holder.rightIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = AdsUtil.go2NextAct(root.getContext(), rightBean.getLinkUrl() == null ? null : Uri.parse(rightBean.getLinkUrl()));
					if (intent != null) {
						root.getContext().startActivity(intent);
					}
				}
			});
		} else {
			// INVISIBLE, unlike GONE, keeps the right image's layout space, so the left image does
			// not shift.
			holder.rightIv.setVisibility(View.INVISIBLE);
		}

		imageLoader.displayImage(leftBean.getPicUrl(), holder.leftIv, options);
		holder.leftIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AdsUtil.go2NextAct(root.getContext(), leftBean.getLinkUrl() == null ? null : Uri.parse(leftBean.getLinkUrl()));
				if (intent != null) {
					root.getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView leftIv;
		ImageView rightIv;
	}
}
