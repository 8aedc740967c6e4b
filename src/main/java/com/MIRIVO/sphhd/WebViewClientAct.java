/*
 * Shows a web page in a WebView inside a pull-to-refresh layout and lets the user share that page
 * through a dialog or Weibo. init reads the title, URL and share fields from the launching Intent,
 * appends CustomerID and AdvertID query parameters, loads the page and installs the WebView
 * clients. The WebViewClient callbacks post messages to the handler, which switches the refresh
 * spinner and error layout based on the shared isSucc flag. A broadcast receiver is registered in
 * setContentView and unregistered in onDestroy; after a login or share-success broadcast it
 * rebuilds the URL and loads it again. Weibo auth and request callbacks land on this activity,
 * which reports the outcome by toast and dismisses the share dialog.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView界面
 */
public class WebViewClientAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WeiboAuthListener, RequestListener {
	/**
	 * Request code for the image picker started by the chrome client and matched in
	 * onActivityResult. It shares 291 with WEBVIEW_ACTION, but one is an activity request code and
	 * the other a handler message code, so the two are never compared.
	 */
	final static int FILECHOOSER_RESULTCODE = 291;

	private WebView wv;
	private TextView titleTv;
	private ImageButton rightBtn;
	private SwipeRefreshLayout mRefreshLayout;
	private ImageView errBar;
	private RelativeLayout errLayout;
	private TextView errText;
	private ImageView errImg;
	private String titleStr;
	private String urlStr;
	/**
	 * Keeps the URL exactly as passed in the Intent, so query parameters can be rebuilt from
	 * scratch and its host can be compared in getCustomerId.
	 */
	private String sourceUrlStr;
	private String shareUrl, shareImg, shareDesc;
	/**
	 * Cleared by onReceivedError and set back to true by the next WEBVIEW_FINISHED. It decides
	 * whether a finished load shows the page or keeps the error layout.
	 */
	private boolean isSucc = true;
	/**
	 * Pending file chooser callback. It is cleared once a result is delivered, so each callback
	 * receives at most one value.
	 */
	private ValueCallback mUploadMessage;
	/** 当前页面的主机名 */
	private volatile String pageHost;
	/* Weibo */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Set whenever a share dialog is shown; onResume and the Weibo callbacks dismiss it when it is
	 * non-null.
	 */
	private SharedDialog sharedialog;// 分享对话框

	private static final int WEBVIEW_ACTION = 291;// 页面发生变化
	private static final int WEBVIEW_FINISHED = 292;// 页面加载结束
	private static final int WEBVIEW_ERR = 293;// 页面加载错误
	/**
	 * Created with no Looper argument during activity construction, so it binds to the main thread
	 * and every view change below runs there, whichever thread the WebView callback came from.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEBVIEW_ACTION:
				if (!mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(true);
				}
				// After a failed load, a new load keeps the error layout visible but hides its
				// image and text, so a blank area shows until the load finishes.
				if (!isSucc) {
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.GONE);
				}
				break;
			case WEBVIEW_FINISHED:
				ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
				mRefreshLayout.setRefreshing(false);
				// The page is shown again only if no error arrived during this load. Resetting
				// isSucc afterwards means each load starts out assumed successful.
				if (isSucc) {
					errLayout.setVisibility(View.GONE);
					mRefreshLayout.setVisibility(View.VISIBLE);
				}
				isSucc = true;
				break;
			case WEBVIEW_ERR:
				mRefreshLayout.setRefreshing(false);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.GONE);
				// Tapping the error area shows the loading dialog, hides the message and reloads;
				// WEBVIEW_FINISHED later dismisses that dialog.
				errLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(WebViewClientAct.this, true);
						errImg.setVisibility(View.GONE);
						errText.setVisibility(View.GONE);
						wv.reload();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_web_view);
		ExitAppUtils.getInstance().addActivity(this);
		// Records a view event with type "1" when Util.isNeedUpHistory allows it; the share button
		// records type "3".
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		// Registered once here; the null check in registReReceiver prevents a second registration.
		registReReceiver();
	}

	@Override
	protected void findView() {
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		errLayout = (RelativeLayout) findViewById(R.id.activity_web_view_neterr);
		errBar = (ImageView) findViewById(R.id.net_err_iv);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		findViewById(R.id.top_bar_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		wv = (WebView) findViewById(R.id.activity_wev_view_wv);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_webview_swipe_ly);
	}

	@Override
	protected void init() {

		titleStr = getIntent().getStringExtra("key_title");
		urlStr = getIntent().getStringExtra("key_url");
		sourceUrlStr = getIntent().getStringExtra("key_url");
		// A missing URL becomes empty so that later contains() calls and concatenation do not meet
		// null.
		if (urlStr == null) {
			urlStr = sourceUrlStr = "";
		}
		shareUrl = getIntent().getStringExtra("shareUrl");
		shareImg = getIntent().getStringExtra("shareImg");
		shareDesc = getIntent().getStringExtra("desc");
		
		// The share button appears only when regWxApi returns true and both shareUrl and shareImg
		// are non-empty. INVISIBLE keeps its space in the top bar.
		if (CommonUtils.regWxApi(this)&&!Util.isEmpty(shareUrl) && !Util.isEmpty(shareImg)) {//向微信注册，注册成功
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(R.drawable.detaile_share);
			rightBtn.setOnClickListener(this);
		}else{
			rightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleStr != null && !"".equals(titleStr)) {
			titleTv.setText(titleStr);
		}
		// 如果不是版本信息界面，则处理url添加采集数据的参数
		if (!"版本信息".equals(titleStr)) {
			String customerArg = "";
			String advertArg = "";
			if (PreferenceUtils.getUserID(this) != null && !PreferenceUtils.getUserID(this).equals("")) {
				customerArg = "CustomerID=" + PreferenceUtils.getUserID(this);
			}
			if (getIntent().getStringExtra("key_advertID") != null && !getIntent().getStringExtra("key_advertID").equals("")) {
				advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
			}
			if (!customerArg.equals("") && !advertArg.equals("")) {
				urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
			} else if (!customerArg.equals("")) {
				urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
			} else if (!advertArg.equals("")) {
				urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
			}
		}
		wv.loadUrl(urlStr);

		errBar.setVisibility(View.GONE);
		// 调整 SwipeRefreshLayout 的下拉刷新触发距离
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			final ViewTreeObserver vo = mRefreshLayout.getViewTreeObserver();
			vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					// The trigger distance is the smaller of 40% of the parent's height and 300dp.
					// Example: parent 1000px at density 2 gives min(400, 600) = 400px.
					Float mDistanceToTriggerSync = Math.min(((View) mRefreshLayout.getParent()).getHeight() * 0.4f, 300 * metrics.density);
					try {
						// SwipeRefreshLayout has no setter for this field, so it is written by
						// reflection. The listener is removed only on success; after a failure it
						// runs again on every layout pass.
						Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
						field.setAccessible(true);
						field.setFloat(mRefreshLayout, mDistanceToTriggerSync); // 改变它的大小。
						vo.removeOnGlobalLayoutListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// WebView 通用设置
		if (wv != null) {
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setPluginsEnabled(true);
			wv.requestFocus();
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Exposed to page JavaScript as "sph" only on API 17 and later, where only
				// @JavascriptInterface methods are reachable. The user ID is returned only when
				// the current page's host equals the source URL's host, ignoring case; a page that
				// navigated from a.com to b.com gets null.
				wv.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public String getCustomerId() {
						// The bridge runs on a WebView background thread while onPageStarted
						// writes pageHost, so the volatile field is read once into a local.
						String host = pageHost;
						if (host == null || sourceUrlStr == null || !host.equalsIgnoreCase(Uri.parse(sourceUrlStr).getHost())) {
							return null;
						}
						return PreferenceUtils.getUserID(WebViewClientAct.this);
					}
				}, "sph");
			}
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("sph://xinShangApp")) {
						try {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						view.loadUrl(url);
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The host is recorded at page start so the JavaScript bridge checks the page
					// that is now loading.
					pageHost = url == null ? null : Uri.parse(url).getHost();
					handler.sendEmptyMessage(WEBVIEW_ACTION);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					handler.sendEmptyMessage(WEBVIEW_FINISHED);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The flag is set before the message is posted so the handler sees the failure
					// when it runs.
					isSucc = false;
					handler.sendEmptyMessage(WEBVIEW_ERR);
				}
			});
			wv.setWebChromeClient(new WebChromeClient() {
				// Opens a single-image picker through ACTION_GET_CONTENT; the pick comes back in
				// onActivityResult through mUploadMessage.
				public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					WebViewClientAct.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
				}

				// Android 5.0 and later ask through this callback; the chosen file goes back as a list.
				@Override
				public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
						FileChooserParams fileChooserParams) {
					// Wraps the array callback as a single-Uri callback so both chooser paths
					// share onActivityResult; a cancelled pick is passed on as null, not as an
					// empty array.
					openFileChooser(new ValueCallback<Uri>() {
						@Override
						public void onReceiveValue(Uri value) {
							filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
						}
					}, null, null);
					return true;
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写onActivityResult
		if (WeiboUtils.mSsoHandler != null) {
			// The Weibo SSO handler sees every result first, before the file chooser code is
			// checked.
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}

		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;

			// Cancelling or returning no data delivers null, so the page's chooser is still
			// released.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen, for example from a share app, closes the share dialog and any
		// loading dialog.
		if (sharedialog != null) {
			sharedialog.dismiss();
		}
		ViewUtils.dismissLoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (wv != null) {
			wv.destroy();
		}
		unregistReceiver();
	}

	/**
	 * Reloads the page after the login and share-success broadcasts registered in
	 * registReReceiver.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_login")) {// 登陆成功
				// Starting again from sourceUrlStr stops parameters from stacking up, and reads
				// the user ID saved by the login that just finished.
				urlStr = sourceUrlStr;
				// 如果不是版本信息界面，则处理url添加采集数据的参数
				if (!"版本信息".equals(titleStr)) {
					String customerArg = "";
					String advertArg = "";
					if (PreferenceUtils.getUserID(context) != null && !PreferenceUtils.getUserID(context).equals("")) {
						customerArg = "CustomerID=" + PreferenceUtils.getUserID(context);
					}
					if (getIntent().getStringExtra("key_advertID") != null && !getIntent().getStringExtra("key_advertID").equals("")) {
						advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
					}
					if (!customerArg.equals("") && !advertArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
					} else if (!customerArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
					} else if (!advertArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
					}
				}
				wv.loadUrl(urlStr);
			} else if (intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_share_suc")) {// 广告分享成功
				urlStr = sourceUrlStr;
				// 如果不是版本信息界面，则处理url添加采集数据的参数
				if (!"版本信息".equals(titleStr)) {
					String customerArg = "";
					String advertArg = "";
					if (PreferenceUtils.getUserID(context) != null && !PreferenceUtils.getUserID(context).equals("")) {
						customerArg = "CustomerID=" + PreferenceUtils.getUserID(context);
					}
					if (getIntent().getStringExtra("key_advertID") != null && !getIntent().getStringExtra("key_advertID").equals("")) {
						advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
					}
					if (!customerArg.equals("") && !advertArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
					} else if (!customerArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
					} else if (!advertArg.equals("")) {
						urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
					}
				}
				urlStr += (urlStr.contains("?") ? "&" : "?") + "ShareResult=1";
				wv.loadUrl(urlStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_rightBtn:// 分享按钮
			// Records a share event with type "3" and the page title before loading the share
			// image.
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "3", getIntent().getStringExtra("key_advertID"),
					getIntent().getStringExtra("key_title"));
			// The dialog opens once the image load finishes. A failed load or a null bitmap falls
			// back to the launcher icon, an empty title falls back to a default text, and a null
			// description becomes "".
			ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					ViewUtils.showLoadingDialog(WebViewClientAct.this, true);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
					sharedialog = Util.showSharedDialog(WebViewClientAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
							titleStr != null && !titleStr.equals("") ? titleStr : "分享给你，点开看看", shareDesc == null ? "" : shareDesc, shareUrl, null, WebViewClientAct.this,
							WebViewClientAct.this);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bit) {
					ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
					if (bit != null) {
						sharedialog = Util.showSharedDialog(
								WebViewClientAct.this,
								bit,
								titleStr != null && !titleStr.equals("") ? titleStr : "分享给你，点开看看",
										shareDesc == null ? "" : shareDesc, shareUrl, null, WebViewClientAct.this, WebViewClientAct.this);
					} else {
						sharedialog = Util.showSharedDialog(WebViewClientAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
								titleStr != null && !titleStr.equals("") ? titleStr : "分享给你，点开看看", shareDesc == null ? "" : shareDesc, shareUrl, null,
								WebViewClientAct.this, WebViewClientAct.this);
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
					// A cancelled image load shows a toast and opens no dialog.
					SToast.showToast("分享已取消", WebViewClientAct.this);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The spinner started by pulling is stopped by the WEBVIEW_FINISHED message after the
		// reload.
		wv.reload();
	}

	/**
	 * 
	 * onBackPressed(返回事件处理)
	 */
	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and leaves the screen only when there is no
		// earlier page.
		if (wv != null && wv.canGoBack()) {
			wv.goBack();
		} else {
			back();
		}
	}

	/**
	 * 注册刷新广播（分享成功、登录成功）
	 */
	private void registReReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter intentFilter = new IntentFilter("com.MIRIVO.sphhd.action_share_suc");
			intentFilter.addAction("com.MIRIVO.sphhd.action_login");
			registerReceiver(refreshReceiver, intentFilter);
		}
	}

	/** 刷新广播接收器 **/
	private RefreshReceiver refreshReceiver = null;

	/**
	 * 注销广播接收器
	 */
	private void unregistReceiver() {
		if (refreshReceiver != null) {
			this.unregisterReceiver(refreshReceiver);
		}
	}

	/* Weibo */
	@Override
	public void onComplete(String arg0) {
		// Called when a Weibo request succeeds; the response text goes to WindowUtils.setText
		// before the success toast.
		WindowUtils.setText(arg0);
		ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
		SToast.showToast("分享成功", this);
		if (sharedialog != null) {
			sharedialog.dismiss();
		}
	}

	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A valid token is saved, the title and shareUrl are posted, and the share dialog is shown
		// again. An invalid one passes the Bundle's "code" value, or "" if there is none, to
		// WindowUtils.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token 到 SharedPreferences
			AccessTokenKeeper.writeAccessToken(WebViewClientAct.this, mAccessToken);
			SToast.showToast("授权成功", this);
			WeiboUtils.share2Weibo((titleStr != null && !titleStr.equals("")) ? titleStr+shareUrl : "分享给你，点开看看", this, this, WebViewClientAct.this, this, null);
			if (sharedialog != null) {
				sharedialog.showDialog();
			}
		} else {
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		WindowUtils.setText(arg0.getMessage());
		ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
		try {
			// The exception message is parsed as JSON. error_code "20019" gets its own toast; any
			// other code, a missing key or a non-JSON message gets the generic failure toast. The
			// dialog is dismissed in every case.
			JSONObject jobj = new JSONObject(arg0.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				} else {
					SToast.showToast("分享失败了", this);
				}
			} else {
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if (sharedialog != null) {
			sharedialog.dismiss();
		}
	}

}
