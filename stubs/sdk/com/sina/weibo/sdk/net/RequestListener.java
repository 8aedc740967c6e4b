// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the answer to a Weibo API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String result);

	void onWeiboException(WeiboException e);
}
