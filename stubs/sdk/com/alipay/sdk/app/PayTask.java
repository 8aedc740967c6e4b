/*
 * Stand-in for the Alipay pay SDK (com.alipay.sdk.app.PayTask), which hands an order to the Alipay
 * app and answers with the pay result. Payment is not rebuilt here: every order is answered as
 * cancelled by the user (resultStatus 6001), unless a test has called setAnswerPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following pay calls answer paid (true) or cancelled (false). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Like the real SDK, blocks its (worker) thread until the user is done, then answers. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Answers at once; the real call waits for the user.
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
