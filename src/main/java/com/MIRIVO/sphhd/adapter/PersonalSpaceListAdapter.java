/*
 * Shows a list of goods as rows of two cells: row position holds the items at indices 2·position
 * and 2·position+1 of the shared list. getView inflates or recycles a row, keeps its views in a
 * ViewHolder stored as the row's tag, then fills the right cell first (hidden when no item exists
 * at the odd index) and the left cell second. Tapping a cell goes through the inner
 * onClickListener, which logs analytics events and opens the detail screen for that item. Tapping
 * a heart calls handleFavor, which sends a like or unlike request, flips the bean's favor flag,
 * updates the icon and broadcasts the new state. Refresh swaps in a new list and redraws.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PersonalSpaceListAdapter extends FatherBaseAdapter {
	/**
	 * Items in display order: left, right, left, right. getCount, getView and the click handlers
	 * all index into this one list.
	 */
	private List<GoodsInfoBean> data;
	/**
	 * Used to inflate rows and start activities; onClick casts it to Activity for the transition,
	 * so it must be an Activity there.
	 */
	private Context context;

	public PersonalSpaceListAdapter(List<GoodsInfoBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count is half the item count rounded up. For example, 4 items give 2 rows, and 5
		// items give 3 rows with only a left cell in the last one. A null list gives 0 rows.
		if (data != null && data.size() % 2 == 0) {
			return data.size() / 2;
		} else if (data != null) {
			return data.size() / 2 + 1;
		} else
			return 0;
	}

	/**
	 * Stores the given list reference in place of the old one and asks the attached list view to
	 * rebuild its rows.
	 */
	public void Refresh(List<GoodsInfoBean> data) {

		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public GoodsInfoBean getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// View lookups and sizing run only for a freshly inflated row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater
					.from(this.context)
					.inflate(
							R.layout.secondhand_fragment_child_fragment_item3,
							parent, false);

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

			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_Llayout);
			holder.rightLayout = (LinearLayout) convertView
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
			holder.LsalesOffTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);
			// setFlags replaces all paint flags with strikethrough plus anti-aliasing, so the old
			// price is drawn crossed out.
			holder.LoldPriceTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			holder.RfavorBtn = (ImageButton) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
			holder.RoldPriceTv = (TextView) convertView
					.findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
			holder.RsalesOffTv = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);
			holder.RoldPriceTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			holder.brushTimeIconIvLeft = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeIv);
			holder.brushTimeIconIvRight = (ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeIv);
			holder.brushTimeIconTvLeft = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeTv);
			holder.brushTimeIconTvRight = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeTv);

				// Both images get the same square size: the phone width minus 100, halved with
				// integer division, then passed through dip2px. For example, a width of 360 gives
				// (360 − 100) / 2 = 130 before conversion.
				FrameLayout.LayoutParams ivparams = new FrameLayout.LayoutParams(
						Util.dip2px(context,((Util.getPhoneWidth(context) - 100) / 2)),
						Util.dip2px(context,((Util.getPhoneWidth(context) - 100) / 2)));

			
			holder.goodsIvLeft.setLayoutParams(ivparams);
			holder.goodsIvRight.setLayoutParams(ivparams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GoodsInfoBean leftBean = data.get(position * 2);

		// A right cell exists only if the list reaches index 2·position+1. With 5 items, row 2
		// needs index 5, which is absent, so the else branch hides the right cell.
		if (data.size() > position * 2 + 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);

			final GoodsInfoBean rightBean = data.get(position * 2 + 1);

			holder.OldDegreeRight.setText(rightBean
					.getUsageStateName() + rightBean.getBrandName());
			holder.TitleRight.setText(rightBean.getGoodsName());
			// The image view's tag holds the last thumbnail string loaded into it. A recycled row
			// showing the same thumbnail skips reloading. A missing or different tag triggers
			// displayImage with the inherited loader and options.
			if (holder.goodsIvRight.getTag() == null
					|| !((String) holder.goodsIvRight.getTag()).equals(rightBean
							.getGoodsThumb())) {
				holder.goodsIvRight.setTag(rightBean.getGoodsThumb());
				imageLoader.displayImage(rightBean.getGoodsThumb(),
						holder.goodsIvRight, options);
			}

			holder.RfavorBtn.setVisibility(View.VISIBLE);
			
			// The discount label is hidden first and shown only for non-empty discount text, so a
			// recycled row never keeps the previous item's discount.
			holder.RsalesOffTv.setVisibility(View.GONE);
			if(rightBean.getDiscount()!=null&&!rightBean.getDiscount().equals("")){
				holder.RsalesOffTv.setVisibility(View.VISIBLE);
				holder.RsalesOffTv.setText(rightBean.getDiscount());
			}
			
			// The old price starts hidden. The state 2 branch or the purchase price check below
			// may show it again.
			holder.RoldPriceTv.setVisibility(View.GONE);
			// Glove flag 1 shows the icon and the sale price. The state checks below run
			// afterwards and can override this.
			if (rightBean.getGlove() == 1) {
				holder.isShandianRight.setVisibility(View.VISIBLE);
				holder.ProductStateRight.setVisibility(View.INVISIBLE);

				holder.PriceRight.setVisibility(View.VISIBLE);
				holder.PriceRight.setText("¥ "+Util.subZeroAndDot(rightBean.getSalePrice()));
				
				holder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			}
			// State 2 hides the price and the glove icon. It writes the same label into the state
			// view and into the old-price view, in colour d at 12sp without strikethrough, and
			// hides the discount.
			if (rightBean.getState() == 2) {
				// 售罄
				holder.isShandianRight.setVisibility(View.INVISIBLE);
				holder.ProductStateRight.setVisibility(View.VISIBLE);
				holder.ProductStateRight.setText("售罄");
				holder.PriceRight.setVisibility(View.GONE);

				holder.RoldPriceTv.setVisibility(View.VISIBLE);
				holder.RoldPriceTv.setText("售罄");
				holder.RoldPriceTv.setTextColor(context.getResources().getColor(
						R.color.d));
				holder.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

				holder.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.RsalesOffTv.setVisibility(View.GONE);
			} else if (rightBean.getState() == 3) {
				// 商品下架
				holder.isShandianRight.setVisibility(View.INVISIBLE);
				holder.ProductStateRight.setVisibility(View.VISIBLE);

				holder.ProductStateRight.setText("下架");

				holder.PriceRight.setVisibility(View.VISIBLE);
				holder.PriceRight.setText("¥ "+Util.subZeroAndDot(rightBean.getSalePrice()));
				
				holder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			} else {
				// States other than 2 and 3 show the glove icon only when the flag is 1, and
				// always show the sale price.
				holder.isShandianRight.setVisibility(rightBean.getGlove() == 1 ? View.VISIBLE : View.INVISIBLE);
				holder.ProductStateRight.setVisibility(View.INVISIBLE);
				holder.PriceRight.setVisibility(View.VISIBLE);
				holder.PriceRight.setText("¥ "+Util.subZeroAndDot(rightBean.getSalePrice()));
				
				holder.RoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			}

			// This runs after the state branches, so a non-empty purchase price shows in the
			// old-price view and replaces any text set above.
			if(!Util.isEmpty(rightBean.getPurchasePrice())){
			holder.RoldPriceTv.setVisibility(View.VISIBLE);
			holder.RoldPriceTv.setText("¥ " + Util.subZeroAndDot(rightBean.getPurchasePrice()));
			}

			if(CommonUtils.isLike(rightBean.getFavor())){
				holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
			}else{
				holder.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
			}
			// The listener is rebound on every getView, so on a recycled row it always targets the
			// bean currently shown. The holder copy lets the anonymous class capture it.
			final ViewHolder favorHolder = holder;
			holder.RfavorBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleFavor(favorHolder, context, rightBean, false);
				}
			});
			// Brush text and icon show together, only when the brush description is non-empty.
			holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
			holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
			if(rightBean.getBrushDesc()!=null&&!rightBean.getBrushDesc().equals("")){
				holder.brushTimeIconTvRight.setVisibility(View.VISIBLE);
				holder.brushTimeIconIvRight.setVisibility(View.VISIBLE);
				holder.brushTimeIconTvRight.setText(rightBean.getBrushDesc());
			}
		} else {
			// This is the last row of an odd-length list, so only the left cell has an item. The
			// right cell and its heart and brush views are hidden.
			holder.rightLayout.setVisibility(View.INVISIBLE);
			holder.RfavorBtn.setVisibility(View.INVISIBLE);
			holder.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
			holder.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
		}

		holder.OldDegreeLeft.setText(leftBean.getUsageStateName() + leftBean.getBrandName());
		holder.TitleLeft.setText(leftBean.getGoodsName());

		// Both cells get the same listener type holding this row's position. The clicked view's id
		// decides whether the left or the right item opens.
		holder.leftLayout.setOnClickListener(new onClickListener(position));
		holder.rightLayout.setOnClickListener(new onClickListener(position));

		if (holder.goodsIvLeft.getTag() == null
				|| !((String) holder.goodsIvLeft.getTag()).equals(leftBean
						.getGoodsThumb())) {
			holder.goodsIvLeft.setTag(leftBean.getGoodsThumb());
			imageLoader.displayImage(leftBean.getGoodsThumb(), holder.goodsIvLeft,
					options);
		}
		
		holder.LsalesOffTv.setVisibility(View.GONE);
		if(leftBean.getDiscount()!=null&&!leftBean.getDiscount().equals("")){
			holder.LsalesOffTv.setVisibility(View.VISIBLE);
			holder.LsalesOffTv.setText(leftBean.getDiscount());
		}
		
		holder.LoldPriceTv.setVisibility(View.GONE);
		// The left old price is set before the state check, so for state 2 the label set below
		// replaces this price text.
		if(!Util.isEmpty(leftBean.getPurchasePrice())){
		holder.LoldPriceTv.setVisibility(View.VISIBLE);
		holder.LoldPriceTv.setText("¥ "+Util.subZeroAndDot(leftBean.getPurchasePrice()));
		holder.LoldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		}
		
		//闪电出手
		if (leftBean.getGlove() == 1 && leftBean.getState() != 2 && leftBean.getState() != 3) {
			// Reached only when glove is 1 and state is neither 2 nor 3. In every other case the
			// glove icon is hidden.
			holder.isShandianLeft.setVisibility(View.VISIBLE);
			holder.ProductStateLeft.setVisibility(View.INVISIBLE);
			holder.PriceLeft.setVisibility(View.VISIBLE);
			holder.PriceLeft.setText("¥ "+Util.subZeroAndDot(leftBean.getSalePrice()));
		} else {
			if (leftBean.getState() == 2) {
				// 售罄
				holder.isShandianLeft.setVisibility(View.INVISIBLE);
				// Same handling as the right cell's state 2 branch: the price is hidden and the
				// label goes into the state view and the old-price view.
				holder.ProductStateLeft.setVisibility(View.VISIBLE);
				holder.ProductStateLeft.setText("售罄");
				holder.PriceLeft.setVisibility(View.GONE);
				holder.LoldPriceTv.setVisibility(View.VISIBLE);
				holder.LoldPriceTv.setText("售罄");
				holder.LoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
				holder.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.LsalesOffTv.setVisibility(View.GONE);
			} else if (leftBean.getState() == 3) {
				// 商品下架
				holder.isShandianLeft.setVisibility(View.INVISIBLE);
				holder.ProductStateLeft.setVisibility(View.VISIBLE);

				holder.ProductStateLeft.setText("下架");

				holder.PriceLeft.setVisibility(View.VISIBLE);
				holder.PriceLeft.setText("¥ " + Util.subZeroAndDot(leftBean.getSalePrice()));
			} else {
				holder.isShandianLeft.setVisibility(View.INVISIBLE);
				holder.ProductStateLeft.setVisibility(View.INVISIBLE);
				holder.PriceLeft.setVisibility(View.VISIBLE);
				holder.PriceLeft.setText("¥ " + Util.subZeroAndDot(leftBean.getSalePrice()));
			}
		}

		holder.brushTimeIconTvLeft.setVisibility(View.INVISIBLE);
		holder.brushTimeIconIvLeft.setVisibility(View.INVISIBLE);
		if(leftBean.getBrushDesc()!=null&&!leftBean.getBrushDesc().equals("")){
			holder.brushTimeIconTvLeft.setVisibility(View.VISIBLE);
			holder.brushTimeIconIvLeft.setVisibility(View.VISIBLE);
			holder.brushTimeIconTvLeft.setText(leftBean.getBrushDesc());
		}
		//设置喜欢

		if(CommonUtils.isLike(leftBean.getFavor())){
			holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
		}else{
			holder.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);
		}
		final ViewHolder favorHolder = holder;
		holder.LfavorBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleFavor(favorHolder, context, leftBean, true);
			}
		});
		return convertView;
	}

	/**
	 * Handles a tap on a cell. It records an analytics event numbered by the item's 1-based
	 * overall index plus a total-count event, then opens SecondHandWareDetailAct with the item's
	 * goods id.
	 */
	class onClickListener implements OnClickListener {
		private int position;

		public onClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.secondhand_fragment_child_item3_Llayout:
				// The left cell of row p is item 2p+1 counting from 1, so row 0 logs Home20_1 and
				// row 2 logs Home20_5.
				MobclickAgent.onEvent(context, "Home20_"
						+ (((position + 1) * 2) - 1));
				MobclickAgent.onEvent(context,
						"secondhand_ware_detail_total_count");
				Intent intent = new Intent();
				intent.setClass(context, SecondHandWareDetailAct.class);

				intent.putExtra("key_product_id",
						data.get(position * 2).getGoodsId());

				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;

			case R.id.secondhand_fragment_child_item3_Rlayout:
				// The right cell of row p is item 2p+2, so row 0 logs Home20_2.
				MobclickAgent.onEvent(context, "Home20_"
						+ ((position + 1) * 2));
				MobclickAgent.onEvent(context,
						"secondhand_ware_detail_total_count");
				Intent newintent = new Intent();
				newintent.setClass(context, SecondHandWareDetailAct.class);

				newintent.putExtra("key_product_id",
						data.get(position * 2 + 1).getGoodsId());

				context.startActivity(newintent);
				((Activity) context).overridePendingTransition(
						R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Holds every view of a two-cell row. Fields prefixed or suffixed Left/L belong to the left
	 * cell and Right/R to the right cell.
	 */
	static class ViewHolder {
		public TextView brushTimeIconTvLeft;
		public TextView brushTimeIconTvRight;
		public ImageView brushTimeIconIvLeft;
		public ImageView brushTimeIconIvRight;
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
		public ImageView isShandianLeft;
		public ImageView isShandianRight;
		public LinearLayout leftLayout;
		public LinearLayout rightLayout;
		public ImageButton LfavorBtn;
		public TextView LoldPriceTv;
		public TextView LsalesOffTv;
		public ImageButton RfavorBtn;
		public TextView RoldPriceTv;
		public TextView RsalesOffTv;
	}
	

	/**
	 * Without a login, this only opens LoginActivity. With a login and a network connection, it
	 * requests the change, flips the favor flag locally and broadcasts it. Otherwise it shows the
	 * network error toast and changes nothing.
	 */
	private void handleFavor(ViewHolder holder, Context context, GoodsInfoBean bean,
			boolean isLeft) {
		   if (!PreferenceUtils.isLogin(context)) {
	            context.startActivity(new Intent(context, LoginActivity.class));
	        }else if(CommonUtils.isNetWorkConnected(context)){
	        	
				NetControllerV171 nc = new NetControllerV171();
				String[] keys = nc.getStrArr("goodsId");
				String[] values = nc.getStrArr(bean.getGoodsId());

				// The endpoint is chosen from the favor state before the flip below: an item
				// already liked sends cancelLike, otherwise addLike. The bean's goods id is the
				// only parameter.
				nc.requestNet(true, CommonUtils.isLike(bean.getFavor())?"user/goods/cancelLike":"user/goods/addLike", keys, values, null, false,
						false, 0, null);
				
				// The flag flips to "1" or "0" right after the request call, without checking a
				// response. The icon update and heartbeat animation below read the new value.
				bean.setFavor(CommonUtils.isLike(bean.getFavor())?"0":"1");
				if (isLeft) {
					holder.LfavorBtn
							.setImageResource(CommonUtils.isLike(bean.getFavor())?R.drawable.list_icon_like_h:R.drawable.list_icon_like_n);
					if(CommonUtils.isLike(bean.getFavor())){
						ViewUtils.playHeartbeatAnimation(holder.LfavorBtn);
					}
				} else {
					holder.RfavorBtn
							.setImageResource(CommonUtils.isLike(bean.getFavor())?R.drawable.list_icon_like_h:R.drawable.list_icon_like_n);
					if(CommonUtils.isLike(bean.getFavor())){
						ViewUtils.playHeartbeatAnimation(holder.RfavorBtn);
					}
				}
				// Other screens can learn the new like state from this broadcast, which carries
				// the product id and the flipped favor value.
				Intent likeIntent = new Intent("com.MIRIVO.sphhd.action_like");
				likeIntent.putExtra("key_product_id", bean.getGoodsId());
				likeIntent.putExtra("key_like_state", bean.getFavor());
				context.sendBroadcast(likeIntent);
	        	
	        }else{
	        	SToast.showToast(R.string.net_err, context);
	        }
		
		
	}

	

}
