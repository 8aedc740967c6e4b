/*
 * Feeds a list of invitation records to a list view, one row per record showing avatar, nickname
 * and two reward steps. refreshData replaces the backing list and loadMore appends to it, and both
 * redraw the view; getView then reads each record through getItem. Every rendering branch sets
 * icon, text color, background and text, so a recycled row never keeps the previous record's look.
 * Avatars load through the inherited imageLoader and options, and are skipped when the view
 * already holds the same URL.
 */
package com.MIRIVO.sphhd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.InvitationBean;
import com.MIRIVO.sphhd.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 进入我的邀请
 */
public class InvitationAdapter extends FatherBaseAdapter {

	/**
	 * Backing list; it stays null until refreshData or a non-empty loadMore supplies one, and
	 * getCount reports 0 meanwhile.
	 */
	private ArrayList<InvitationBean> data;

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public InvitationBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 下拉刷新加载数据 */
	public void refreshData(ArrayList<InvitationBean> newData) {
		// A null result is ignored so the current rows stay; an empty list does replace them and
		// empties the view.
		if (newData != null) {
			this.data = newData;
			notifyDataSetChanged();
		}
	}

	/** 上拉加载加载数据 */
	public void loadMore(ArrayList<InvitationBean> moreData) {
		// Null or empty pages change nothing and trigger no redraw.
		if (moreData != null && moreData.size() > 0) {
			if (this.data != null) {
				// Appends in place, so the list object handed earlier to refreshData or loadMore
				// grows too.
				data.addAll(moreData);
			} else {
				// With no list yet, the page list itself becomes the backing list, and later pages
				// are added into it.
				this.data = moreData;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			// Inflating against parent with false takes the row's layout params from the parent
			// without attaching it, since the list attaches rows itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.invitation_item, parent, false);
			viewHodler = new ViewHolder();
			viewHodler.headImgIv = (CircleImageView) convertView
					.findViewById(R.id.invitation_item_headImgIv);
			viewHodler.nickNameTv = (TextView) convertView
					.findViewById(R.id.invitation_item_nickNameTv);
			viewHodler.firstStepIconIv = (ImageView) convertView
					.findViewById(R.id.invitation_item_firstStepIv);
			viewHodler.secondStepIconIv = (ImageView) convertView
					.findViewById(R.id.invitation_item_secondStepIv);
			viewHodler.firstStepStateNameTv = (TextView) convertView
					.findViewById(R.id.invitation_item_firstStepStateNameTv);
			viewHodler.secondStepStateNameTv = (TextView) convertView
					.findViewById(R.id.invitation_item_secondStepStateNameTv);
			viewHodler.firstStepMoneyTv = (TextView) convertView
					.findViewById(R.id.invitation_item_firstStepCouponTv);
			viewHodler.secondStepMoneyTv = (TextView) convertView
					.findViewById(R.id.invitation_item_secondStepCouponTv);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		if (getItem(position).getHeadImg() == null) {
			viewHodler.headImgIv.setImageResource(R.drawable.default_profile_icon);
		} else {
			// The avatar view's tag records the URL last requested for it; a recycled view already
			// tagged with this record's URL is left alone, avoiding a repeated load.
			if (viewHodler.headImgIv.getTag() == null
					|| !((String) viewHodler.headImgIv.getTag())
							.equals(getItem(position).getHeadImg())) {
				viewHodler.headImgIv.setTag(getItem(position).getHeadImg());
				imageLoader.displayImage(getItem(position).getHeadImg(),
						viewHodler.headImgIv, options);
			}
		}
		viewHodler.nickNameTv.setText(getItem(position).getUsername());
		// getInvite of 1 marks the inviter step as reached, with red text and the highlighted
		// coupon background; any other value uses gray. Both show the amount, e.g. getInviteMoney
		// 10 gives " + 10元现金券".
		if (getItem(position).getInvite() == 1) {//邀请人
			viewHodler.firstStepIconIv.setImageResource(R.drawable.inviter);
			viewHodler.firstStepStateNameTv.setTextColor(Color
					.parseColor("#fc655e"));// 邀请人
			viewHodler.firstStepMoneyTv
					.setBackgroundResource(R.drawable.inviter_favorable);// 邀请人优惠劵bg
			viewHodler.firstStepMoneyTv.setText(" + "
					+ getItem(position).getInviteMoney() + "元现金券"); // 文字
		} else {
			viewHodler.firstStepIconIv.setImageResource(R.drawable.inviter_normal);
			viewHodler.firstStepStateNameTv.setTextColor(Color
					.parseColor("#999999"));
			viewHodler.firstStepMoneyTv
					.setBackgroundResource(R.drawable.inviter_favorable_gray);
			viewHodler.firstStepMoneyTv.setText(" + "
					+ getItem(position).getInviteMoney() + "元现金券");
		}
		// Same rule for the second step, keyed on getRegist and showing getRegistMoney.
		if (getItem(position).getRegist() == 1) {
			viewHodler.secondStepIconIv.setImageResource(R.drawable.inviter);
			viewHodler.secondStepStateNameTv.setTextColor(Color
					.parseColor("#fc655e"));// 被邀请人
			viewHodler.secondStepMoneyTv
					.setBackgroundResource(R.drawable.inviter_favorable);
			viewHodler.secondStepMoneyTv.setText(" + "
					+ getItem(position).getRegistMoney() + "元现金券");
		} else {
			viewHodler.secondStepIconIv.setImageResource(R.drawable.inviter_normal);
			viewHodler.secondStepStateNameTv.setTextColor(Color
					.parseColor("#999999"));
			viewHodler.secondStepMoneyTv
					.setBackgroundResource(R.drawable.inviter_favorable_gray);
			viewHodler.secondStepMoneyTv.setText(" + "
					+ getItem(position).getRegistMoney() + "元现金券");
		}
		return convertView;
	}

	/**
	 * Caches the eight child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		CircleImageView headImgIv;
		TextView nickNameTv;
		ImageView firstStepIconIv;
		ImageView secondStepIconIv;
		TextView firstStepStateNameTv;
		TextView secondStepStateNameTv;
		TextView firstStepMoneyTv;
		TextView secondStepMoneyTv;

	}
}
