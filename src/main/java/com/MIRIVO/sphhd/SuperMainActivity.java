/*
 * Makes a double press of back within 2 seconds clear the WebView cookies and the webcache folder
 * and then finish the activity; a single press only shows a toast.
 */
package com.MIRIVO.sphhd;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;

import java.io.File;

public abstract class SuperMainActivity extends	BaseActivity {
	/** 记录双击返回键时第一次点击的时间 */
	private long firstclickTime = 0;
	/** 双击间隔时间 ,单位毫秒 */
	private static final int CLICK_SPACE_TIME = 2000;
	/** WebView的缓存路径 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	@Override
	public void onBackPressed() {
		// firstclickTime starts at 0, so the first press always shows the toast. Pressing again
		// 1500 ms later exits, but after 2500 ms the toast shows again and the 2-second window
		// starts over.
		if (System.currentTimeMillis() - firstclickTime < CLICK_SPACE_TIME) {
			// 清除cookie
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			
			// 清除数据缓存
			// 仅仅是清空当前应用的缓存数据，对/data/data/<package name>/cache中的其他文件和目录没有影响
			File webViewChcheDir = new File(getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
			// 删除webview 缓存目录
			if (webViewChcheDir.exists()) {
				CommonUtils.deleteFile(webViewChcheDir);
			}
			finish();
		} else {
			SToast.showToast("再按一次返回键退出程序", this);
			firstclickTime = System.currentTimeMillis();
		}
	}
}
