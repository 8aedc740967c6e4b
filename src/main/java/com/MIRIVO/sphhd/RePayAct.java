/*
 * Lets the user pay again for an existing order, whose id and price arrive as intent extras.
 * Pressing pay posts the order id and chosen pay way to "order/topay" through NetControllerV171.
 * onNetResult then stores the parsed PayInfoBean and the success flag, and onNetComplete hands the
 * bean to the WeChat or Alipay helper. The Alipay outcome comes back through aipayHandler, which
 * opens PayresultActivity only on success.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.security.Alipay2Pay;
import com.MIRIVO.sphhd.security.Result;
import com.MIRIVO.sphhd.security.Wechat2Pay;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class RePayAct extends BaseActivity implements View.OnClickListener,
		OnNetResultListenerV170 {
	/**
	 * Set to this screen in setContentView or onResume only when empty, and cleared in onDestroy,
	 * so other code can reach the live instance.
	 */
	public static RePayAct INSTANCE = null;
	private TextView priceT, titleTv;
	private RadioButton wechatBtn, aipayBtn;
	private Button payBtn;
	private ImageButton backBtn;
	public String orderId;
	private String payPrice;
	private static final String WECHATPAY = "1003";
	private static final String ALIPAY = "1006";
	/**
	 * Defaults to Alipay; onClick switches it to "1003" or back to "1006", and toPay sends it as
	 * the payWay parameter.
	 */
	private String payWay = ALIPAY;
	private NetControllerV171 mNetController;
	/**
	 * onNetResult sets these and onNetComplete reads them and then resets them, so each request
	 * starts from a clean state.
	 */
	private boolean isSucc;
	private String errMsg;
	public PayInfoBean bean;
	private Intent payResultIntent;
	private IWXAPI wechatAPI;


	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat option is hidden on every resume, which leaves Alipay, the default payWay, as
		// the only visible choice.
		wechatBtn.setVisibility(View.GONE);
		if (INSTANCE == null) {
			INSTANCE = this;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_re_pay);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		if (INSTANCE == null) {
			INSTANCE = this;
		}
	}

	@Override
	protected void findView() {
		priceT = (TextView) findViewById(R.id.act_re_pay_priceT);
		wechatBtn = (RadioButton) findViewById(R.id.act_re_pay_wechatBtn);
		aipayBtn = (RadioButton) findViewById(R.id.act_re_pay_aipayBtn);
		payBtn = (Button) findViewById(R.id.act_re_pay_payBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("orderId");
		payPrice = getIntent().getStringExtra("payPrice");
		try {
			// A missing or non-numeric price shows a toast and finishes the screen. A price of
			// zero or below, for example "0" or "-5", becomes "0.01" before it is shown.
			if (Util.isEmpty(payPrice)) {
				SToast.showToast("获取价格失败 ，请刷新后重试", RePayAct.this);
				finish();
			} else {
				double price = Double.valueOf(payPrice);
				if (price <= 0) {
					payPrice=payPrice="0.01";
				}
			}
		} catch (NumberFormatException e) {
			SToast.showToast("获取价格失败 ，请刷新后重试", this);
			finish();
		}
		priceT.setText("¥" + Util.subZeroAndDot(payPrice));
		wechatBtn.setOnClickListener(this);
		aipayBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		titleTv.setText("支付订单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_re_pay_aipayBtn:
			payWay = ALIPAY;
			break;
		case R.id.act_re_pay_wechatBtn:
			payWay = WECHATPAY;
			break;
		case R.id.act_re_pay_payBtn:
			toPay();
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * The loading dialog opened here is closed in onNetComplete; the two arrays pair each
	 * parameter name with its value by position.
	 */
	private void toPay() {
		ViewUtils.showLoadingDialog(this, true);
		String[] types = mNetController.getStrArr("orderId", "payWay");
		String[] values = mNetController.getStrArr(orderId, payWay);
		mNetController.requestNet(true, "order/topay", types, values, this,
				false, false, 0, null);
	}

	@Override
	public void onLoadCache(Object cache) {

	}

	@Override
	public void onNetResult(BaseParamBean bean, int from) {
		// A code of 0 counts as success, and the data is parsed into the bean that the payment
		// helpers and the result screen use.
		if (bean.getCode() == 0) {
			this.bean = NetControllerV171.parseJsonToObj(bean.getData(),PayInfoBean.class);
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = bean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean suc, int from) {
		ViewUtils.dismissLoadingDialog(this);
		// onNetComplete relies on onNetResult having run first; if it did not, isSucc is false and
		// errMsg is shown as it stands.
		if (isSucc) {
			if(payWay.equals(WECHATPAY)){
				Wechat2Pay.getInstance().pay(bean,this);
			}else {
				Alipay2Pay.getInstance().pay(bean, aipayHandler,ALIPAY_SDK_PAY_FLAG,this);
			}
		}else {
			SToast.showToast(errMsg,this);
		}
		isSucc = false;
		errMsg=null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (INSTANCE != null) {
			INSTANCE = null;
		}
	}

	/**支付宝支付**/
	private static final int ALIPAY_SDK_PAY_FLAG = 294;
	/**
	 * The Alipay helper is given this handler and ALIPAY_SDK_PAY_FLAG. Its raw result string is
	 * parsed by Result, and only resultStatus is checked.
	 */
	private Handler aipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_SDK_PAY_FLAG: {
				String result = (String)msg.obj;
				Result resultObj = new Result(result);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payResultIntent = new Intent(RePayAct.this,PayresultActivity.class);
					payResultIntent.putExtra("result", true);
					Bundle payInfoBundle = new Bundle();
					payInfoBundle.putSerializable("bean", bean);
					payResultIntent.putExtra("bean",payInfoBundle);
					MobclickAgent.onEvent(RePayAct.this, "upload_order_succ");
				}else if(TextUtils.equals(resultStatus, "8000")){
					// For "8000" the pay button is hidden so the order cannot be paid twice while
					// the result is unsettled, and the user is told to contact support.
					payBtn.setVisibility(View.GONE);
					SToast.showToast("支付结果正在确认，请联系客服", RePayAct.this);
				}else {
					MobclickAgent.onEvent(RePayAct.this, "upload_order_err");
				}
				// Only a "9000" status builds the intent, so on failure the user stays on this
				// screen and can try again.
				if (payResultIntent != null) {
					startActivity(payResultIntent);
					RePayAct.this.finish();
					RePayAct.this.overridePendingTransition(
							R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@SuppressWarnings("unused")
	private void regWxApi() {
		// The API is created once, and if WeChat is not installed, the choice is forced back to
		// Alipay.
		if (wechatAPI == null) {
			wechatAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", false);
		}
		if (!wechatAPI.isWXAppInstalled()) {
			wechatBtn.setVisibility(View.GONE);
			aipayBtn.setChecked(true);
			payWay = ALIPAY;
		}
	}

}
