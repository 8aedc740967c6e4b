// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is not installed on this device, so no request is sent or answered.
// Only a test may set a WeChat that answers pay requests (setPayAnswer).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final int TYPE_PAY = 5;
	private static Integer payAnswer;

	/** For tests only: a WeChat taken as installed that answers each pay request with this errCode; null, the default: none. */
	public static void setPayAnswer(Integer errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context);
	}

	private static class LocalWXAPI implements IWXAPI {
		private final Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return payAnswer != null;
		}

		@Override
		public boolean isWXAppInstalled() {
			return payAnswer != null;
		}

		/** Only a pay request is answered, and only by a test's WeChat: it opens the app's pay entry screen with its answer. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (payAnswer == null || !(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra("wx_type", TYPE_PAY);
			intent.putExtra("wx_errCode", payAnswer.intValue());
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		/** Hands the answer carried by an entry screen's intent to the handler; false when the intent carries none. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey("wx_type")) {
				return false;
			}
			final int type = extras.getInt("wx_type");
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = extras.getInt("wx_errCode", BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
