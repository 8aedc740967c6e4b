package com.MIRIVO.sphhd.security;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. The SDK blocks until the user is done, so it runs on a
 * worker thread; its answer (see Result) comes back to the caller's Handler as msg.obj under the
 * caller's what.
 */
public class Alipay2Pay {

	private static Alipay2Pay instance = new Alipay2Pay();

	private Alipay2Pay() {
	}

	public static Alipay2Pay getInstance() {
		return instance;
	}

	/**
	 * Pays with the order string that the server built and signed for this order (order/topay).
	 */
	public void pay(PayInfoBean bean, Handler handler, int what, Activity activity) {
		startPay(bean.getOrderInfo(), handler, what, activity);
	}

	/**
	 * Pays an order of the older order screens, whose order string the app builds from the
	 * order's number, title, description and price (in yuan).
	 */
	public void pay(String title, String desc, String price, Activity activity, Handler handler,
			int what, String orderNumber) {
		// Each value goes between double quotes unchanged, so none may itself hold a double quote.
		// The price is in yuan, e.g. "0.01".
		String orderInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"YOUR_ALIPAY_SELLER_ID\""
				+ "&out_trade_no=\"" + orderNumber + "\"&subject=\"" + title + "\"&body=\"" + desc
				+ "\"&total_fee=\"" + price + "\"";
		startPay(orderInfo, handler, what, activity);
	}

	private void startPay(final String orderInfo, final Handler handler, final int what,
			final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user is done, which is why this runs on its own
				// thread and never on the main one.
				String result = new PayTask(activity).pay(orderInfo, true);
				// The message is handled on the Handler's thread, so the caller must make the
				// handler on the thread that is to read the result.
				Message msg = handler.obtainMessage(what, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
