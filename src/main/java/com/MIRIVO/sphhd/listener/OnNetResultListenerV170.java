/*
 * Network callback that gets parsed results, cached data, and completion with a success flag.
 */
package com.MIRIVO.sphhd.listener;

import com.MIRIVO.sphhd.bean.BaseParamBean;

/**
 * 类描述：网络请求结果监听
 */
public interface OnNetResultListenerV170 {

	void onNetResult(BaseParamBean result, int requestCode);
	
	void onLoadCache(Object cache);
	
	void onNetComplete(boolean isOk, int requestCode);
}
