/*
 * Binds a list of sold items into list rows and handles the share, order-button and refresh
 * callbacks for those rows. getView fills each recycled row with tag images, text, a thumbnail, up
 * to three buttons taken from the item's button list, and a refund area. Order buttons with codes
 * 7 and 8 send requests through the shared mController with this adapter as listener. onNetResult
 * records isSucc, errMsg and refreshBean, and onNetComplete then reads them, so the two callbacks
 * must arrive in that order for each request. A successful button action triggers refreshPartItem,
 * which fetches that one item again and swaps it into the list at the same position.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.bean.MyReleaseItemInfoBean;
import com.MIRIVO.sphhd.listener.DynamicButtonClick;
import com.MIRIVO.sphhd.listener.IAdapterOnClickListener;
import com.MIRIVO.sphhd.listener.OnAdapterNetResultListener;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布-已售Adapter
 */
public class MyReleaseSaledAdapter extends FatherBaseAdapter implements WeiboAuthListener, RequestListener, OnAdapterNetResultListener {

	/**
	 * Passed with the request in refreshPartItem and checked in onNetResult and onNetComplete; any
	 * other flag is handled as the result of a button action started by DynamicButtonClick.
	 */
	private final int FLAG_REFRESH_SINGLE_ITEM = 291;

	/**
	 * Replaced by refresh and addAll; if still null when a row is built, getView takes the context
	 * of the parent view.
	 */
	private Context context;

	/**
	 * Kept by reference, so addAll appends into the caller's list and onNetComplete writes into
	 * it.
	 */
	private ArrayList<MyReleaseBean> data;

	private IAdapterOnClickListener iAdapterOnClickListener;

	/**
	 * Handed to the handlers for button codes 7 and 8, so their requests report back to this
	 * adapter's callbacks.
	 */
	private NetControllerV171 mController;

	public MyReleaseSaledAdapter(ArrayList<MyReleaseBean> data, Context context) {
		this.data = data;
		this.context = context;
		if (mController == null) {
			mController = new NetControllerV171();
		}
	}

	public void setIAdapterOnClickListener(IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * Swaps in a whole new list rather than merging, then redraws.
	 */
	public void refresh(ArrayList<MyReleaseBean> data, Context context) {
		this.data = data;
		this.context = context;
		if (mController == null) {
			mController = new NetControllerV171();
		}
		notifyDataSetChanged();
	}

	/**
	 * Adopts the given list when none is held, otherwise appends its elements (10 rows plus 5
	 * gives 15); the argument must not be null once a list is held, since ArrayList.addAll throws
	 * on null.
	 */
	public void addAll(ArrayList<MyReleaseBean> data, Context context) {
		this.context = context;
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
		if (mController == null) {
			mController = new NetControllerV171();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public MyReleaseBean getItem(int position) {
		// Assumes a list is held and position is in range.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup root) {

		if (context == null) {
			context = root.getContext();
		}

		ViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows get their cached
		// ViewHolder from the tag, so every field set below must be reset for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.saled_layout_item, root, false);
			holder = new ViewHolder();
			holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.saled_item_tagsLayout);
			holder.fatherLayout = (LinearLayout) convertView.findViewById(R.id.saled_layout_item_fatherLayout);
			holder.descTv = (TextView) convertView.findViewById(R.id.saled_item_descTv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.saled_item_statusTx);
			holder.publishTimeTv = (TextView) convertView.findViewById(R.id.saled_item_publishTimeTv);
			holder.dealTimeTv = (TextView) convertView.findViewById(R.id.saled_item_dealTimeTv);
			holder.picIv = (ImageView) convertView.findViewById(R.id.saled_item_picIv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.saled_item_priceTv);
			holder.scanTv = (TextView) convertView.findViewById(R.id.saled_item_scanTv);
			holder.collectionTv = (TextView) convertView.findViewById(R.id.saled_item_collectionTv);
			holder.agreenBtn = (Button) convertView.findViewById(R.id.saled_layout_item_agreenBtn);
			holder.disagreenBtn = (Button) convertView.findViewById(R.id.saled_layout_item_disagreenBtn);
			// Index 0 is the right button and 2 the left, so filling from index 0 places buttons
			// from right to left.
			holder.btns = new Button[3];
			holder.btns[0] = (Button) convertView.findViewById(R.id.saled_item_rightBtn);
			holder.btns[1] = (Button) convertView.findViewById(R.id.saled_item_midBtn);
			holder.btns[2] = (Button) convertView.findViewById(R.id.saled_item_leftBtn);
			holder.buyerrequestRela = (RelativeLayout) convertView.findViewById(R.id.saled_layout_item_buyerrequest_rela);
			holder.reSponse = (TextView) convertView.findViewById(R.id.saled_layout_item_response);
			holder.xinshangResponse = (TextView) convertView.findViewById(R.id.saled_layout_item_xinshang_response);
			holder.requestT = (TextView) convertView.findViewById(R.id.saled_layout_item_buyer_request);
			holder.shareBtn = (Button) convertView.findViewById(R.id.saled_item_shareBtn);
			// The share icon is sized to 13dp square with 5dp padding once per inflated row, not
			// on each bind.
			Drawable sharedDrawable = context.getResources().getDrawable(R.drawable.detaile_share4);
			sharedDrawable.setBounds(0, 0, Util.dip2px(context, 13), Util.dip2px(context, 13));
			holder.shareBtn.setCompoundDrawablePadding(Util.dip2px(context, 5));
			holder.shareBtn.setCompoundDrawables(sharedDrawable, null, null, null);
			// Paint.setFlags replaces all paint flags with the underline flag alone.
			holder.agreenBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.disagreenBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 当没有分享平台时不显示分享按钮 **/
		if (CommonUtils.regWxApi(context) && data.get(position).getGoodsInfo().getShareInfo() != null && !Util.isEmpty(data.get(position).getGoodsInfo().getShareInfo().getLinkUrl())) {
			// Shown only when regWxApi passes and the item has share info with a non-empty link;
			// INVISIBLE keeps the button's space in the layout.
			holder.shareBtn.setVisibility(View.VISIBLE);
		} else {
			holder.shareBtn.setVisibility(View.INVISIBLE);
		}
		// Stores the share text in adapter fields, which onComplete(Bundle) later reads for the
		// Weibo post, then loads the thumbnail and opens the share dialog with the image, or with
		// null if loading fails; a cancelled load opens no dialog.
		holder.shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desc = data.get(position).getGoodsInfo().getShareInfo().getDesc();
				title = data.get(position).getGoodsInfo().getShareInfo().getTitle();
				linkUrl = data.get(position).getGoodsInfo().getShareInfo().getLinkUrl();
				ImageLoader.getInstance().loadImage(data.get(position).getGoodsInfo().getGoodsThumb(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						shared(null, desc, title, linkUrl);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
						shared(loadedImage, desc, title, linkUrl);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}
		});
		/** 设置标签 **/
		holder.tagsLayout.removeAllViews();
		// Tags are 33dp squares with a 3dp bottom margin; the layout is cleared first because a
		// recycled row still holds the last item's tags. Customer tags are added last-to-first,
		// then corner tags last-to-first: customer [a, b] and corner [c] give b, a, c.
		LayoutParams tagLp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
		tagLp.bottomMargin = Util.dip2px(context, 3);
		if (data.get(position).getGoodsInfo().getCustomerTags() != null && data.get(position).getGoodsInfo().getCustomerTags().size() > 0) {
			for (int i = data.get(position).getGoodsInfo().getCustomerTags().size() - 1; i >= 0; i--) {
				ImageView tagIv = new ImageView(context);
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(data.get(position).getGoodsInfo().getCustomerTags().get(i), tagIv);
				holder.tagsLayout.addView(tagIv);
			}
		}
		if (data.get(position).getGoodsInfo().getCornerTags() != null && data.get(position).getGoodsInfo().getCornerTags().size() > 0) {
			for (int i = data.get(position).getGoodsInfo().getCornerTags().size() - 1; i >= 0; i--) {
				ImageView tagIv = new ImageView(context);
				tagIv.setScaleType(ScaleType.FIT_XY);
				tagIv.setLayoutParams(tagLp);
				imageLoader.displayImage(data.get(position).getGoodsInfo().getCornerTags().get(i), tagIv);
				holder.tagsLayout.addView(tagIv);
			}
		}

		// Usage state name and goods name are joined with no separator.
		holder.descTv.setText(data.get(position).getGoodsInfo().getUsageStateName() + data.get(position).getGoodsInfo().getGoodsName());
		holder.statusTv.setText(data.get(position).getStateName());

		// Publish time is hidden when empty, while deal time below is always shown.
		if (!TextUtils.isEmpty(data.get(position).getGoodsInfo().getPublishTime())) {
			holder.publishTimeTv.setVisibility(View.VISIBLE);
			holder.publishTimeTv.setText("发布时间：" + data.get(position).getGoodsInfo().getPublishTime());
		} else {
			holder.publishTimeTv.setVisibility(View.GONE);
		}

		holder.dealTimeTv.setText("成交时间：" + data.get(position).getPaymentTime());
		holder.priceTv.setText(data.get(position).getGoodsInfo().getSalePrice());
		// The thumbnail URL is kept as a view tag so a recycled row already showing the same URL
		// skips reloading; getGoodsThumb must be non-null because equals is called on it.
		if (holder.picIv.getTag(R.id.home_imageview_tag1) == null || !data.get(position).getGoodsInfo().getGoodsThumb().equals(holder.picIv.getTag(R.id.home_imageview_tag1))) {
			holder.picIv.setTag(R.id.home_imageview_tag1, data.get(position).getGoodsInfo().getGoodsThumb());
			imageLoader.displayImage(data.get(position).getGoodsInfo().getGoodsThumb(), holder.picIv, options);
		}

		/** 显示已浏览，已收藏**/
		holder.scanTv.setVisibility(View.GONE);
		holder.collectionTv.setVisibility(View.GONE);
		// Both counts were hidden just above, so each appears only when greater than zero.
		if (data.get(position).getBrowseNum() > 0) {
			holder.scanTv.setVisibility(View.VISIBLE);
			holder.scanTv.setText(" 已浏览" + data.get(position).getBrowseNum());
		}
		if (data.get(position).getFavorNum() > 0) {
			holder.collectionTv.setVisibility(View.VISIBLE);
			holder.collectionTv.setText(" " + data.get(position).getFavorNum());
		}

		/** 显示对应的button **/
		for (Button button : holder.btns) {
			// All three slots are hidden first so a row with fewer buttons shows no leftovers from
			// a recycled row.
			button.setVisibility(View.INVISIBLE);
		}
		ArrayList<ButtonBean> btnBeanList = data.get(position).getButton();
		if (btnBeanList != null && btnBeanList.size() > 0) {
			// Walks the list from its end and fills at most three slots: [A, B, C, D] puts D in
			// btns[0] (right), C in btns[1], B in btns[2], and A is not shown.
			for (int i = btnBeanList.size() - 1, j = 0; i >= 0 && j < 3; i--, j++) {
				holder.btns[j].setVisibility(View.VISIBLE);
				holder.btns[j].setText(btnBeanList.get(i).getName());
				// A disabled button only gets the greyed style; it still receives a click handler
				// below.
				if (btnBeanList.get(i).getDisable() == 1) {
					holder.btns[j].setBackgroundResource(R.drawable.btn_no_click);
					holder.btns[j].setTextColor(context.getResources().getColor(R.color.hintcolor));
				} else {
					// Code 26 gets white text on the buy-button background; other enabled codes
					// get the red-outline style.
					if (btnBeanList.get(i).getCode() == 26) {
						holder.btns[j].setTextColor(context.getResources().getColor(R.color.white));
						holder.btns[j].setBackgroundResource(R.drawable.buy_btn_selector);
					} else {
						holder.btns[j].setTextColor(context.getResources().getColor(R.color.b));
						holder.btns[j].setBackgroundResource(R.drawable.white_bg_red_line_selector);
					}
				}

				// Each code gets a different DynamicButtonClick constructor; a code not listed
				// leaves dbClick null, which removes any listener left from a recycled row.
				DynamicButtonClick dbClick = null;
				if (btnBeanList.get(i).getCode() == 28) {
					dbClick = new DynamicButtonClick(context);
				} else if (btnBeanList.get(i).getCode() == 25) {
					dbClick = new DynamicButtonClick(context, btnBeanList.get(i), data.get(position).getBuyer(), data.get(position).getGoodsInfo());
				} else if (btnBeanList.get(i).getCode() == 27) {
					dbClick = new DynamicButtonClick(context, btnBeanList.get(i), data.get(position).getOrderId());
				} else if (btnBeanList.get(i).getCode() == 26) {
					dbClick = new DynamicButtonClick(btnBeanList.get(i), iAdapterOnClickListener, data.get(position).getOrderId(), position);
				} else if (btnBeanList.get(i).getCode() == 7 || btnBeanList.get(i).getCode() == 8) {// 同意,不同意
					// Codes 7 and 8 pass this adapter, the position and mController, so their
					// result comes back through onNetResult and onNetComplete for this row.
					dbClick = new DynamicButtonClick(context, btnBeanList.get(i), data.get(position).getOrderId(), this, position, mController);
				}
				holder.btns[j].setOnClickListener(dbClick);
			}
		}

		holder.fatherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event, then opens the detail screen with the goods id; the
				// cast requires the list to sit in an Activity context.
				MobclickAgent.onEvent(root.getContext(), "secondhand_ware_detail_total_count");// 友盟统计
				Intent intent = new Intent(root.getContext(), SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", data.get(position).getGoodsInfo().getGoodsId());
				root.getContext().startActivity(intent);
				((Activity) root.getContext()).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

			}
		});

		/** 处理退款时需要显示的某些按钮 */
		holder.buyerrequestRela.setVisibility(View.GONE);
		// The refund area is reset on every bind because the views are recycled.
		holder.agreenBtn.setVisibility(View.GONE);
		holder.disagreenBtn.setVisibility(View.GONE);
		holder.requestT.setVisibility(View.GONE);
		holder.xinshangResponse.setVisibility(View.GONE);
		holder.reSponse.setVisibility(View.GONE);

		// Only codes 7 and 8 in the refund button list are wired, to the agree and disagree
		// buttons; other codes just leave the area visible.
		if (data.get(position).getRefundButton() != null && data.get(position).getRefundButton().size() > 0) {
			holder.buyerrequestRela.setVisibility(View.VISIBLE);
			for (ButtonBean btnBean : data.get(position).getRefundButton()) {
				if (btnBean.getCode() == 7) {
					holder.agreenBtn.setVisibility(View.VISIBLE);
					holder.agreenBtn.setText("同意");
					holder.agreenBtn.setOnClickListener(new DynamicButtonClick(context, btnBean, data.get(position).getOrderId(), this, position, mController));
				} else if (btnBean.getCode() == 8) {
					holder.disagreenBtn.setVisibility(View.VISIBLE);
					holder.disagreenBtn.setText("不同意");
					holder.disagreenBtn.setOnClickListener(new DynamicButtonClick(context, btnBean, data.get(position).getOrderId(), this, position, mController));
				}
			}
		} else {
			holder.buyerrequestRela.setVisibility(View.GONE);
		}

		// A refund state tip alone is enough to show the refund area.
		if (data.get(position).getRefundStateTip() != null && !data.get(position).getRefundStateTip().equals("")) {
			holder.buyerrequestRela.setVisibility(View.VISIBLE);
			holder.requestT.setVisibility(View.VISIBLE);
			holder.requestT.setText(data.get(position).getRefundStateTip());
		}

		// The description tip goes to xinshangResponse when a state tip is also present, otherwise
		// to reSponse: a description tip with no state tip lands in reSponse.
		if (data.get(position).getRefundDescTip() != null && !data.get(position).getRefundDescTip().equals("")) {
			holder.buyerrequestRela.setVisibility(View.VISIBLE);
			if (data.get(position).getRefundStateTip() != null && !data.get(position).getRefundStateTip().equals("")) {
				holder.xinshangResponse.setVisibility(View.VISIBLE);
				holder.xinshangResponse.setText(data.get(position).getRefundDescTip());
			} else {
				holder.reSponse.setVisibility(View.VISIBLE);
				holder.reSponse.setText(data.get(position).getRefundDescTip());
			}
		}

		return convertView;
	}

	/**
	 * 部分刷新单项的数据
	 *
	 * @param isShowLoadingDialog
	 * @param position
	 */
	public void refreshPartItem(boolean isShowLoadingDialog, int position) {
		// Requests one item's current data tagged with FLAG_REFRESH_SINGLE_ITEM and the position;
		// onNetComplete writes the result back at that index, so the position must still refer to
		// the same item when the reply arrives.
		if (isShowLoadingDialog) {
			ViewUtils.showLoadingDialog(context, true);
		}
		// The request carries one key, goodsId, with the item's goods id as its value.
		String[] keys = mController.getStrArr("goodsId");
		String[] values = mController.getStrArr(data.get(position).getGoodsInfo().getGoodsId());
		mController.requestNet(false, "user/goods/publish/list/refresh", keys, values, this, FLAG_REFRESH_SINGLE_ITEM, position);
	}

	/**
	 * Written by the last tapped share button and read again when Weibo authorization completes,
	 * so they describe whichever row was shared most recently.
	 */
	private String desc, linkUrl;
	private String title;

	private void shared(Bitmap thumbnail, String shareDesc, String shareTitle, String linkUrl) {
		// The dialog is kept so the Weibo callbacks can dismiss or re-show it; this adapter serves
		// as both the auth listener and the request listener.
		sharedialog = Util.showSharedDialog(context, thumbnail, shareTitle, shareDesc, linkUrl, null, this, this);

	}

	public SharedDialog sharedialog;
	private Oauth2AccessToken mAccessToken;

	/**
	 * Callback for a finished share request: clears the loading dialog, reports success and closes
	 * the share dialog.
	 */
	@Override
	public void onComplete(String response) {
		ViewUtils.dismissLoadingDialog(context);
		SToast.showToast("分享成功", context);
		if (sharedialog != null) {
			sharedialog.dismiss();
		}
	}

	@Override
	public void onCancel() {

		// Only a toast; the share dialog stays as it is.
		SToast.showToast("取消授权", context);
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);

		// With a valid token, the token is saved and a post made of desc followed by linkUrl is
		// sent before the share dialog is shown again; otherwise the returned "code" value, empty
		// if absent, is passed to WindowUtils.setText.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(context, mAccessToken);
			SToast.showToast("授权成功", context);
			WeiboUtils.share2Weibo(desc + linkUrl, context, (Activity) context, this, this, null);
			if (sharedialog != null) {
				sharedialog.showDialog();
			}
		} else {
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", context);

		}

	}

	@Override
	public void onWeiboException(WeiboException exception) {
		// The exception message is parsed as JSON; error code 20019 gets its own toast, while any
		// other code, a missing error_code key or a message that is not JSON gets the generic
		// failure toast. The share dialog is closed in every case.
		ViewUtils.dismissLoadingDialog(context);
		try {
			JSONObject jobj = new JSONObject(exception.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", context);
				} else {
					SToast.showToast("分享失败了", context);
				}
			} else {
				SToast.showToast("分享失败了", context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", context);
		}
		if (sharedialog != null) {
			sharedialog.dismiss();
		}
	}

	/** 网络变量 **/
	private boolean isSucc;
	/**
	 * Set only on failure and kept until the next failure, so it holds the message of the latest
	 * failed request.
	 */
	private String errMsg;
	// 单项刷新
	private MyReleaseBean refreshBean;

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {

		// For a single-item refresh, codes 0 and 101 both count as success, but only code 0 parses
		// data into refreshBean, so a 101 reply succeeds without changing the row. For any other
		// flag only code 0 is success.
		if (flag == FLAG_REFRESH_SINGLE_ITEM) {
			if (baseBean.getCode() == 0 || baseBean.getCode() == 101) {
				isSucc = true;

				if (baseBean.getCode() == 0) {
					MyReleaseItemInfoBean mriiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyReleaseItemInfoBean.class);

					if (mriiBean != null) {
						refreshBean = mriiBean.getResult();
					}
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		} else {
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}

	}

	@Override
	public void onNetComplete(int flag, int position) {
		// Runs after onNetResult and acts on the state it left.
		if (flag == FLAG_REFRESH_SINGLE_ITEM) {
			ViewUtils.dismissLoadingDialog(context);

			if (isSucc) {
				if (refreshBean != null) {
					// The fresh item replaces the old one in place; refreshBean is cleared so a
					// later success without data does not reuse it.
					data.set(position, refreshBean);
					refreshBean = null;
					notifyDataSetChanged();
				}
			} else {
				SToast.showToast(errMsg, context);
			}

		} else {
			// After a successful button action the row is refreshed without showing a new loading
			// dialog; the dialog is not closed here but when that refresh completes.
			if (isSucc) {
				/*** 当成功后进行部分刷新 ***/
				refreshPartItem(false, position);
			} else {
				ViewUtils.dismissLoadingDialog(context);
				SToast.showToast(errMsg, context);
			}
		}
	}

	/**
	 * Holds one row's looked-up views so binding a recycled row needs no findViewById calls.
	 */
	static class ViewHolder {
		LinearLayout tagsLayout;
		LinearLayout fatherLayout;
		TextView descTv;
		TextView statusTv;
		TextView publishTimeTv;
		TextView dealTimeTv;
		ImageView picIv;
		TextView priceTv;
		TextView scanTv;
		TextView collectionTv;
		Button[] btns;
		Button agreenBtn;
		Button disagreenBtn;
		RelativeLayout buyerrequestRela;
		TextView requestT;
		TextView reSponse;
		TextView xinshangResponse;
		Button shareBtn;
	}

}
