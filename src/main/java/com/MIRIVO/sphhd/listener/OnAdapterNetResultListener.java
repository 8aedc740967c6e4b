/*
 * Network callback for requests started from list rows; results and completion come back with the
 * request code and row position.
 */
package com.MIRIVO.sphhd.listener;

import com.MIRIVO.sphhd.bean.BaseParamBean;

/**
 * 类描述：	网络请求结果监听
 */
public interface OnAdapterNetResultListener {

	void onNetResult(BaseParamBean result, int requestCode, int position);
	
	void onNetComplete(int requestCode, int position);
}
