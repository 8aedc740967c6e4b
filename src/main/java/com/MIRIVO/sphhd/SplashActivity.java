/*
 * Shows the splash screen while it gathers start-up data, then opens the guide, the second splash
 * or the main screen. On the very first start a background thread wipes the "sph" folder on
 * external storage and then posts to the handler. The handler runs init, which asks for the config
 * and starts a 3-second timer. The config reply saves its settings, ads and search keys, and its
 * completion triggers the version request. The activity moves on only once the timer has run out
 * and the version request has completed, whichever happens last, and it carries the update fields
 * and the downloaded ad data with it.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ConfigBean;
import com.MIRIVO.sphhd.bean.HotwordBean;
import com.MIRIVO.sphhd.bean.HotwordInfoBean;
import com.MIRIVO.sphhd.bean.UpdateVersionBean;
import com.MIRIVO.sphhd.db.SearchKeyConn;
import com.MIRIVO.sphhd.db.SearchKeyProvider;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 加载页
 * 首次启动进入引导页，否则进入第二启动页或主页
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity implements OnNetResultListenerV170{
	/**
	 * Request tags passed to requestNet and handed back to onNetResult and onNetComplete, so the
	 * two values must stay distinct.
	 */
	private static final int FLAG_UPDATE = 291;
	private static final int FLAG_CONFIG = 292;
	/**
	 * Both ad beans are set only from a config reply; go2MainAct forwards them as extras only when
	 * they are non-null.
	 */
	private AdvBean secondStartPageBean;
	private AdvBean homeFloatPageBean;
	/**
	 * The two gates for leaving the splash: init clears requestNetSuc before the timer starts, and
	 * whichever of the timer thread and onNetComplete(FLAG_UPDATE) sets its flag second calls
	 * go2MainAct.
	 */
	private boolean requestNetSuc = true;
	private boolean timesUp = false;

	private ConfigBean configBean;
	private UpdateVersionBean uVsionBean;

	/**
	 * Filled from the version reply in onNetComplete; if that reply was missing or failed, they
	 * keep their defaults of null or 0 and are still sent as extras.
	 */
	private String DownloadURL;
	private String UpdateDescription;
	private int VersionCode;// 版本号
	/**
	 * Taken from the config and passed only to the second splash or main screen, not to the guide.
	 */
	private int unReadSysMsgCount = 0;
	private String appId;
	private int forceUpdate;
	private NetControllerV171 mNetControllerV171;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrowingIO.startTracing(this, "GROWINGIO_PROJECT_ID");
		GrowingIO.setScheme("growing.GROWINGIO_URL_SCHEME");
		setContentView(R.layout.activity_splash);
		mNetControllerV171 = new NetControllerV171();
		// The IP lookup runs in its own WebView and does not hold up the config requests that init
		// sends later.
		getIpInfo();
		// destroyAll runs before this activity registers itself, so it cannot act on this
		// instance; onDestroy removes the entry again.
		ExitAppUtils.getInstance().destroyAll();
		ExitAppUtils.getInstance().addActivity(this);
		
		// The storage wipe can touch many files, so it runs off the UI thread, and init is reached
		// through the handler only after the wipe is done.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(PreferenceUtils.isFirstStar(SplashActivity.this)) {
					deleteRoot();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

	}
	/**
	 * Stores an empty IP first, so that a failed or unfinished lookup leaves "" and not a stale
	 * address from an earlier run.
	 */
	private void getIpInfo() {
		PreferenceUtils.setIp(this, "");
		WebView ipWv = (WebView) findViewById(R.id.activity_splash_wv);
		ipWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		ipWv.getSettings().setJavaScriptEnabled(true);
		// Page JavaScript calls sph.getIp(value) to report the address, and the value is saved as
		// the current IP.
		ipWv.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getIp(String dd) {
				PreferenceUtils.setIp(SplashActivity.this, dd);
			}
		}, "sph");

		ipWv.getSettings().setSupportZoom(true);
		ipWv.getSettings().setDomStorageEnabled(true);
		ipWv.getSettings().setPluginsEnabled(true);
		ipWv.requestFocus();
		ipWv.getSettings().setUseWideViewPort(true);
		ipWv.getSettings().setLoadWithOverviewMode(true);
		ipWv.getSettings().setSupportZoom(true);
		ipWv.getSettings().setBuiltInZoomControls(true);
		// Links open inside this same WebView. Each page start and each load error resets the
		// stored IP, so only a value reported after a successful load remains.
		ipWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				PreferenceUtils.setIp(SplashActivity.this, "");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Once the page has loaded, this calls the page's own getIpInfo function, which
				// can report back through the sph bridge.
				ipWv.loadUrl("javascript:getIpInfo()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
				PreferenceUtils.setIp(SplashActivity.this, "");
			}

		});
		ipWv.loadUrl("http://erp.mall.example/GetIP1.html");
	}
	/**
	 * It is created on the main thread, so init and the network request it starts run there even
	 * though the message is sent from the wipe thread.
	 */
	private Handler	handler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			init();
		}

	};

	/**
	 * Removes the "sph" entry under external storage whether it is a directory tree or a single
	 * file; if it does not exist, nothing happens.
	 */
	private void deleteRoot() {
		File rootDirFile = new File(Environment.getExternalStorageDirectory() + "/sph");
		if(rootDirFile.exists() && rootDirFile.isDirectory()) {
			deleteDir(rootDirFile);
		}else if(rootDirFile.exists() && rootDirFile.isFile()) {
			rootDirFile.delete();
		}
	}

	/**
	 * Deletes depth first and stops at the first failure, returning false and leaving the rest in
	 * place. list() gives null for a plain file, so that file is deleted directly.
	 */
	private boolean deleteDir(File dir) {
		String[] children = dir.list();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	private void init() {
		MobclickAgent.updateOnlineConfig(this);
		// Cleared before the request goes out, so the timer cannot navigate on the field's initial
		// true value.
		requestNetSuc = false;
		requestConfigInfo();
		// The splash stays up for at least sleep_time (3000 ms). If the network finishes sooner,
		// onNetComplete only marks success and waits for this thread to call go2MainAct.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timesUp = true;
				if (requestNetSuc)
					go2MainAct();
			}
		}).start();
	}
	private void requestConfigInfo(){
		// Only the config is requested here; the version check is chained from
		// onNetComplete(FLAG_CONFIG), so the two requests never run at the same time.
		mNetControllerV171.requestNet(true,"app/getConfig", null, null, this, false, false, FLAG_CONFIG, null);
	}
	private void requestAppVersionV171() {
		mNetControllerV171.requestNet(true,"app/upgrade/latest", null, null, this, false, false, FLAG_UPDATE, null);
	}
	private final int sleep_time = 3000;

	/**
	 * Left empty so that back cannot close the splash before it hands over.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * A first start goes to the guide with the update fields and the home float ad. Later starts
	 * go to the second splash or the main screen, and both of those also get the unread message
	 * count. In every case this activity finishes.
	 */
	private void go2MainAct() {
		if (PreferenceUtils.isFirstStar(this)) {
			Intent intent = new Intent(this, GuideAct.class);
			intent.putExtra("VersionCode", VersionCode);
			intent.putExtra("DownloadURL", DownloadURL);
			intent.putExtra("UpdateDescription", UpdateDescription);
			intent.putExtra("forceUpdate", forceUpdate);
			intent.putExtra("appId", appId);
			if (homeFloatPageBean != null)
				intent.putExtra("homeFloatPageBean", homeFloatPageBean);
			startActivity(intent);
			finish();
		} else {
			Intent intent;
			// The second splash is chosen only if the config gave that ad and its image path,
			// saved by handleConfigData, names an existing file. An earlier download that was
			// deleted therefore falls back to the main screen.
			if (secondStartPageBean != null && PreferenceUtils.getSecondSplashUrl(this) != null
					&& !PreferenceUtils.getSecondSplashUrl(this).equals("")
					&& new File(PreferenceUtils.getSecondSplashUrl(this)).exists()
					&& new File(PreferenceUtils.getSecondSplashUrl(this)).isFile()) {
				intent = new Intent(this, Splash2Activity.class);
				if (secondStartPageBean != null)
					intent.putExtra("secondStartPageBean", secondStartPageBean);
				if (homeFloatPageBean != null)
					intent.putExtra("homeFloatPageBean", homeFloatPageBean);
			} else {
				intent = new Intent(this, MainActivity.class);
				if (homeFloatPageBean != null)
					intent.putExtra("homeFloatPageBean", homeFloatPageBean);
			}
			intent.putExtra("VersionCode", VersionCode);
			intent.putExtra("DownloadURL", DownloadURL);
			intent.putExtra("UpdateDescription", UpdateDescription);
			intent.putExtra("unReadSysMsgCount", unReadSysMsgCount);
			intent.putExtra("forceUpdate", forceUpdate);
			intent.putExtra("appId", appId);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * Returns true for the first stamp of a new day. The stamp must be exactly 13 characters,
	 * which is epoch milliseconds; a 10-digit seconds stamp, or "null" from a missing one, returns
	 * false and is not stored. If no valid old stamp is stored, the result is true.
	 */
	private boolean isHomeFloatShow(String timeStamp) {
		boolean isShow = false;
		if (timeStamp != null && !timeStamp.equals("") && timeStamp.length() == 13) {
			String oldTimeStamp = PreferenceUtils.getTimeStamp(this);
			if (oldTimeStamp == null || oldTimeStamp.equals("") || oldTimeStamp.length() != 13) {
				isShow = true;
			} else {
				// Both stamps are cut down to a local yyyyMMdd number, so two stamps an hour apart
				// on the same day compare equal and give false.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				try {
					long oldTimeL = Long.valueOf(sdf.format(new Date(Long.valueOf(oldTimeStamp))));
					long timeL = Long.valueOf(sdf.format(new Date(Long.valueOf(timeStamp))));
					if (oldTimeL == timeL) {
						isShow = false;
					} else {
						isShow = true;
					}
				} catch (NumberFormatException e) {
					isShow = false;
				}
			}
			// Any 13-character stamp is saved, even one that failed to parse, so later calls on
			// the same day return false.
			PreferenceUtils.setTimeStamp(this, timeStamp);
		}
		return isShow;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}


	@Override
	public void onLoadCache(Object obj) {
		
	}


	/**
	 * Only parses the replies here. Acting on them waits for onNetComplete, which runs the next
	 * step for each flag.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_UPDATE:
			if(baseBean.getCode() == 0)
				uVsionBean = NetControllerV171.parseJsonToObj(baseBean.getData(), UpdateVersionBean.class);
			break;
		case FLAG_CONFIG:
			if (baseBean.getCode() == 0) {
				configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
				if (configBean != null) {
					handleConfigData(baseBean);
				}
			}
			break;
		}
	}

	/**
	 * Turns config lists into "|"-joined preference strings, downloads the ad images, and rewrites
	 * the search key table. Where a section is absent, its preference is mostly cleared to null or
	 * "".
	 */
	private void handleConfigData(BaseParamBean baseBean) {
		if(configBean != null){
			if(configBean.getExpressTypes() != null){
				String expCode = "";
				String expName = "";
				// Item j>0 is preceded by a separator; codes "A" and "B" become "A|B", and an
				// empty list stores "".
				for (int j = 0; j < configBean.getExpressTypes().size(); j++) {
					if (j != 0) {
						expCode += "|";
						expName += "|";
					}
					expCode += configBean.getExpressTypes().get(j).getCode();
					expName += configBean.getExpressTypes().get(j).getName();
				}
				PreferenceUtils.setExpressTypeCode(this, expCode);
				PreferenceUtils.setExpressTypeName(this, expName);
			}
			if(configBean.getDeliveryTypes() != null){
				String deliveryCode = "";
				String deliveryName = "";
				String deliveryDesc = "";
				for (int j = 0; j < configBean.getDeliveryTypes().size(); j++) {
					if (j != 0) {
						deliveryCode += "|";
						deliveryName += "|";
						deliveryDesc += "|";
					}
					deliveryCode += configBean.getDeliveryTypes().get(j).getCode();
					deliveryName += configBean.getDeliveryTypes().get(j).getName();
					deliveryDesc += configBean.getDeliveryTypes().get(j).getDesc();
				}
				// Unlike the express types, an empty delivery list leaves the stored delivery
				// strings unchanged.
				if (configBean.getDeliveryTypes() != null && configBean.getDeliveryTypes().size() > 0) {
					PreferenceUtils.setDeliveryCode(this, deliveryCode);
					PreferenceUtils.setDeliveryName(this, deliveryName);
					PreferenceUtils.setDeliveryDesc(this, deliveryDesc);
				}
			}
			
			// If the image URL, the connection or the copy fails with an exception, the saved path
			// is left as it was, not cleared.
			if(configBean.getSecondAdvPage() != null){
				secondStartPageBean = configBean.getSecondAdvPage();
				if (configBean.getSecondAdvPage().getPicUrl() != null
						&& !configBean.getSecondAdvPage().getPicUrl().equals("")) {
					try {
						URL url = new URL(configBean.getSecondAdvPage().getPicUrl());
						URLConnection conn = url.openConnection();
						InputStream is = conn.getInputStream();
						String dirPath = FileUtils.getDir("conf");
						if (dirPath != null) {
							File imgFile = new File(dirPath, CommonUtils.filterStr(configBean.getSecondAdvPage()
									.getPicUrl()));
							// The file name comes from the filtered URL, so an image already on
							// disk is reused and not downloaded again, though the connection is
							// still opened.
							if (!imgFile.exists()) {
								byte[] buf = new byte[8 * 1024];
								int len;
								BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
								while ((len = is.read(buf)) != -1) {
									bos.write(buf, 0, len);
								}
								bos.flush();
								bos.close();
								is.close();
							}
							// Setting this path is what later lets go2MainAct choose
							// Splash2Activity.
							PreferenceUtils.setSecondSplashUrl(this, imgFile.getAbsolutePath());
						} else {
							PreferenceUtils.setSecondSplashUrl(this, null);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					PreferenceUtils.setSecondSplashUrl(this, null);
				}
				
			}else {
				PreferenceUtils.setSecondSplashUrl(this, null);
			}
			
			// The float ad is kept only on the first config of a new day, as isHomeFloatShow
			// decides. Otherwise homeFloatPageBean stays null and the path is cleared.
			if(configBean.getHomeAdvPage() != null && isHomeFloatShow(baseBean.getTimeStamp()
							+ "")){
				homeFloatPageBean = configBean.getHomeAdvPage();
				if (configBean.getHomeAdvPage().getPicUrl() != null
						&& !configBean.getHomeAdvPage().getPicUrl().equals("")) {
					try {
						URL url = new URL(configBean.getHomeAdvPage().getPicUrl());
						URLConnection conn = url.openConnection();
						InputStream is = conn.getInputStream();
						String dirPath = FileUtils.getDir("conf");
						if (dirPath != null) {
							File imgFile = new File(dirPath, CommonUtils.filterStr(configBean.getHomeAdvPage()
									.getPicUrl()));
							if (!imgFile.exists()) {
								byte[] buf = new byte[8 * 1024];
								int len;
								BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
								while ((len = is.read(buf)) != -1) {
									bos.write(buf, 0, len);
								}
								bos.flush();
								bos.close();
								is.close();
							}
							PreferenceUtils.setHomeFloatUrl(this, imgFile.getAbsolutePath());
						} else {
							PreferenceUtils.setHomeFloatUrl(this, null);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					PreferenceUtils.setHomeFloatUrl(this, null);
				}
			}else {
				PreferenceUtils.setHomeFloatUrl(this, null);
			}
			
			if(configBean.getUsercenterMenu() != null){
				String profilePicUrl = "";
				String profileLinkUrl = "";
				String profileTitle = "";
				for (int m = 0; m < configBean.getUsercenterMenu().size(); m++) {
					if (m != 0) {
						profilePicUrl += "|";
						profileLinkUrl += "|";
						profileTitle += "|";
					}
					profilePicUrl += configBean.getUsercenterMenu().get(m).getPicUrl();
					profileLinkUrl += configBean.getUsercenterMenu().get(m).getLinkUrl();
					profileTitle += configBean.getUsercenterMenu().get(m).getTitle();
				}
				PreferenceUtils.setProfilePicUrl(this, profilePicUrl);
				PreferenceUtils.setProfileLinkUrl(this, profileLinkUrl);
				PreferenceUtils.setProfileTitle(this, profileTitle);
			} else {
				PreferenceUtils.setProfilePicUrl(this, "");
				PreferenceUtils.setProfileLinkUrl(this, "");
				PreferenceUtils.setProfileTitle(this, "");
			}
			// Copied whether or not the optional sections above were present.
			unReadSysMsgCount = configBean.getUserSysMessageNotReadCount();
			if(configBean.getHotKeys() != null)
			handleSearchKeyDb(configBean.getHotKeys());
		}
		// Set after every config that parses to a bean, whatever that config contained.
		PreferenceUtils.setShowUpdateDialogState(this, true);
	}

	/**
	 * Replaces the rows tagged "row1" (hot brands) and "row2" (hot words) with the new lists: each
	 * list item becomes one row that carries its group's title and image.
	 */
	private void handleSearchKeyDb(HotwordInfoBean hiBean) {
		// The old rows are removed through the content provider before the new ones are written
		// directly to the database.
		getContentResolver().delete(SearchKeyProvider.URI, "parent_id = ? or parent_id = ?",
				new String[] { "row1", "row2" });
		SearchKeyConn myConn = new SearchKeyConn(this);
		SQLiteDatabase db = myConn.getWritableDatabase();
		// All inserts go into one transaction, so they are committed together at
		// setTransactionSuccessful and endTransaction.
		db.beginTransaction();
		HotwordBean hotBrandBean;
		String parentID;
		String SearchTitle;
		String SearchImg;
		String keyWords;
		if (hiBean.getHotBrand() != null && hiBean.getHotBrand().getAdvs().size() > 0) {
			hotBrandBean = hiBean.getHotBrand();
			parentID = "row1";
			SearchTitle = hotBrandBean.getTitle();
			SearchImg = hotBrandBean.getPicUrl();
			for (int j = 0; j < hotBrandBean.getAdvs().size(); j++) {
				// SQLite REPLACE swaps out any row that clashes with a unique constraint of the
				// table, so it does not fail on it.
				keyWords = hotBrandBean.getAdvs().get(j).getTitle();
				// insert
				db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
						new Object[] { parentID, SearchTitle, SearchImg, keyWords });
			}
		}
		if (hiBean.getHotWord() != null && hiBean.getHotWord().getAdvs().size() > 0) {
			HotwordBean hotwordBean = hiBean.getHotWord();
			parentID = "row2";
			SearchTitle = hotwordBean.getTitle();
			SearchImg = hotwordBean.getPicUrl();
			for (int j = 0; j < hotwordBean.getAdvs().size(); j++) {
				keyWords = hotwordBean.getAdvs().get(j).getTitle();
				// insert
				db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
						new Object[] { parentID, SearchTitle, SearchImg, keyWords });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		if (db != null)
			db.close();
	}

	/**
	 * Fires after each reply has been handled in onNetResult, so the version request follows the
	 * config and navigation follows the version.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_CONFIG:
			requestAppVersionV171();
			break;
		case FLAG_UPDATE:
			if(uVsionBean != null){
				VersionCode = uVsionBean.getVersion();
				DownloadURL = uVsionBean.getUrl();
				UpdateDescription = uVsionBean.getDescription();
				appId = uVsionBean.getAppId();
				forceUpdate = uVsionBean.getForceUpdate();
			}
			// Marked as done even if no version bean was parsed, so the splash is never left
			// waiting on a reply it could not parse.
			requestNetSuc = true;
			if (timesUp)
				go2MainAct();
			break;
		}
	}

}
