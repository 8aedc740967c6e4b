/*
 * Shows a payment page in a WebView and turns its completion into a native screen. When the page
 * navigates to a link beginning with URL_START, the order details from the launching intent are
 * forwarded to PayresultActivity and this screen closes. Page load events from the WebViewClient
 * become messages to a handler that starts and stops the pull-to-refresh spinner, and pulling down
 * reloads the page. Leaving, by the exit button or by back with no web history left, goes through
 * a confirm dialog whose right button opens OrderDetailAct for the same order.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;

import java.lang.reflect.Field;

public class FenQiLeWebViewAct extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private ImageButton exitBtn;
	private WebView wv;
	private SPHDialog exitDialog;

	private TextView titleT;

	private String url;
	/**
	 * Read from the launching intent in init and forwarded unchanged to PayresultActivity or
	 * OrderDetailAct; Ordertype is 0 when the extra is absent.
	 */
	private int Ordertype;
	private String productTitle;
	private String OrderNubmer;
	private String orderId;
	/**
	 * Prefix of a navigation that marks the payment as finished, tested with startsWith in
	 * shouldOverrideUrlLoading.
	 */
	private final static String URL_START = "http://www.payment-return.example";
	private static final int WEBVIEW_ACTION = 0x123;
	private static final int WEBVIEW_FINISHED = 0x124;
	private static final int WEBVIEW_ERR = 0x125;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there even
	 * when a worker thread sends the message. ACTION starts the spinner only if it is not already
	 * refreshing, and FINISHED and ERR both stop it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEBVIEW_ACTION:
				if (!mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(true);
				}
				break;
			case WEBVIEW_FINISHED:
				mSwipeLayout.setRefreshing(false);
				break;
			case WEBVIEW_ERR:
				mSwipeLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_fenqile);

		ExitAppUtils.getInstance().destory();
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		exitBtn = (ImageButton) findViewById(R.id.webview_fenqile_exit);
		wv = (WebView) findViewById(R.id.webview_fenqile_web);
		titleT = (TextView) findViewById(R.id.webview_fenqile_title);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.webview_fenqile_swipe_ly);
	}

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void init() {
		exitBtn.setOnClickListener(this);

		url = getIntent().getStringExtra("key_url");
		Intent intent = getIntent();
		Ordertype = intent.getIntExtra("Ordertype", 0);
		productTitle = intent.getStringExtra("productTitle");
		OrderNubmer = intent.getStringExtra("OrderNubmer");
		orderId = intent.getStringExtra("orderId");

		// 通过反射调整下拉刷新的触发距离
		if (Build.VERSION.SDK_INT >= 16) {
			final ViewTreeObserver vo = mSwipeLayout.getViewTreeObserver();
			vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					DisplayMetrics metrics = getResources()
							.getDisplayMetrics();
					// The pull distance is the smaller of 40% of the parent's height and 300 dp;
					// for a 1000 px parent at density 2 that is min(400, 600) = 400 px.
					Float mDistanceToTriggerSync = Math.min(
							((View) mSwipeLayout.getParent()).getHeight() * 0.4f,
							300 * metrics.density);
					// The value goes into a private field of SwipeRefreshLayout by reflection,
					// after layout so the parent height is known. If the lookup or write throws,
					// the trace is printed and the listener stays registered, so it runs again on
					// the next layout pass.
					try {
						Field field = SwipeRefreshLayout.class
								.getDeclaredField("mDistanceToTriggerSync");
						field.setAccessible(true);
						field.setFloat(mSwipeLayout, mDistanceToTriggerSync);
						vo.removeOnGlobalLayoutListener(this);// 及时关闭监听器
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// 设置下拉刷新监听
		mSwipeLayout.setOnRefreshListener(this);
		// 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
		// 设置下拉进度的主题颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		wv.loadUrl(url);
		if (wv != null) {
			wv.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Reaching the marker prefix counts as a successful payment. The result screen
					// gets result=true, the order type, title, number and id, plus a PayInfoBean
					// carrying the title, and this activity finishes so back does not return to
					// the payment page.
					if (url.startsWith(URL_START)) {
						Intent intent = new Intent();
						intent.setClass(FenQiLeWebViewAct.this,
								PayresultActivity.class);
						intent.putExtra("result", true);
						intent.putExtra("Ordertype", Ordertype);
						intent.putExtra("title", productTitle);
						intent.putExtra("OrderNubmer", OrderNubmer);
						// What the result page reads: its title in the "bean" bundle, and the order.
						PayInfoBean bean = new PayInfoBean();
						bean.setTitle(productTitle);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.putExtra("bean", bundle);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						finish();
						return false;
					} else {
						// Every other link is loaded into this same WebView, and returning true
						// tells the WebView the navigation has been handled here.
						wv.loadUrl(url);
						return true;
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Each page start and finish posts its message through the handler, which
					// applies it to the spinner on the UI thread.
					new Thread() {
						@Override
						public void run() {
							handler.sendEmptyMessage(WEBVIEW_ACTION);
						}
					}.start();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					new Thread() {
						@Override
						public void run() {
							handler.sendEmptyMessage(WEBVIEW_FINISHED);
						}
					}.start();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					handler.sendEmptyMessage(WEBVIEW_ERR);
				}

			});

			wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// Null or empty titles are ignored, so the header keeps its last text.
					if (title != null && !"".equals(title)) {
						titleT.setText(title);
					}
				}

			});
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left and right ids belong to the exit dialog, which gets this activity as a constructor
		// argument. Left only hides it; right hides it, opens the order detail screen for the same
		// order and finishes.
		case R.id.dialog_sph_btn_left:
			exitDialog.hide();
			break;
		case R.id.dialog_sph_btn_right:
			exitDialog.hide();
			Intent intent = new Intent(FenQiLeWebViewAct.this,
					OrderDetailAct.class);
			intent.putExtra("type", Ordertype);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			finish();
			break;
		case R.id.webview_fenqile_exit:
			exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView's own history first and asks for confirmation only when no
		// earlier page remains.
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			exit();
		}
	}

	private void exit() {
		// The dialog is built once and kept in exitDialog, so later calls just show it again.
		if (exitDialog == null) {
			exitDialog = new SPHDialog(this, this, this);
			exitDialog.setMessage("确认退出付款 ？");
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确认");
			exitDialog.setCancelable(true);
		}
		exitDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView and closes the dialog if it was ever created, then calls
		// delActivity to match the addActivity made in setContentView.
		if (wv != null) {
			wv.destroy();
		}

		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onRefresh() {
		// A pull reloads the current page; the spinner is cleared later by the message that
		// onPageFinished or onReceivedError posts.
		wv.reload();
	}
}
