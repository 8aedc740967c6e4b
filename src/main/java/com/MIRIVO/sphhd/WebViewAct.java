/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, and lets the user share it
 * through a share dialog and the Weibo SDK callbacks this activity implements. The URL comes from
 * the key_url extra, else from a VIEW intent's Url query parameter, else from the parameters
 * extra. CustomerID and AdvertID query parameters are appended before the first load. Page
 * progress becomes Handler messages that drive the refresh spinner and the error frame. A
 * broadcast receiver, registered in setContentView and removed in onDestroy, reloads the page
 * after login or share success, and each time it edits the shared urlStr field.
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
 * 网页浏览
 */
public class WebViewAct extends BaseTouchBackActivity implements SwipeRefreshLayout.OnRefreshListener,WeiboAuthListener,RequestListener {
	private TextView titleTv;
	private WebView wv;
	private ImageButton rightBtn;
	/**
	 * Message codes for handler: page still loading, page fully loaded, and load error.
	 */
	private static final int WEBVIEW_ACTION = 291;
	private static final int WEBVIEW_FINISHED = 292;
	private static final int WEBVIEW_ERR = 293;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Load progress times ten, so 0 to 1000, where 1000 means the page is complete.
	 */
	private int position = 0;
	private RelativeLayout frame;
	private ImageView errBar;
	private TextView errText;
	private ImageView errImg;
	/**
	 * While true, progress messages keep the spinner on and the error views hidden. A tap on the
	 * error frame sets it back to true.
	 */
	private boolean isloading = true;
	/**
	 * Current page address. init, the error-frame retry and RefreshReceiver all read and append to
	 * it, so it can grow over the life of the activity.
	 */
	private String urlStr="";
	private String titleStr="";
	private String shareUrl=null;
	private String shareImg=null;
	/**
	 * Read from the key_touchback extra, default true. When false, onResume changes the sliding
	 * menu's touch mode.
	 */
	private boolean isCanTouchBack;
	private SharedDialog sharedialog;
	boolean isRefresh = false;
	/**
	 * Static reference to the live activity, set in setContentView and cleared in onDestroy.
	 */
	static WebViewAct INSTANCE=null;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_web_view);
		// Registers with ExitAppUtils so the activity can be closed with the rest of the app.
		// onDestroy removes it again.
		ExitAppUtils.getInstance().addActivity(this);
		registReReceiver();
		INSTANCE=this;
	}
	
	@Override
	protected void findView() {
		titleTv=(TextView) findViewById(R.id.top_bar_titleTv);
		frame = (RelativeLayout) findViewById(R.id.activity_web_view_neterr);
		errBar = (ImageView) findViewById(R.id.net_err_iv);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_webview_swipe_ly);
		rightBtn=(ImageButton) findViewById(R.id.top_bar_rightBtn);
		
		findViewById(R.id.top_bar_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Hidden by default; init shows it only when sharing is possible.
		rightBtn.setVisibility(View.INVISIBLE);
		wv = (WebView) this.findViewById(R.id.activity_wev_view_wv);
	}

	@Override
	protected void init() {
		urlStr=getIntent().getStringExtra("key_url");
		titleStr=getIntent().getStringExtra("key_title");
		shareUrl=getIntent().getStringExtra("shareUrl");
		shareImg=getIntent().getStringExtra("shareImg");
		isCanTouchBack=getIntent().getBooleanExtra("key_touchback",true);
		// The share button appears only if CommonUtils.regWxApi succeeds and both shareUrl and
		// shareImg are non-empty, because the dialog needs both the link and an image.
		if(CommonUtils.regWxApi(this)&&shareUrl!=null&&!shareUrl.equals("")&&shareImg!=null&&!shareImg.equals("")){
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(R.drawable.detaile_share);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//分享历史记录
					GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "3", getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_title"));
					//分享
					ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							ViewUtils.showLoadingDialog(WebViewAct.this,true);
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
							ViewUtils.dismissLoadingDialog(WebViewAct.this);
							sharedialog=Util.showSharedDialog(WebViewAct.this,
									BitmapFactory.decodeResource(WebViewAct.this.getResources(), R.drawable.ic_launcher), titleStr!=null&&!titleStr.equals("")?titleStr:"分享给你，点开看看", "",
									shareUrl, null,WebViewAct.this,WebViewAct.this);
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							ViewUtils.dismissLoadingDialog(WebViewAct.this);
							if(arg2!=null){
								sharedialog=Util.showSharedDialog(WebViewAct.this,
										arg2, titleStr!=null&&!titleStr.equals("")?titleStr:"分享给你，点开看看", "",
										shareUrl, null,WebViewAct.this,WebViewAct.this);
							}else{
								sharedialog=Util.showSharedDialog(WebViewAct.this,
										BitmapFactory.decodeResource(WebViewAct.this.getResources(), R.drawable.ic_launcher), titleStr!=null&&!titleStr.equals("")?titleStr:"分享给你，点开看看", "",
										shareUrl, null,WebViewAct.this,WebViewAct.this);
							}
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							ViewUtils.dismissLoadingDialog(WebViewAct.this);
							SToast.showToast("分享已取消", WebViewAct.this);
						}
					});
				}
			});
		}
		// Without key_url, a VIEW intent supplies Url and HomeDescription from its query string. A
		// missing HomeDescription makes getBytes throw on null, and the catch leaves the title
		// empty.
		if(urlStr==null||urlStr.equals("")){
			//通过链接打开时，从URI中获取地址和标题
			String action = getIntent().getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = getIntent().getData();
				if (uri != null) {
					urlStr = uri.getQueryParameter("Url");
					try {
						titleStr= new String(uri.getQueryParameter("HomeDescription").getBytes("utf-8"),"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
						titleStr="";
					}
				}
			}else{
				//从传递参数获取URL
				if(getIntent().getStringExtra("parameters")!=null){
					urlStr=getIntent().getStringExtra("parameters");
					titleStr="";
				}
			}
		}
		// Guards against a VIEW intent with no Url parameter or no data, so the contains() calls
		// below never run on null.
		if(urlStr==null){
			urlStr="";
		}
		//判断版本是否兼容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			final ViewTreeObserver vo = mRefreshLayout.getViewTreeObserver();
			vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					final DisplayMetrics metrics = getResources().getDisplayMetrics();
					Float mDistanceToTriggerSync = Math.min(((View) mRefreshLayout.getParent()).getHeight() * 0.4f, 300 * metrics.density);
					try {
						Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
						field.setAccessible(true);
						field.setFloat(mRefreshLayout, mDistanceToTriggerSync);
						// Removed only after the field is set, so if the reflection throws, the
						// listener stays and runs again on the next layout pass.
						vo.removeOnGlobalLayoutListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		//配送HTTP字符串
		if (!"版本信息".equals(titleStr)) {
			String temp1="";
			String temp2="";
			if(PreferenceUtils.getUserID(this)==null||PreferenceUtils.getUserID(this).equals("")){
			}else{
				temp1="CustomerID="+PreferenceUtils.getUserID(this);
			}
			if(getIntent().getStringExtra("key_advertID")==null||getIntent().getStringExtra("key_advertID").equals("")){
			}else{
				temp2="AdvertID="+getIntent().getStringExtra("key_advertID");
			}
			if(!temp1.equals("")&&!temp2.equals("")){
				urlStr+=urlStr.contains("?")?"&":"?";
				urlStr=urlStr+temp1+"&"+temp2;
			}else if(!temp1.equals("")){
				urlStr+=urlStr.contains("?")?"&":"?";
				urlStr+=temp1;
			}else if(!temp2.equals("")){
				urlStr+=urlStr.contains("?")?"&":"?";
				urlStr+=temp2;
			}
		}
		wv.loadUrl(urlStr);
		errBar.setVisibility(View.GONE);
		if(wv!=null){
			wv.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress runs 0 to 100, so position reaches 1000 only at 100%. Anything
					// lower keeps the spinner going.
					position = newProgress * 10;
					if (position<1000) {
						handler.sendEmptyMessage(WEBVIEW_ACTION);
					}else{
						if ( position>=1000 ) {
							handler.sendEmptyMessage(WEBVIEW_FINISHED);
						}
					}
				}
			});
			wv.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
		}
		// A title already in the top bar is kept; only an empty one is replaced by titleStr.
		if(titleTv.getText()==null||"".equals(titleTv.getText())){
			titleTv.setText(titleStr);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isCanTouchBack){
			mSlidingMenu.setTouchModeAbove(2);
		}
		// Coming back from a share screen, this closes any loading or share dialog still showing.
		ViewUtils.dismissLoadingDialog(this);
		if(sharedialog!=null){
		    sharedialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (wv != null) {
			// Releases the WebView's resources before the receiver is removed and the static
			// reference is cleared.
			wv.destroy();
		}
		unregistReceiver();
		INSTANCE=null;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the current page. The spinner then stops through the
		// WEBVIEW_FINISHED message from onProgressChanged.
		wv.reload();
	}
	
	/**
	 * Handler事件
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEBVIEW_ACTION:
				if (isloading) {
					wv.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					frame.setVisibility(View.GONE);
					if(!mRefreshLayout.isRefreshing()){
						mRefreshLayout.setRefreshing(true);
					}
				}
				break;
			case WEBVIEW_FINISHED:
				wv.setVisibility(View.VISIBLE);
				mRefreshLayout.setRefreshing(false);
				break;
			case WEBVIEW_ERR:
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				mRefreshLayout.setRefreshing(false);
				wv.setVisibility(View.GONE);
				// Each error message installs a fresh retry listener. A tap reloads the current
				// urlStr and turns isloading back on.
				frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						wv.loadUrl(urlStr);
						isloading = true;
					}
				});
				break;
			}
		}
	};
	
	//广播
	private RefreshReceiver refreshReceiver=null;
	/**
	 * The null check keeps the receiver from being registered twice for the same activity.
	 */
	private void registReReceiver(){
	    if(refreshReceiver==null){
	    	refreshReceiver=new RefreshReceiver();
	    	IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_share_suc");
	    	filter.addAction("com.MIRIVO.sphhd.action_login");
	    	registerReceiver(refreshReceiver,filter);
	    } 
    }
    private void unregistReceiver(){
	   if(refreshReceiver!=null) {
	   	  unregisterReceiver(refreshReceiver);
	   }
    }
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           if(intent!=null&&intent.getAction().equals("com.MIRIVO.sphhd.action_login")){
        	   // After login, CustomerID is appended with "?" or "&" and the page is reloaded,
        	   // except on the 版本信息 page or when no user ID is stored.
        	   String abStr=!"版本信息".equals(titleStr)?(PreferenceUtils.getUserID(WebViewAct.this)==null?"":(urlStr.contains("?")?"&":"?")+"CustomerID="+PreferenceUtils.getUserID(WebViewAct.this)):"";
        	   urlStr+=abStr;
        	   wv.loadUrl(urlStr);
           }else if(intent!=null&&intent.getAction().equals("com.MIRIVO.sphhd.action_share_suc")){
        	   // Checking endsWith keeps repeated share-success broadcasts from stacking the
        	   // ShareResult flag on the URL.
        	   if(!urlStr.endsWith("&ShareResult=1")){
        		   urlStr+="&ShareResult=1";
        	   }
        	   wv.loadUrl(urlStr);
           }
        }
    }

	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}


	@Override
	public void onComplete(Bundle values) {
		// Weibo authorization result. A valid token is saved and sharing starts at once with the
		// title plus shareUrl as text, and the share dialog is shown again. An invalid token
		// passes its code to WindowUtils and shows a failure toast.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        if (mAccessToken.isSessionValid()) {
            // 保存 Token 到 SharedPreferences
            AccessTokenKeeper.writeAccessToken(this, mAccessToken);
            SToast.showToast("授权成功", this);
            WeiboUtils.share2Weibo(titleStr!=null&&!titleStr.equals("")?titleStr+shareUrl:"分享给你，点开看看",this,this,this,this,null);
            if(sharedialog!=null){
    			sharedialog.showDialog();
    		}
        } else {
            String code = values.getString("code", "");
            WindowUtils.setText(code);
            SToast.showToast("授权失败", this);
        }
	}


	@Override
	public void onComplete(String arg0) {
		// Share request succeeded: shows the response through WindowUtils, clears the loading
		// dialog and closes the share dialog.
		WindowUtils.setText(arg0);
		ViewUtils.dismissLoadingDialog(this);
		SToast.showToast("分享成功", this);
		if(sharedialog!=null){
            sharedialog.dismiss();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SSO handler kept in WeiboUtils, so an authorization started
		// there can finish and call onComplete or onCancel here.
		if(WeiboUtils.mSsoHandler != null) {
            WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
    
	
	@Override
	public void onWeiboException(WeiboException arg0) {
		WindowUtils.setText(arg0.getMessage());
		ViewUtils.dismissLoadingDialog(this);
		try {
			// The exception message is parsed as JSON. Error code 20019 gets its own toast, any
			// other code or a missing code gets the generic failure toast, and a message that
			// isn't JSON lands in the catch with the same generic toast.
			JSONObject jobj=new JSONObject(arg0.getMessage());
			if(CommonUtils.checkKey(jobj, "error_code")){
				String error_code=jobj.getString("error_code");
				if("20019".equals(error_code)){
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				}else{
					SToast.showToast("分享失败了", this);
				}
			}else{
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if(sharedialog!=null){
            sharedialog.dismiss();
		}
	}
	
	/**
	 * Token from the latest authorization, set in onComplete(Bundle).
	 */
	private Oauth2AccessToken mAccessToken;
	
}
