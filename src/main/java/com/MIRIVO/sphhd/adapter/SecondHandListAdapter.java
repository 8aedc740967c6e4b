/*
 * Shows a two-column product grid in which each adapter row holds two GoodsInfoBean entries, left
 * at index 2*row and right at 2*row+1. Each row is one inflated layout whose sub-views are cached
 * in a ViewHolder stored as the row's tag, and getView rebinds every left and right view from the
 * beans each time. Callers replace the list with Refresh or append with loadMore, and both notify
 * the list view. Tapping a half opens the detail screen for that product after logging analytics
 * events. Tapping a heart button calls handleFavor, which sends a like or unlike request, flips
 * the bean's favor flag, updates the icon and broadcasts the new state.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Row count is half the number of goods, rounded up, so the data list must not change between
 * getCount and getView without notifyDataSetChanged being called.
 */
public class SecondHandListAdapter extends FatherBaseAdapter {

	/**
	 * Goods in display order, two per row; loadMore appends into this same list object, so the
	 * caller's list grows too.
	 */
	private List<GoodsInfoBean> data;
	/**
	 * Used for inflating, resources and starting activities; the item click handler casts it to
	 * Activity, so it must be an Activity for taps to work.
	 */
	private Context context;

	public SecondHandListAdapter(List<GoodsInfoBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Ceiling of size/2: 4 goods give 2 rows, 5 goods give 2+1 = 3 rows with an empty right half
	 * on the last row, and an empty or null list gives 0.
	 */
	public int getCount() {
		if (data != null && data.size() % 2 == 0) {
			return data.size() / 2;
		} else if (data != null && data.size() >= 1) {
			return data.size() / 2 + 1;
		} else
			return 0;
	}

	/**
	 * Replaces the list reference outright, so later loadMore calls append to this new list.
	 */
	public void Refresh(List<GoodsInfoBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * With no list held, the given list is adopted as is; otherwise its items are appended, and
	 * that list must then be non-null or addAll throws.
	 */
	public void loadMore(List<GoodsInfoBean> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			// Appends to the end, so existing rows keep their positions and only the last row or
			// new rows change.
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Indexes the raw goods list by the given value, not by row.
	 */
	public GoodsInfoBean getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or recycles one row and binds two goods into it; the right half is bound first, then
	 * the left.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated only when there is none to recycle; otherwise the holder
		// cached in its tag is reused, so every view below must be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.secondhand_fragment_child_fragment_item3, parent,
					false);
			holder = new ViewHolder();
			holder.goodsIvLeft = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LpicIv);
			holder.goodsIvRight = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RpicIv);
			holder.OldDegreeLeft = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LqualityTv);
			holder.OldDegreeRight = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RqualityTv);
			holder.PriceLeft = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LpriceTv);
			holder.PriceRight = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RpriceTv);
			holder.TitleLeft = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LdescTv);
			holder.TitleRight = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RdescTv);
			holder.leftLinear = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_Llayout);
			holder.rightLinear = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_Rlayout);
			holder.ProductStateLeft = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LSoldStateIv);
			holder.ProductStateRight = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RSoldStateIv);
			holder.isShandianLeft = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LStateIv);
			holder.isShandianRight = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RStateIv);

			holder.LfavorBtn = (ImageButton) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn);
			holder.LoldPriceTv = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LoldPriceTv);
			holder.LsalesOffTv = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);

			holder.RfavorBtn = (ImageButton) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
			holder.RoldPriceTv = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
			holder.RsalesOffTv = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);

			holder.brushTimeIconIvLeft = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeIv);
			holder.brushTimeIconIvRight = (ImageView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeIv);
			holder.brushTimeIconTvLeft = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeTv);
			holder.brushTimeIconTvRight = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeTv);

			holder.lLeftTopLayout = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_fragment_item3_LleftTopLayout);
			holder.lRightBottomLayout = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_fragment_item3_LrightBottomLayout);
			holder.rLeftTopLayout = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_fragment_item3_RleftTopLayout);
			holder.rRightBottomLayout = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_fragment_item3_RrightBottomLayout);

			// 動態設置自己寬度比例
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					Util.dip2px(context, (Util.getPhoneWidth(context) - 100) / 2),
					Util.dip2px(context, (Util.getPhoneWidth(context) - 100) / 2));
			// The thumbnail side is (Util.getPhoneWidth - 100) / 2 passed through dip2px, e.g. a
			// width of 360 gives 130 before conversion; both images share one square LayoutParams
			// set once at inflate time, so recycled rows keep it.
			holder.goodsIvLeft.setLayoutParams(layoutParams);
			holder.goodsIvRight.setLayoutParams(layoutParams);

			// Storing the holder in the row's tag is what lets the else branch below skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This index always exists, since getCount keeps the row below ceil(size/2).
		final GoodsInfoBean leftBean = data.get(position * 2);
		// A right item exists only when the list reaches index 2*row+1; on an odd-sized list the
		// last row takes the else branch.
		if (data.size() > position * 2 + 1) {
			holder.rightLinear.setVisibility(View.VISIBLE);
			final GoodsInfoBean rightBean = data.get(position * 2 + 1);
			holder.OldDegreeRight.setText(rightBean.getUsageStateName() + " "
					+ rightBean.getBrandName());
			holder.TitleRight.setText(rightBean.getGoodsName());// 右侧Title
			holder.isShandianRight.setVisibility(View.INVISIBLE);
			// A glove value of 1 hides the state label whatever the state; otherwise state 2 shows
			// the sold-out text, state 3 shows the off-shelf text, and anything else hides the
			// label.
			if (rightBean.getGlove() == 1) {
				holder.ProductStateRight.setVisibility(View.INVISIBLE);
			} else if (rightBean.getState() == 2) {
				holder.ProductStateRight.setVisibility(View.VISIBLE);
				holder.ProductStateRight.setText("售罄");
			} else if (rightBean.getState() == 3) {
				holder.ProductStateRight.setVisibility(View.VISIBLE);
				holder.ProductStateRight.setText("下架");
			} else {
				holder.ProductStateRight.setVisibility(View.INVISIBLE);
			}
			// 右侧左上,右下角标
			holder.rLeftTopLayout.removeAllViews();
			// The tag container is emptied first so a recycled row does not keep tags from its
			// previous product; one LayoutParams of 36 by 36 dip is shared by every tag view added
			// in the loop.
			if (rightBean.getCornerTags() != null && rightBean.getCornerTags().size() > 0) {
				LayoutParams tagLp = new LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
				tagLp.topMargin = Util.dip2px(context, 5);
				tagLp.leftMargin = Util.dip2px(context, 4);
				tagLp.rightMargin = Util.dip2px(context, 4);
				for (String tagPicUrl : rightBean.getCornerTags()) {
					ImageView tagIv = new ImageView(context);
					tagIv.setScaleType(ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					imageLoader.displayImage(tagPicUrl, tagIv, options);
					holder.rLeftTopLayout.addView(tagIv);
				}
			}
			// Same clearing as the top-left tags, with a bottom margin instead of a top margin.
			holder.rRightBottomLayout.removeAllViews();
			if (rightBean.getCustomerTags() != null && rightBean.getCustomerTags().size() > 0) {
				LayoutParams tagLp = new LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
				tagLp.bottomMargin = Util.dip2px(context, 5);
				tagLp.leftMargin = Util.dip2px(context, 4);
				tagLp.rightMargin = Util.dip2px(context, 4);
				for (String tagPicUrl : rightBean.getCustomerTags()) {
					ImageView tagIv = new ImageView(context);
					tagIv.setScaleType(ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					imageLoader.displayImage(tagPicUrl, tagIv, options);
					holder.rRightBottomLayout.addView(tagIv);
				}
			}

			// The thumbnail URL kept in the image's tag skips reloading when a recycled row shows
			// the same product again; any other URL replaces the tag and starts a new load.
			if (holder.goodsIvRight.getTag() == null
					|| !((String) holder.goodsIvRight.getTag()).equals(rightBean.getGoodsThumb())) {
				holder.goodsIvRight.setTag(rightBean.getGoodsThumb());
				imageLoader.displayImage(rightBean.getGoodsThumb(), holder.goodsIvRight, options);
			}
			holder.RfavorBtn.setVisibility(View.VISIBLE);
			// Reset to GONE first so a recycled row loses a discount badge left over from its
			// previous product.
			holder.RsalesOffTv.setVisibility(View.GONE);
			if (rightBean.getDiscount() != null && !rightBean.getDiscount().equals("")) {
				holder.RsalesOffTv.setVisibility(View.VISIBLE);
				holder.RsalesOffTv.setText(rightBean.getDiscount());
			}
			if (!Util.isEmpty(rightBean.getPurchasePrice())) {
				holder.RoldPriceTv.setVisibility(View.VISIBLE);
				holder.RoldPriceTv.setText("¥ " + rightBean.getPurchasePrice());
			} else {
				holder.RoldPriceTv.setVisibility(View.GONE);
			}
			if (CommonUtils.isLike(rightBean.getFavor())) {
				holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
			} else {
				holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
			}
			// The holder and bean are captured for the click; the holder is the row's own, so the
			// icon update in handleFavor hits this row's heart.
			final ViewHolder holder1 = holder;
			holder.RfavorBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleFavor(holder1, context, rightBean, false);
				}
			});
			// 售罄
			if (rightBean.getState() == 2) {
				// For state 2 the sale price is hidden and the original-price field shows the
				// sold-out text in small grey without strike-through; setFlags replaces all paint
				// flags, which removes a strike-through set on an earlier bind.
				holder.PriceRight.setVisibility(View.GONE);
				holder.RoldPriceTv.setVisibility(View.VISIBLE);
				holder.RoldPriceTv.setText("售罄");
				holder.RoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
				holder.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.RsalesOffTv.setVisibility(View.GONE);
			} else {
				// Any other state strikes through the original price and shows the sale price.
				holder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.PriceRight.setVisibility(View.VISIBLE);
				holder.PriceRight.setText("¥ " + rightBean.getSalePrice());// 右侧价格
			}
			// Hidden first so it appears only when this bean has a non-empty brush description.
			holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
			holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
			if (rightBean.getBrushDesc() != null && !rightBean.getBrushDesc().equals("")) {
				holder.brushTimeIconTvRight.setVisibility(View.VISIBLE);
				holder.brushTimeIconIvRight.setVisibility(View.VISIBLE);
				holder.brushTimeIconTvRight.setText(rightBean.getBrushDesc());
			}
		} else {
			// INVISIBLE rather than GONE keeps the empty right half's space, so the single left
			// item stays at half width.
			holder.rightLinear.setVisibility(View.INVISIBLE);
			holder.RfavorBtn.setVisibility(View.INVISIBLE);
			holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
			holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
		}
		// The left half repeats the right half's binding, with left-side views.
		holder.OldDegreeLeft.setText(leftBean.getUsageStateName() + " " + leftBean.getBrandName());
		holder.TitleLeft.setText(leftBean.getGoodsName());// 左侧Title
		// 左侧左上,右下角标
		holder.lLeftTopLayout.removeAllViews();
		if (leftBean.getCornerTags() != null && leftBean.getCornerTags().size() > 0) {
			LayoutParams tagLp = new LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
			tagLp.topMargin = Util.dip2px(context, 5);
			tagLp.leftMargin = Util.dip2px(context, 4);
			tagLp.rightMargin = Util.dip2px(context, 4);
			for (String tagPicUrl : leftBean.getCornerTags()) {
				ImageView tagIv = new ImageView(context);
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(tagPicUrl, tagIv, options);
				holder.lLeftTopLayout.addView(tagIv);
			}
		}
		holder.lRightBottomLayout.removeAllViews();
		if (leftBean.getCustomerTags() != null && leftBean.getCustomerTags().size() > 0) {
			LayoutParams tagLp = new LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
			tagLp.bottomMargin = Util.dip2px(context, 5);
			tagLp.leftMargin = Util.dip2px(context, 4);
			tagLp.rightMargin = Util.dip2px(context, 4);
			for (String tagPicUrl : leftBean.getCustomerTags()) {
				ImageView tagIv = new ImageView(context);
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(tagPicUrl, tagIv, options);
				holder.lRightBottomLayout.addView(tagIv);
			}
		}

		holder.isShandianLeft.setVisibility(View.INVISIBLE);

		// Same glove and state rule as on the right side.
		if (leftBean.getGlove() == 1) {
			holder.ProductStateLeft.setVisibility(View.INVISIBLE);
		} else if (leftBean.getState() == 2) {
			holder.ProductStateLeft.setVisibility(View.VISIBLE);
			holder.ProductStateLeft.setText("售罄");
		} else if (leftBean.getState() == 3) {
			holder.ProductStateLeft.setVisibility(View.VISIBLE);
			holder.ProductStateLeft.setText("下架");
		} else {
			holder.ProductStateLeft.setVisibility(View.INVISIBLE);
		}

		// Both halves get a listener carrying the row position; onClick tells them apart by view
		// id.
		holder.leftLinear.setOnClickListener(new onClickListener(position));
		holder.rightLinear.setOnClickListener(new onClickListener(position));

		// The same URL-tag check as the right image, which avoids a reload when the product is
		// unchanged.
		if (holder.goodsIvLeft.getTag() == null
				|| !((String) holder.goodsIvLeft.getTag()).equals(leftBean.getGoodsThumb())) {
			holder.goodsIvLeft.setTag(leftBean.getGoodsThumb());
			imageLoader.displayImage(leftBean.getGoodsThumb(), holder.goodsIvLeft, options);
		}
		holder.LsalesOffTv.setVisibility(View.GONE);
		if (leftBean.getDiscount() != null && !leftBean.getDiscount().equals("")) {
			holder.LsalesOffTv.setVisibility(View.VISIBLE);
			holder.LsalesOffTv.setText(leftBean.getDiscount());
		}
		if (!Util.isEmpty(leftBean.getPurchasePrice())) {
			holder.LoldPriceTv.setVisibility(View.VISIBLE);
			holder.LoldPriceTv.setText("¥ " + leftBean.getPurchasePrice());
		} else {
			holder.LoldPriceTv.setVisibility(View.GONE);
		}
		if (CommonUtils.isLike(leftBean.getFavor())) {
			holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
		} else {
			holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);
		}

		// Captures this row's holder and left bean for the left heart button.
		final ViewHolder holder1 = holder;
		holder.LfavorBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleFavor(holder1, context, leftBean, true);
			}
		});

		holder.brushTimeIconTvLeft.setVisibility(View.INVISIBLE);
		holder.brushTimeIconIvLeft.setVisibility(View.INVISIBLE);
		if (leftBean.getBrushDesc() != null && !leftBean.getBrushDesc().equals("")) {
			holder.brushTimeIconTvLeft.setVisibility(View.VISIBLE);
			holder.brushTimeIconIvLeft.setVisibility(View.VISIBLE);
			holder.brushTimeIconTvLeft.setText(leftBean.getBrushDesc());
		}
		// 售罄
		if (leftBean.getState() == 2) {
			// The left-side copy of the sold-out price handling; the state check here ignores the
			// glove flag, unlike the label above.
			holder.PriceLeft.setVisibility(View.GONE);
			holder.LoldPriceTv.setVisibility(View.VISIBLE);
			holder.LoldPriceTv.setText("售罄");
			holder.LoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
			holder.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.LsalesOffTv.setVisibility(View.GONE);
		} else {
			holder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.PriceLeft.setVisibility(View.VISIBLE);
			holder.PriceLeft.setText("¥ " + leftBean.getSalePrice());// 左侧价格
		}

		return convertView;
	}

	/**
	 * Toggles the like state of one product; isLeft chooses which heart icon of the row to update.
	 */
	private void handleFavor(ViewHolder holder, Context context, GoodsInfoBean bean, boolean isLeft) {
		// A user who is not logged in goes to the login screen and no state changes.
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}

		// Without a network the toast below is the only effect; the bean and icon stay as they
		// were.
		if (CommonUtils.isNetWorkConnected(context)) {
			NetControllerV171 nc = new NetControllerV171();
			String[] keys = nc.getStrArr("goodsId");
			String[] values = nc.getStrArr(bean.getGoodsId());
			// The endpoint is chosen from the state before the toggle: a liked product sends
			// cancelLike, an unliked one sends addLike, with the goods id as the single parameter.
			nc.requestNet(true, CommonUtils.isLike(bean.getFavor()) ? "user/goods/cancelLike" : "user/goods/addLike",
					keys, values, null, false, false, 0, null);
			// The flag flips locally right after the request is issued, to "0" if it was liked and
			// to "1" otherwise; nothing here reads a response.
			bean.setFavor(CommonUtils.isLike(bean.getFavor()) ? "0" : "1");
			if (isLeft) {
				holder.LfavorBtn.setImageResource(CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_h
						: R.drawable.list_icon_like_n);
				// 播放心跳动画
				if (CommonUtils.isLike(bean.getFavor())) {
					// The heartbeat plays only when the product becomes liked, not when it is
					// unliked.
					ViewUtils.playHeartbeatAnimation(holder.LfavorBtn);
				}
			} else {
				holder.RfavorBtn.setImageResource(CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_h
						: R.drawable.list_icon_like_n);
				// 播放心跳动画
				if (CommonUtils.isLike(bean.getFavor())) {
					ViewUtils.playHeartbeatAnimation(holder.RfavorBtn);
				}
			}
			// Broadcasts the product id and its new favor value so other receivers can update
			// their copy of this product.
			Intent likeIntent = new Intent("com.MIRIVO.sphhd.action_like");
			likeIntent.putExtra("key_product_id", bean.getGoodsId());
			likeIntent.putExtra("key_like_state", bean.getFavor());
			context.sendBroadcast(likeIntent);
		} else {
			SToast.showToast(R.string.net_err, context);
		}
	}

	/**
	 * Caches the sub-views of one row view so rebinding does not repeat findViewById; there is one
	 * holder per inflated row, shared by every product the row later shows.
	 */
	static class ViewHolder {
		public ImageView goodsIvLeft;
		public ImageView goodsIvRight;

		public TextView OldDegreeLeft;
		public TextView OldDegreeRight;
		public TextView TitleLeft;
		public TextView TitleRight;
		public TextView PriceLeft;
		public TextView PriceRight;
		public TextView ProductStateLeft;
		public TextView ProductStateRight;
		public LinearLayout leftLinear;
		public LinearLayout rightLinear;
		public ImageView isShandianLeft;
		public ImageView isShandianRight;
		public ImageButton LfavorBtn;
		public TextView LoldPriceTv;
		public TextView LsalesOffTv;
		public ImageButton RfavorBtn;
		public TextView RoldPriceTv;
		public TextView RsalesOffTv;

		public ImageView brushTimeIconIvLeft;
		public ImageView brushTimeIconIvRight;
		public TextView brushTimeIconTvLeft;
		public TextView brushTimeIconTvRight;

		public LinearLayout lLeftTopLayout;
		public LinearLayout lRightBottomLayout;
		public LinearLayout rLeftTopLayout;
		public LinearLayout rRightBottomLayout;
	}

	// item的监听点击事件
	class onClickListener implements OnClickListener {

		/**
		 * Row index, not goods index; the left goods sits at 2*position and the right at
		 * 2*position+1.
		 */
		private int position;

		public onClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// History is uploaded with type "4" only when Util.isNeedUpHistory accepts the advert
			// id and module type read from the host activity's intent; this runs before the side
			// check, so it happens for either half.
			if (Util.isNeedUpHistory(((Activity) context).getIntent().getStringExtra("key_advertID"),
					((Activity) context).getIntent().getStringExtra("key_modularType"))) {
				GuestUtil.getInstance().uploadHistory(((Activity) context).getIntent().getStringExtra("key_modularType"), "4",
						((Activity) context).getIntent().getStringExtra("key_advertID"), null);
			}

			// The clicked half is found from the view id, since both halves share one listener
			// class with the same position.
			switch (v.getId()) {
			case R.id.secondhand_fragment_child_item3_Llayout:
				// 列表商品item即left统计
				MobclickAgent.onEvent(context, "Home20_" + ((position + 1) * 2 - 1));
				// The left item's event number is (position+1)*2-1, so row 0 logs Home20_1 and row
				// 3 logs Home20_7, matching its 1-based place in the grid.
				MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");
				Intent intent = new Intent();
				intent.setClass(context, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", data.get(position * 2).getGoodsId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;
			case R.id.secondhand_fragment_child_item3_Rlayout:
				// 列表商品item即right统计
				MobclickAgent.onEvent(context, "Home20_" + (position + 1) * 2);
				// The right item's event number is (position+1)*2, so row 0 logs Home20_2 and row
				// 3 logs Home20_8.
				MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");
				Intent newintent = new Intent();
				newintent.setClass(context, SecondHandWareDetailAct.class);
				// Only reached through a visible right half, which needs index 2*position+1 to
				// exist when the row was bound.
				newintent.putExtra("key_product_id", data.get(position * 2 + 1).getGoodsId());
				context.startActivity(newintent);
				((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;
			default:
				break;
			}
		}
	}

}
