/*
 * Network callback that gets raw string results and completion, keyed by request code.
 */
package com.MIRIVO.sphhd.listener;

/**
 * 类描述：网络请求结果监听
 */
public interface OnNetResultListener {

	void onNetResult(String result, int requestCode);

	void onNetComplete(int requestCode);
}
