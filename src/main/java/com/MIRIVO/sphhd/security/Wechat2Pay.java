package com.MIRIVO.sphhd.security;

import android.app.Activity;

import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through WeChat: sends a PayReq to the WeChat app, whose answer comes back to
 * wxapi.WXPayEntryActivity.
 */
public class Wechat2Pay {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static Wechat2Pay instance = new Wechat2Pay();

	private Wechat2Pay() {
	}

	public static Wechat2Pay getInstance() {
		return instance;
	}

	/**
	 * Pays with the prepay order that the server made and signed for this order (order/topay).
	 */
	public void pay(PayInfoBean bean, Activity activity) {
		PayReq req = new PayReq();
		// All these fields are used as the server sent and signed them; a changed field no longer
		// matches sign.
		req.appId = bean.getAppId();
		req.partnerId = bean.getPartnerId();
		req.prepayId = bean.getPrepayId();
		req.nonceStr = bean.getNonceStr();
		req.timeStamp = bean.getTimeStamp();
		req.packageValue = bean.getPackageValue();
		req.sign = bean.getSign();
		send(activity, req);
	}

	/**
	 * Pays an order of the older order screens (fee in fen). WeChat's prepay step, which turns the
	 * title, order number and fee into a prepay id, runs on WeChat's own server and is not here:
	 * the order number stands in for the prepay id.
	 */
	public void pay(Activity activity, String title, String orderNumber, int fee) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = orderNumber;
		// The nonce and timestamp are made here; the timestamp is in seconds, e.g. 1000000000000
		// ms gives 1000000000.
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		send(activity, req);
	}

	private void send(Activity activity, PayReq req) {
		// The API is created and registered under APP_ID on every payment, and registerApp runs
		// before sendReq. This holds even when the request carries the server's appId.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
}
