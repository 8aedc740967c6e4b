/*
 * Binds a list of orders to rows and turns each order's server-supplied buttons into actions.
 * getView inflates or reuses a row, fills it from the OrderBean at that position, lays it out by
 * order type, and adds one AutofitButton per ButtonBean, each wired to a BtnListener. Clicks open
 * other screens or, for confirming receipt and applying for a refund, a confirmation dialog that
 * sends a request through the shared NetControllerV171 with this adapter as listener and the row
 * position attached. The result callbacks keep the outcome in fields, then on success fetch that
 * single order again and put it back at the same position.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sphhd.LogisticsInfoAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.RePayAct;
import com.MIRIVO.sphhd.SendGoodAct;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.OrderListBean;
import com.MIRIVO.sphhd.bean.OrderListBean.OrderBean;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.fragment.AllOrderFragment;
import com.MIRIVO.sphhd.fragment.DoneOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitDeliverOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitReceiptOrderFragment;
import com.MIRIVO.sphhd.fragment.WaitpayOrderFragment;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.OnAdapterNetResultListener;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.AutofitButton;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as its own network listener: the flag passed to requestNet comes back in onNetResult and
 * onNetComplete and tells the three request kinds apart.
 */
public class OrderListAdapter extends FatherBaseAdapter implements
		OnAdapterNetResultListener {
	private NetControllerV171 mNetController;
	private Context context;
	private OrderListBean bean;
	/**
	 * Flags echoed back to the callbacks, where the switches compare them against each other only.
	 */
	private static final int FLAG_REFOUND = 291;
	private static final int FLAG_COMPLETE = 292;
	private static final int FLAG_REFRESH = 293;

	/**
	 * bean may be null until Refresh supplies one; getCount then reports zero rows.
	 */
	public OrderListAdapter(NetControllerV171 netController, Context context,
			OrderListBean bean, PullToRefreshListView listView) {
		this.context = context;
		this.bean = bean;
		this.mNetController = netController;
	}

	@Override
	public int getCount() {
		// A null bean and a null result list both count as an empty list.
		return bean == null || bean.getResult() == null
				|| bean.getResult().size() == 0 ? 0 : bean.getResult().size();
	}

	/**
	 * Creates the shared layout params once, on the first call, then swaps in the new bean and
	 * redraws every row.
	 */
	public void Refresh(OrderListBean bean) {
		if (btnLp == null) {
			btnLp = new LinearLayout.LayoutParams(Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 8);
		}
		if (llp == null) {
			llp = new LinearLayout.LayoutParams(Util.dip2px(context, 30),
					Util.dip2px(context, 12));
		}
		this.bean = bean;
		notifyDataSetChanged();
	}

	@Override
	public OrderBean getItem(int position) {
		// Returns null when there is no data; otherwise the list's own bounds apply to position.
		return bean == null || bean.getResult() == null ? null : bean
				.getResult().get(position);
	}

	/**
	 * Built lazily because dp conversion needs the context; llp (30 by 12 dp) is one instance
	 * shared by every corner-tag icon in every row.
	 */
	private LinearLayout.LayoutParams btnLp = null;
	private LinearLayout.LayoutParams llp = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows whose order has no goodsInfo return an empty view.
		if (bean.getResult().get(position).getGoodsInfo() != null) {
			// A new holder is made on each call, but it is replaced by the cached one when the row
			// is reused.
			ViewHolder holder = new ViewHolder();
			// A row first returned as the bare empty View has no tag, so it is inflated fresh
			// instead of being cast to ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_order_list, null);

				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.item_order_list_orderStateImg);
				holder.thumImg = (ImageView) convertView
						.findViewById(R.id.item_order_list_thumImg);
				holder.orderIdTv = (TextView) convertView
						.findViewById(R.id.item_order_list_orderId);
				holder.orderStateTv = (TextView) convertView
						.findViewById(R.id.item_order_list_state);
				holder.brandNameTv = (TextView) convertView
						.findViewById(R.id.item_order_list_brandName);
				holder.goodsNameTv = (TextView) convertView
						.findViewById(R.id.item_order_list_goodName);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.item_order_list_price);
				holder.mainTainPriceTv = (TextView) convertView
						.findViewById(R.id.item_order_list_maintainPrice);
				holder.finalPriceTv = (TextView) convertView
						.findViewById(R.id.item_order_list_finalPrice);
				holder.btnLayout = (LinearLayout) convertView
						.findViewById(R.id.item_order_list_btnLayout);
				holder.curingStateNameTv = (TextView) convertView
						.findViewById(R.id.item_order_list_curingStateT);

				holder.orderHintTv = (TextView) convertView
						.findViewById(R.id.item_order_list_btn_hintTv);
				holder.orderCdStateTv = (TextView) convertView
						.findViewById(R.id.item_order_list_order_stateTv);
				holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_iconLayout);
				holder.maintainIconLayout = (LinearLayout)convertView.findViewById(R.id.item_order_list_maintain_iconLayout);
				// Storing the holder as the tag lets later calls skip findViewById.
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			OrderBean oBean = bean.getResult().get(position);
			if (llp == null) {
				llp = new LinearLayout.LayoutParams(Util.dip2px(context, 30),
						Util.dip2px(context, 12));
			}

			ImageLoader.getInstance().displayImage(
					oBean.getGoodsInfo().getGoodsThumb(), holder.thumImg);

			// Order type 1 shows the sale price in mainTainPriceTv and reuses priceTv for the
			// delivery type; every other type shows brand and sale price instead. Each branch sets
			// visibility both ways because a recycled row keeps the previous order's settings.
			if (oBean.getOrderType() == 1) {// 爱保养
				holder.typeImg.setImageResource(R.drawable.icon_maintain);
				holder.brandNameTv.setVisibility(View.GONE);
				holder.mainTainPriceTv.setVisibility(View.VISIBLE);
				holder.curingStateNameTv.setVisibility(View.VISIBLE);
				holder.goodsNameTv.setText(oBean.getGoodsInfo().getGoodsName());

				holder.mainTainPriceTv.setText("¥"
						+ Util.subZeroAndDot(oBean.getGoodsInfo().getSalePrice()));

				holder.priceTv.setText(oBean.getDeliveryType());

				if (oBean.getCuringStateName() != null) {
					holder.curingStateNameTv.setText(oBean.getCuringStateName()
							.getName());
				} else {
					holder.curingStateNameTv.setText("");
				}
				// A recycled row still holds the previous order's tag icons, so the layout is
				// emptied before one ImageView per tag URL is added.
				if(holder.maintainIconLayout.getChildCount() != 0){
					holder.maintainIconLayout.removeAllViews();
				}
				if (oBean.getGoodsInfo().getCornerTags() != null) {
					for (String imgUrl : oBean.getGoodsInfo().getCornerTags()) {
						ImageView imageView = new ImageView(context);
						ImageLoader.getInstance().displayImage(imgUrl,
								imageView);
						// llp is created in Refresh or, if Refresh has not been called yet, when
						// the row is bound.
						imageView.setLayoutParams(llp);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.maintainIconLayout.addView(imageView);
					}
				}

			} else { // 闲置交易
				holder.typeImg.setImageResource(R.drawable.icon_second);
				holder.brandNameTv.setVisibility(View.VISIBLE);
				holder.mainTainPriceTv.setVisibility(View.GONE);
				holder.curingStateNameTv.setVisibility(View.GONE);

				holder.goodsNameTv.setText(oBean.getGoodsInfo().getGoodsName());
				holder.priceTv.setText("¥"
						+ Util.subZeroAndDot(oBean.getGoodsInfo().getSalePrice()));
				holder.brandNameTv.setText(oBean.getGoodsInfo().getBrandName());
				// Same clearing as the type 1 branch, on the other icon layout.
				if(holder.iconLayout.getChildCount() != 0){
					holder.iconLayout.removeAllViews();
				}
				if (oBean.getGoodsInfo().getCornerTags() != null) {
					for (String imgUrl : oBean.getGoodsInfo().getCornerTags()) {
						ImageView imageView = new ImageView(context);
						ImageLoader.getInstance().displayImage(imgUrl,
								imageView);
						imageView.setLayoutParams(llp);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.iconLayout.addView(imageView);
					}
				}
			}

			// Buttons are rebuilt on every bind because the button list differs per order.
			if (holder.btnLayout.getChildCount() != 0) {
				holder.btnLayout.removeAllViews();
			}

			// Local params of 75 by 30 dp with a 10 dp right margin, shared by every button in
			// this row.
			LayoutParams btnLp = new LayoutParams(Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 10);

			for (ButtonBean btn : oBean.getButton()) {
				AutofitButton btnTemp = new AutofitButton(context);
				btnTemp.setText(btn.getName());
				btnTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				btnTemp.setPadding(0, 0, 0, 0);

				// Enabled codes 2 and 3 get the buy style with white text, other enabled codes the
				// red style with color b, and any disabled button the no-click style; for example,
				// an enabled code 4 button is drawn red.
				if (btn.getDisable() == 0) {
					if (btn.getCode() != 2 && btn.getCode() != 3) {
						btnTemp.setTextColor(context.getResources().getColor(
								R.color.b));
						btnTemp.setBackgroundResource(R.drawable.btn_red_selector);
					} else {
						btnTemp.setBackgroundResource(R.drawable.buy_btn_selector);
						btnTemp.setTextColor(context
								.getResources()
								.getColor(R.color.white));
					}
				} else {
					btnTemp.setTextColor(context.getResources().getColor(
							R.color.hintcolor));
					btnTemp.setBackgroundResource(R.drawable.btn_no_click);
				}

				// Disabled buttons still get a listener, so a tap shows the server's prompt
				// instead.
				btnTemp.setOnClickListener(new BtnListener(position, btn));
				btnTemp.setLayoutParams(btnLp);

				holder.btnLayout.addView(btnTemp);
			}

			holder.orderIdTv.setText("订单号：" + oBean.getOrderNo());
			holder.finalPriceTv.setText("订单金额 ¥"
					+ Util.subZeroAndDot(oBean.getPayFee()));

			// The main state is hidden when missing or empty, while a missing sub state only
			// blanks its text.
			if (oBean.getMainState() != null
					&& !Util.isEmpty(oBean.getMainState().getName())) {
				holder.orderStateTv.setVisibility(View.VISIBLE);
				holder.orderStateTv.setText(oBean.getMainState().getName());
			} else
				holder.orderStateTv.setVisibility(View.GONE);

			if (oBean.getSubState() != null) {
				holder.orderCdStateTv.setText(oBean.getSubState().getName());
			} else {
				holder.orderCdStateTv.setText("");
			}

			// The tip line shows only when the tip is non-empty.
			if (!Util.isEmpty(oBean.getTip())) {
				holder.orderHintTv.setVisibility(View.VISIBLE);
				holder.orderHintTv.setText(oBean.getTip());
			} else {
				holder.orderHintTv.setVisibility(View.GONE);
			}

			return convertView;
		}

		return new View(context);
	}

	/**
	 * Keeps the row position and button from bind time; onClick reads the order at that position
	 * in whatever list bean holds when tapped.
	 */
	class BtnListener implements OnClickListener {
		private int position;
		private ButtonBean btnBean;

		public BtnListener(int position, ButtonBean btn) {
			this.position = position;
			this.btnBean = btn;
		}

		@Override
		public void onClick(View v) {
			if (btnBean.getDisable() == 0) {
				// Codes 1 to 6 each start one action; any other enabled code does nothing.
				switch (btnBean.getCode()) {
				case 1:// 联系卖家
					// Chat opens only when the seller has a non-empty easemobId, which is passed
					// as userId.
					if (!Util.isEmpty(bean.getResult().get(position).getUser()
							.getEasemobId())) {
						Intent sellerChatIntent = new Intent(context,
								ChatActivity.class);
						sellerChatIntent.putExtra("nickName",
								bean.getResult().get(position).getUser()
										.getNickName());
						sellerChatIntent.putExtra("userId",
								bean.getResult().get(position).getUser()
										.getEasemobId());
						// The price slot gets "售罄" in place of the sale price when the goods state
						// is 2; the last argument is passed as "1".
						ProductDetailBean sellerProductDetailBean = new ProductDetailBean(
								bean.getResult().get(position).getGoodsInfo()
										.getBrandName(), bean.getResult().get(
										position).getGoodsInfo().getGoodsId(),
								bean.getResult().get(position).getGoodsInfo()
										.getState() == 2 ? "售罄" : bean
										.getResult().get(position)
										.getGoodsInfo().getSalePrice(), bean
										.getResult().get(position)
										.getGoodsInfo().getGoodsName(), bean
										.getResult().get(position)
										.getGoodsInfo().getGoodsThumb(), bean
										.getResult().get(position)
										.getGoodsInfo().getUsageStateName(),
								"1");
						sellerChatIntent.putExtra("productDetailBean",
								sellerProductDetailBean);
						context.startActivity(sellerChatIntent);
					} else {
						SToast.showToast("找不到卖家了~~~~~", context);
					}
					break;
				case 2:// 去支付
					Intent payIntent = new Intent(context, RePayAct.class);
					payIntent.putExtra("orderId", bean.getResult()
							.get(position).getOrderId());
					payIntent.putExtra("payPrice", bean.getResult()
							.get(position).getPayFee());
					context.startActivity(payIntent);
					break;
				case 3:// 去发货
					if (!Util.isEmpty(bean.getResult().get(position)
							.getOrderId())) {
						Intent sendIntent = new Intent(context,
								SendGoodAct.class);
						sendIntent.putExtra("orderId", bean.getResult()
								.get(position).getOrderId());
						// Needs context to be an Activity, or the cast throws; the result comes
						// back to that Activity under request code 597, not to this adapter.
						sendIntent.putExtra("goods_type", 1);
						((Activity) context).startActivityForResult(sendIntent,
								597);
					} else
						SToast.showToast("订单号为空，请刷新后重试", context);
					break;
				case 4:// 查看物流
					// overridePendingTransition likewise needs context to be an Activity.
					Intent intent = new Intent(context, LogisticsInfoAct.class);
					intent.putExtra("orderId",
							bean.getResult().get(position).getOrderId());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case 5:// 确认收货
					// Both confirmation dialogs go into the one dialog field, so the inner
					// listeners dismiss the most recently opened dialog.
					dialog = new SPHDialog(context, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderComplete(bean.getResult().get(position)
									.getOrderId(), position);
							dialog.dismiss();
						}
					});
					dialog.setMessage("确认已收到货物");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("确定");
					dialog.show();
					break;
				case 6:// 申请退款
					dialog = new SPHDialog(context, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							requestRefund(bean.getResult().get(position)
									.getOrderId(), position);
							dialog.dismiss();
						}
					});
					dialog.setMessage("若卖家无货或不发货，您可在付款后48小时内申请退款。");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("确定");
					dialog.show();
					break;
				}
			} else {
				SToast.showToast(btnBean.getPrompt(), context);
			}
		}
	}

	/**
	 * Holds only the last dialog opened; dismissDialog lets the host close it and does nothing
	 * when none was opened.
	 */
	private SPHDialog dialog;

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param orderId
	 */
	private void OrderComplete(String orderId, int position) {
		// Sends the order id under key orderId as two parallel arrays from getStrArr; the row
		// position travels with the request so onNetComplete can refresh that row.
		ViewUtils.showLoadingDialog(context, true);
		String[] strs = mNetController.getStrArr("orderId");
		String[] strs1 = mNetController.getStrArr(orderId);
		mNetController.requestNet(true, "order/buyer/finish", strs, strs1, this,
				FLAG_COMPLETE, position);
	}

	/**
	 * 请求退款
	 * 
	 * @param orderId
	 */
	private void requestRefund(String orderId, int position) {
		// Same request shape as OrderComplete; only the path and FLAG_REFOUND differ.
		ViewUtils.showLoadingDialog(context, true);
		String[] strs = mNetController.getStrArr("orderId");
		String[] strs1 = mNetController.getStrArr(orderId);
		mNetController.requestNet(true, "order/buyer/refund/apply", strs,
				strs1, this, FLAG_REFOUND, position);
	}

	/**
	 * Fetches one order's current data; unlike the two actions that trigger it, it passes false
	 * rather than true and opens no loading dialog.
	 */
	private void refreshItemByPosition(int position) {
		String[] strs = mNetController.getStrArr("orderId");
		String[] strs1 = mNetController.getStrArr(bean.getResult()
				.get(position).getOrderId());
		mNetController.requestNet(false, "order/list/refresh", strs, strs1,
				this, FLAG_REFRESH, position);
	}

	/**
	 * Outcome fields shared by all requests: onNetResult writes them and onNetComplete acts on
	 * whatever the latest onNetResult left.
	 */
	private boolean isSucc;
	private String errMsg;
	private OrderBean itemBean;

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// Code 0 counts as success; any other code keeps the server message for a toast. Only
		// FLAG_REFRESH parses the data, into itemBean.
		switch (flag) {
		case FLAG_REFOUND:
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_COMPLETE:
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_REFRESH:
			if (baseBean.getCode() == 0) {
				isSucc = true;
				itemBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), OrderBean.class);
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// Runs for every flag: it closes the loading dialog and sets isCanloading on each order
		// fragment instance that exists, before acting on the stored outcome.
		ViewUtils.dismissLoadingDialog(context);
		if (AllOrderFragment.INSTANCE != null) {
			AllOrderFragment.INSTANCE.isCanloading = true;
		}
		if (WaitpayOrderFragment.INSTANCE != null) {
			WaitpayOrderFragment.INSTANCE.isCanloading = true;
		}
		if (WaitDeliverOrderFragment.INSTANCE != null) {
			WaitDeliverOrderFragment.INSTANCE.isCanloading = true;
		}
		if (WaitReceiptOrderFragment.INSTANCE != null) {
			WaitReceiptOrderFragment.INSTANCE.isCanloading = true;
		}
		if (DoneOrderFragment.INSTANCE != null) {
			DoneOrderFragment.INSTANCE.isCanloading = true;
		}
		switch (flag) {
		// A successful refund or completion is followed by refreshItemByPosition, so the row
		// updates through a second round trip that returns with FLAG_REFRESH.
		case FLAG_REFOUND:
			if (isSucc) {
				refreshItemByPosition(position);
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_COMPLETE:
			if (isSucc) {
				refreshItemByPosition(position);
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_REFRESH:
			if (isSucc) {
				// Removing and then adding at the same index replaces the order in place; for
				// example, position 2 in a five-item list stays position 2 and the other four rows
				// keep their places.
				bean.getResult().remove(position);
				bean.getResult().add(position, itemBean);
				notifyDataSetChanged();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		}
	}

	/**
	 * Child views looked up once per inflated row and reused through the row's tag.
	 */
	class ViewHolder {
		ImageView typeImg, thumImg;
		TextView orderIdTv, orderStateTv, brandNameTv, goodsNameTv, priceTv,
				mainTainPriceTv, finalPriceTv, curingStateNameTv;

		TextView orderHintTv, orderCdStateTv;

		LinearLayout btnLayout;
		LinearLayout iconLayout, maintainIconLayout;// 图标布局
	}
}
