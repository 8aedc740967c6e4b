/*
 * Shows the outcome of a payment, choosing a success or failure layout from the boolean "result"
 * extra, then sends the user onward to share, pay again or view orders. findView fills the view
 * fields that init later reads, so it must run before init. On success the top button loads the
 * share picture through ImageLoader and opens a WeChat share dialog, falling back to a bundled
 * drawable when no image arrives. The Weibo callbacks load the same picture, post it, and report
 * the outcome. A broadcast receiver for the share-success action and most exit paths close screens
 * through ExitAppUtils.destory().
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PayresultActivity extends BaseActivity implements View.OnClickListener, WeiboAuthListener,
		RequestListener {

	/**
	 * Static handle to the live screen, set in setContentView and cleared in onDestroy, so other
	 * screens can reach it while it exists.
	 */
	public static PayresultActivity INSTANCE;

	private Intent intent;

	private Oauth2AccessToken mAccessToken;

	private SharedDialog shareDialog = null;
	private RefreshReceiver refreshReceiver = null;

	private Button rightButton;
	private Button topBtn;
	private Button bottomBtn;

	private TextView payresultT;
	private ImageView payresultV;
	private TextView paySuccT;

	/**
	 * A missing "result" extra defaults to false, which shows the failure layout; this flag drives
	 * the layout, the texts and every button branch.
	 */
	private boolean isSucc;

	/**
	 * Assigned only on the success path and stays null on failure, so every share path that reads
	 * it relies on isSucc being true.
	 */
	private PayInfoBean bean;

	private String orderId;
	private String payPrice;

	@Override
	protected void setContentView() {
		// The flag is read before the layout is chosen; both layouts must hold the ids that
		// findView looks up, because it looks them up the same way in either case.
		isSucc = getIntent().getBooleanExtra("result", false);
		if (isSucc) {
			this.setContentView(R.layout.pay_result_success);
		} else {
			this.setContentView(R.layout.pay_result_fail);
		}
		INSTANCE = this;
		registReReceiver();
		// Finishes the order-editing screen if it is still open, then hands the same reference,
		// which may be null, to ExitAppUtils before this screen registers itself.
		if (UpdateOrderAct.INSTANCE != null) {
			UpdateOrderAct.INSTANCE.finish();
		}
		ExitAppUtils.getInstance().destory(UpdateOrderAct.INSTANCE);
		ExitAppUtils.getInstance().addActivity(this);

	}

	@Override
	protected void findView() {
		this.rightButton = (Button) this.findViewById(R.id.pay_result_rightBtn);
		this.topBtn = (Button) this.findViewById(R.id.pay_result_topBtn);
		this.bottomBtn = (Button) this
				.findViewById(R.id.pay_result_bottomBtn);
		this.payresultT = (TextView) this.findViewById(R.id.pay_result_t);
		this.payresultV = (ImageView) this.findViewById(R.id.pay_result_v);
		this.paySuccT = (TextView) this.findViewById(R.id.pay_result_succ_hintT);

	}

	@Override
	protected void init() {
		this.intent = this.getIntent();
		if (isSucc) {
			// Precondition for a success intent: it must carry a Bundle extra "bean" holding a
			// serializable PayInfoBean, or this chained call throws.
			this.bean = (PayInfoBean) intent.getBundleExtra("bean")
					.getSerializable("bean");

			this.payresultT.setText("支付成功");
			this.payresultV.setImageResource(R.drawable.payment_icon);
			this.topBtn.setText("分享给好友抢红包");
			CommonUtils.regWxApi(this, this.topBtn);
			this.bottomBtn.setText("查看订单");

			this.paySuccT.setText(bean.getTitle());
			// With no share info or an empty link, the share button is hidden but keeps its space;
			// an invisible button gets no clicks, so the share code never runs without a link.
			if (bean.getShareInfo() == null
					|| Util.isEmpty(bean.getShareInfo().getLinkUrl())) {
				this.topBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			this.payresultT.setText("支付失败");
			this.payresultV.setImageResource(R.drawable.payment_icon2);
			this.topBtn.setText("重新支付");
		}

		// Read for both outcomes, but only the pay-again branch forwards them.
		this.orderId = intent.getStringExtra("orderId");
		this.payPrice = intent.getStringExtra("payPrice");

		this.rightButton.setOnClickListener(this);
		this.topBtn.setOnClickListener(this);
		this.bottomBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from WeChat after a share resumes this screen, so the dialog and loading
		// indicator are closed. shareDialog stays non-null, so the next tap shows it again instead
		// of reloading the picture.
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep a destroyed activity reachable.
		if (INSTANCE != null) {
			INSTANCE = null;
		}
		unregistReceiver();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; it uses the same ExitAppUtils exit as the
		// right button.
		ExitAppUtils.getInstance().destory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_rightBtn: {
			ExitAppUtils.getInstance().destory();
			break;
		}
		case R.id.pay_result_topBtn: {
			if (isSucc) {
				// The first tap starts an asynchronous image load and creates the dialog in its
				// callback; later taps reuse it. A cancelled load leaves shareDialog null, so the
				// next tap retries the load.
				if (shareDialog == null) {
					ImageLoader.getInstance().loadImage(
							bean.getShareInfo().getPicUrl(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// When the picture fails to load, the bundled red-package icon
									// is used so the share can still go ahead.
									shareDialog = Util
											.showWechatSharedDialog(
													PayresultActivity.this,
													BitmapFactory.decodeResource(
															PayresultActivity.this.getResources(),
															R.drawable.share_red_package_icon),
													bean.getShareInfo()
															.getTitle(), bean
															.getShareInfo()
															.getDesc(), bean
															.getShareInfo()
															.getLinkUrl());
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// A completed load can still deliver a null bitmap, which
									// takes the same fallback icon as a failure.
									if (loadedImage != null) {
										shareDialog = Util
												.showWechatSharedDialog(
														PayresultActivity.this,
														loadedImage,
														bean.getShareInfo()
																.getTitle(),
														bean.getShareInfo()
																.getDesc(),
														bean.getShareInfo()
																.getLinkUrl());
									} else {
										shareDialog = Util
												.showWechatSharedDialog(
														PayresultActivity.this,
														BitmapFactory.decodeResource(
																PayresultActivity.this.getResources(),
																R.drawable.share_red_package_icon),
														bean.getShareInfo()
																.getTitle(),
														bean.getShareInfo()
																.getDesc(),
														bean.getShareInfo()
																.getLinkUrl());
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					shareDialog.showDialog();
				}
			} else {
				// 重新支付
				MobclickAgent.onEvent(this, "upload_order_payagain");
				// Finishes the payment screen, starts RePayAct with the same orderId and payPrice,
				// then finishes this screen, so only the new payment screen stays open.
				if (OrderPayAct.INSTANCE != null) {
					OrderPayAct.INSTANCE.finish();
				}
				Intent intent = new Intent(this, RePayAct.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("payPrice", payPrice);

				startActivity(intent);
				finish();
			}

			break;
		}
		case R.id.pay_result_bottomBtn: {
			if (isSucc) {
				// Runs the ExitAppUtils exit first, then opens the order list as the next screen.
				ExitAppUtils.getInstance().destory();
				Intent intent = new Intent(this, OrderListAct.class);
				startActivity(intent);
				finish();
			} else {
				ExitAppUtils.getInstance().destory();
			}
			break;
		}
		}
	}

	private void registReReceiver() {
		// Guards against registering twice; the matching unregister in unregistReceiver runs only
		// when a receiver exists.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.MIRIVO.sphhd.action_share_suc");
			registerReceiver(refreshReceiver, intentFilter);
		}
	}

	private void unregistReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action the filter was registered for; on a WeChat share success, the
			// screens are closed and a toast is shown.
			if (intent != null
					&& intent.getAction().equals(
							"com.MIRIVO.sphhd.action_share_suc")) {
				ExitAppUtils.getInstance().destory();
				SToast.showToast("微信分享成功", getApplicationContext());
			}
		}

	}

	/**
	 * 微博分享回调
	 */
	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler lives in a static field of WeiboUtils; forwarding the result lets it
		// fire onComplete(Bundle) or onCancel on this listener.
		if (WeiboUtils.mSsoHandler != null) {
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// A valid token is saved and a post follows; otherwise the bundle's "code" value is shown
		// as a toast.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			SToast.showToast("授权成功", this);
			// Reads bean, so it depends on authorization starting only from the success screen.
			ImageLoader.getInstance().loadImage(
					bean.getShareInfo().getPicUrl(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The post text is the description followed directly by the link URL,
							// with no separator. This activity is passed four times, as context
							// and as the auth and request listeners.
							WeiboUtils
									.share2Weibo(
											bean.getShareInfo().getDesc()
													+ bean.getShareInfo()
															.getLinkUrl(),
											PayresultActivity.this,
											PayresultActivity.this,
											PayresultActivity.this,
											PayresultActivity.this,
											BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.share_red_package_icon));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// As in the WeChat path, a null bitmap falls back to the bundled icon.
							if (loadedImage != null) {
								WeiboUtils
										.share2Weibo(
												bean.getShareInfo().getDesc()
														+ bean.getShareInfo()
																.getLinkUrl(),
												PayresultActivity.this,
												PayresultActivity.this,
												PayresultActivity.this,
												PayresultActivity.this,
												loadedImage);
							} else {
								WeiboUtils
										.share2Weibo(
												bean.getShareInfo().getDesc()
														+ bean.getShareInfo()
																.getLinkUrl(),
												PayresultActivity.this,
												PayresultActivity.this,
												PayresultActivity.this,
												PayresultActivity.this,
												BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.share_red_package_icon));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			String code = values.getString("code", "");
			SToast.showToast(code, this);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// The error message is parsed as JSON; error_code "20019" gets its own toast, while any
		// other code, a missing key or a non-JSON message falls back to the generic failure toast.
		WindowUtils.setText(e.getMessage());
		ViewUtils.dismissLoadingDialog(this);
		try {
			JSONObject jobj = new JSONObject(e.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				} else {
					SToast.showToast("分享失败了", this);
				}
			} else {
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		// Both Weibo outcomes close the dialog and the order-editing screen; only success, in
		// onComplete(String), also runs the ExitAppUtils exit.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (UpdateOrderAct.INSTANCE != null) {
			UpdateOrderAct.INSTANCE.finish();
		}
	}

	@Override
	public void onComplete(String result) {
		WindowUtils.setText(result);
		ViewUtils.dismissLoadingDialog(this);
		// Shown before the dialog and screens are torn down, using this activity as the toast
		// context.
		SToast.showToast("分享成功", this);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (UpdateOrderAct.INSTANCE != null) {
			UpdateOrderAct.INSTANCE.finish();
		}
		ExitAppUtils.getInstance().destory();
	}
}
