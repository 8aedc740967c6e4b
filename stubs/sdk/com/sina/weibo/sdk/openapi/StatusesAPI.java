// Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo's server can't be reached, so a post reports an error.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Both post calls answer only with an error, posted later to the main thread and never during the
 * call itself.
 */
public class StatusesAPI {

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void update(String status, String lat, String lon, RequestListener listener) {
		fail(listener);
	}

	public void upload(String status, Bitmap picture, String lat, String lon, RequestListener listener) {
		fail(listener);
	}

	private void fail(final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("无法连接微博服务"));
			}
		});
	}
}
