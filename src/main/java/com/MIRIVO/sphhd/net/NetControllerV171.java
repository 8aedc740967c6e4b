/*
 * Sends signed form requests to the app's server over HttpURLConnection and turns each JSON reply
 * into a BaseParamBean holding code, msg, timestamp and data. Callers use requestNet to run a
 * request on a NetTask, which is an AsyncTask, with results going to a listener. They use
 * requestSyncNet to block the calling thread instead. The nested task carries its own copies of
 * the request builders, with shorter timeouts and a session id captured when it is created. The
 * cached requestNet overload can first hand back a Java-serialized copy of an earlier result, and
 * saveCacheData later rewrites that same file, so the two share the cacheFile field. A reply with
 * code 100 clears user data and opens LoginActivity.
 */
package com.MIRIVO.sphhd.net;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnAdapterNetResultListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.security.SecurityTools;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetControllerV171 {

	/**
	 * Read once, when the class is initialised, so a base URL stored in preferences later is not
	 * used until the process restarts; NetTask copies this same value.
	 */
	private static final String URL = PreferenceUtils.getBaseUrl(SphApplication.getInstance());
	/**
	 * Also fixed at class initialisation; saveInfoToSD builds its debug folders under this root.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
	/**
	 * The single task this controller owns; requestNet and cancelTask cancel it only while its
	 * status is RUNNING.
	 */
	private NetTask mNetTask;
	/**
	 * Connect timeout for the outer, synchronous request builders; NetTask uses its own 8-second
	 * value.
	 */
	private final int TIME_OUT = 15 * 1000;
	/**
	 * Set by the cached requestNet overload only when a directory and file name are available, and
	 * read by saveCacheData, so a save writes to the file of the latest such request; it is null
	 * until one has named a file.
	 */
	private File cacheFile;// 缓存文件

	/**
	 * NetTask declares its own field named URL, which hides this one inside it, so its initialiser
	 * reads the outer value through this static method.
	 */
	private static String getURL() {
		return URL;
	}

	/**
	 * @param isPost
	 *            是否是post请求
	 * @param urlStr
	 *            接口地址
	 * @param keys
	 *            参数
	 * @param values
	 *            参数的值
	 * @param netResultListener
	 *            返回监听
	 * @param isNeedCache
	 *            是否需要缓存
	 * @param isNeedSaveCache
	 *            是否需要保存数据缓存
	 * @param flag
	 *            标识
	 * @param cacheFileName
	 *            缓存文件名,如果此值为空，不进行缓存
	 */
	public void requestNet(boolean isPost, String urlStr, String[] keys, String[] values,
			OnNetResultListenerV170 netResultListener, boolean isNeedCache, boolean isNeedSaveCache,
			int flag, String cacheFileName) {
		// Replaces keys and values with the arrays stored under "key" and "value" in the map that
		// Util.paramTrim returns.
		HashMap<String, String[]> params = Util.paramTrim(keys, values);
		keys = params.get("key");
		values = params.get("value");
		// A request still running is cancelled with interruption and dropped; AsyncTask skips
		// onPostExecute for a cancelled task, so that task's listener gets no onNetComplete.
		if (this.mNetTask != null && this.mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.mNetTask.cancel(true);
			this.mNetTask = null;
		}
		// The cache is read on the caller's thread before the network task starts, so onLoadCache
		// comes before any onNetResult for this call; without a listener nothing is read and
		// cacheFile keeps its old value.
		if (isNeedCache && netResultListener != null) {
			// 从本地获取缓存
			String dirPath = FileUtils.getDir("cache_data");
			// A missing cache directory or an empty file name still reports onLoadCache(null), so
			// the listener hears from the cache step in each branch.
			if (dirPath == null || cacheFileName == null || cacheFileName.equals("")) {
				netResultListener.onLoadCache(null);
			} else {
				cacheFile = new File(dirPath, cacheFileName);
				if (cacheFile.exists()) {
					// getCacheObj yields null for an empty or unreadable file, so an existing file
					// can also report null.
					netResultListener.onLoadCache(getCacheObj(cacheFile));
				} else {
					netResultListener.onLoadCache(null);
					try {
						// Leaves an empty file behind; on a later call, reading it fails at the
						// stream header inside getCacheObj and so also reports null.
						cacheFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// This class never saves the reply by itself; isNeedSaveCache only travels back to the
		// listener through onNetComplete.
		this.mNetTask = new NetTask(isPost, urlStr, keys, values, netResultListener, flag,
				isNeedSaveCache);
		this.mNetTask.execute();
	}

	/**
	 * 
	 * @param isPost
	 * @param urlStr
	 * @param keys
	 * @param values
	 * @param netResultListener
	 * @param flag
	 * @param position
	 *            用于标识此次网络访问在adapter中的position
	 */
	public void requestNet(boolean isPost, String urlStr, String[] keys, String[] values,
			OnAdapterNetResultListener netResultListener, int flag, int position) {
		// Follows the same single-task rule as the cached overload, but keys and values reach the
		// task without Util.paramTrim and no cache is read; position is echoed to the adapter
		// listener.
		if (this.mNetTask != null && this.mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.mNetTask.cancel(true);
			this.mNetTask = null;
		}
		this.mNetTask = new NetTask(isPost, urlStr, keys, values, netResultListener, flag, position);
		this.mNetTask.execute();
	}

	/**
	 * Blocking POST used by requestSyncNet: it sets headers, writes a signed form body and reads
	 * the whole reply as one string. The session id is read from preferences on each call. Any IO
	 * failure propagates to the caller, including an HTTP error status that makes getInputStream
	 * throw.
	 */
	private StringBuffer requestPostUrl(String urlStr, String[] keys, String[] values)
			throws IOException {
		// The timestamp comes from preferences, not the device clock, and it is both sent as a
		// parameter and signed.
		long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// The session header is added only when the stored id is non-null and non-empty.
		if (PreferenceUtils.getSessionId(SphApplication.getInstance()) != null
				&& !PreferenceUtils.getSessionId(SphApplication.getInstance()).equals("")) {

			conn.addRequestProperty("sessionId",
					PreferenceUtils.getSessionId(SphApplication.getInstance()));
		}
		conn.addRequestProperty("channel", "android");
		try {
			// Reads a string from the manifest's application metadata; only a missing package is
			// caught here.
			conn.addRequestProperty("market",
					SphApplication
							.getInstance()
							.getPackageManager()
							.getApplicationInfo(
									SphApplication.getInstance().getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getString("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		conn.addRequestProperty("deviceToken",
				CommonUtils.getDeviceID(SphApplication.getInstance()));
		// deviceType is phone when the running package name equals this fixed id, and pad for any
		// other package.
		conn.addRequestProperty("deviceType",

		SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sphhd") ? "phone" : "pad");
		conn.addRequestProperty("machineType", Build.MODEL);
		PackageManager manager = SphApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager
					.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String curVer;
		// If the package lookup failed, appVersion falls back to 1.0.
		if (info == null) {
			curVer = "1.0";
		} else {
			curVer = info.versionName;
		}

		conn.addRequestProperty("appVersion",

		curVer);
		conn.addRequestProperty("appId", SphApplication.getInstance().getPackageName());
		String content = "";
		// Parameters are signed only when both arrays exist, have equal length and are non-empty;
		// otherwise the body carries just the timestamp and its sign.
		if (keys != null && values != null && keys.length == values.length && keys.length > 0) {
			List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
			if (paramList != null && paramList.size() > 0) {
				ParamComparator mComparator = new ParamComparator();
				// getParamList puts timestamp first, then ParamComparator fixes the order that
				// both the body and the sign string follow.
				Collections.sort(paramList, mComparator);
				String sign = "";
				int i = 0;
				for (BasicNameValuePair basicNameValuePair : paramList) {
					// The sign string joins the URL-encoded values with no separator, and a null
					// value counts as empty.
					sign += URLEncoder.encode(basicNameValuePair.getValue() == null ? ""
							: basicNameValuePair.getValue(), "utf-8");
					if (i != 0) {
						content += "&";
					}
					content += basicNameValuePair.getName()
							+ "="
							+ URLEncoder.encode(basicNameValuePair.getValue() == null ? ""
									: basicNameValuePair.getValue(), "utf-8");
					i++;
				}
				// Take keys {id}, values {5} at timestamp 1000: the pairs are timestamp=1000 and
				// id=5. In comparator order the body joins them with &, then adds &sign= and the
				// MD5 of 1000 and 5 concatenated, followed by a fixed suffix.
				content += "&sign=" + SecurityTools.EncoderByMd5(sign + "<SIGN_SALT>");

			}

		} else {
			// With timestamp 1000 the body is timestamp=1000&sign= followed by the MD5 of 1000
			// plus the same suffix.
			content += "timestamp=" + timeStamp + "&sign="
					+ SecurityTools.EncoderByMd5(timeStamp + "<SIGN_SALT>");
		}
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setConnectTimeout(TIME_OUT);
		// Both connect and read time out after 15 seconds.
		conn.setReadTimeout(15 * 1000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.connect();
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// writeBytes keeps only the low byte of each char, so parameter names, which are written
		// unencoded, arrive intact only if they are ASCII.
		out.writeBytes(content);
		out.flush();
		out.close();
		// The reply is decoded with the platform default charset, and readLine drops line breaks,
		// so a multi-line body arrives joined into one line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		StringBuffer sb = new StringBuffer();
		String line = null;

		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		conn.disconnect();
		return sb;
	}

	/**
	 * Blocking GET used by requestSyncNet: parameters, timestamp and sign go into the query
	 * string, the same headers as the POST are set, and the body is read as one line.
	 */
	private StringBuffer requestGetUrl(String urlStr, String[] keys, String[] values)
			throws IOException {
		long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
		// Appending ? assumes urlStr has no query yet. For example, user/info with keys {id,type}
		// and values {5,a} at timestamp 1000 becomes user/info?id=5&type=a&timestamp=1000, and
		// &sign= follows.
		if (keys != null && values != null && keys.length == values.length && keys.length > 0) {
			for (int j = 0; j < values.length; j++) {
				if (j == 0) {
					urlStr += "?";
				} else {
					urlStr += "&";
				}
				// Only the values are URL-encoded; the keys go into the query as given.
				urlStr += keys[j] + "=" + URLEncoder.encode(values[j], "UTF-8");
				if (j == values.length - 1) {
					urlStr += "&timestamp="
							+ URLEncoder.encode(timeStamp + "", "UTF-8");
				}
			}
			// Unlike the POST builder, the sign here joins the raw, unencoded values in comparator
			// order.
			List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
			if (paramList != null && paramList.size() > 0) {
				ParamComparator mComparator = new ParamComparator();
				Collections.sort(paramList, mComparator);
				String sign = "";
				for (BasicNameValuePair basicNameValuePair : paramList) {
					sign += basicNameValuePair.getValue();
				}
				urlStr += "&sign="
						+ URLEncoder.encode(SecurityTools.EncoderByMd5(sign + "<SIGN_SALT>"),
								"UTF-8");
			}
		} else {
			// With no parameters the query is only ?timestamp=T&sign= plus the encoded digest of T
			// and the suffix.
			urlStr += "?timestamp="
					+ timeStamp
					+ "&sign="
					+ URLEncoder.encode(SecurityTools.EncoderByMd5(timeStamp + "<SIGN_SALT>"),
							"UTF-8");
		}

		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		if (PreferenceUtils.getSessionId(SphApplication.getInstance()) != null
				&& !PreferenceUtils.getSessionId(SphApplication.getInstance()).equals("")) {
			conn.addRequestProperty("sessionId",
					PreferenceUtils.getSessionId(SphApplication.getInstance()));
		}

		conn.addRequestProperty("channel", "android");
		try {
			conn.addRequestProperty("market",
					SphApplication
							.getInstance()
							.getPackageManager()
							.getApplicationInfo(
									SphApplication.getInstance().getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getString("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		conn.addRequestProperty("deviceToken",
				CommonUtils.getDeviceID(SphApplication.getInstance()));
		conn.addRequestProperty("deviceType",

		SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sphhd") ? "phone" : "pad");
		conn.addRequestProperty("machineType", Build.MODEL);
		PackageManager manager = SphApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager
					.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String curVer;
		if (info == null) {
			curVer = "1.0";
		} else {
			curVer = info.versionName;
		}

		conn.addRequestProperty("appVersion",

		curVer);
		conn.addRequestProperty("appId", SphApplication.getInstance().getPackageName());
		// No body is written; the timeouts match the outer POST's 15 seconds.
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(15 * 1000);
		conn.connect();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		conn.disconnect();
		return sb;
	}

	/**
	 * Runs one request off the main thread. doInBackground builds and sends the request, parses
	 * the reply and calls onNetResult there, on the worker thread; onPostExecute then calls
	 * onNetComplete on the main thread. Each constructor sets only one of the two listeners.
	 */
	static class NetTask extends AsyncTask<Void, Void, String> {
		boolean isPost;
		String urlStr;
		String[] keys;
		String[] values;
		OnNetResultListenerV170 netResultListener;
		OnAdapterNetResultListener adapterNetResultListener;
		int flag;
		boolean isNeedSaveCache;
		int position;
		/**
		 * Resolved from the outer base URL when the task is created; inside this class it hides
		 * the outer URL field.
		 */
		private final String URL = getURL();
		/**
		 * Tighter than the outer 15 seconds; it is used for the connect timeout, and the read
		 * timeout repeats the same 8 seconds.
		 */
		private final int TIME_OUT = 8 * 1000;
		// Read when the request is made, on the caller's thread: a logout clears it before the task runs.
		private final String sessionId = PreferenceUtils.getSessionId(SphApplication.getInstance());

		/**
		 * Used by the adapter overload: netResultListener stays null, so doInBackground takes the
		 * adapter branch, and isNeedSaveCache stays false.
		 */
		public NetTask(boolean isPost, String urlStr, String[] keys, String[] values,
				OnAdapterNetResultListener adapterNetResultListener, int flag, int position) {
			super();
			this.isPost = isPost;
			this.urlStr = urlStr;
			this.keys = keys;
			this.values = values;
			this.adapterNetResultListener = adapterNetResultListener;
			this.flag = flag;
			this.position = position;
		}

		/**
		 * Used by the cached overload: adapterNetResultListener stays null and position stays 0.
		 */
		public NetTask(boolean isPost, String urlStr, String[] keys, String[] values,
				OnNetResultListenerV170 netResultListener, int flag, boolean isNeedSaveCache) {
			super();
			this.isPost = isPost;
			this.urlStr = urlStr;
			this.keys = keys;
			this.values = values;
			this.netResultListener = netResultListener;
			this.flag = flag;
			this.isNeedSaveCache = isNeedSaveCache;

		}

		public String getUrl(String action) {
			return URL + action;
		}

		/**
		 * The same signed POST as the outer builder, except that it sends the session id captured
		 * at construction and waits at most 8 seconds.
		 */
		private StringBuffer requestPostUrl(String urlStr, String[] keys, String[] values)
				throws IOException {
			long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (sessionId != null && !sessionId.equals("")) {

				conn.addRequestProperty("sessionId", sessionId);
			}
			conn.addRequestProperty("channel", "android");
			try {
				conn.addRequestProperty("market",
						SphApplication
								.getInstance()
								.getPackageManager()
								.getApplicationInfo(
										SphApplication.getInstance().getPackageName(),
										PackageManager.GET_META_DATA).metaData
								.getString("UMENG_CHANNEL"));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			conn.addRequestProperty("deviceToken",
					CommonUtils.getDeviceID(SphApplication.getInstance()));
			conn.addRequestProperty("deviceType",

			SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sphhd") ? "phone" : "pad");
			conn.addRequestProperty("machineType", Build.MODEL);
			PackageManager manager = SphApplication.getInstance().getPackageManager();
			PackageInfo info = null;
			try {
				info = manager
						.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String curVer;
			if (info == null) {
				curVer = "1.0";
			} else {
				curVer = info.versionName;
			}

			conn.addRequestProperty("appVersion",

			curVer);
			conn.addRequestProperty("appId", SphApplication.getInstance().getPackageName());
			String content = "";
			if (keys != null && values != null && keys.length == values.length && keys.length > 0) {
				List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
				if (paramList != null && paramList.size() > 0) {
					ParamComparator mComparator = new ParamComparator();
					Collections.sort(paramList, mComparator);
					String sign = "";
					int i = 0;
					for (BasicNameValuePair basicNameValuePair : paramList) {
						sign += URLEncoder.encode(basicNameValuePair.getValue() == null ? ""
								: basicNameValuePair.getValue(), "utf-8");
						if (i != 0) {
							content += "&";
						}
						content += basicNameValuePair.getName()
								+ "="
								+ URLEncoder.encode(basicNameValuePair.getValue() == null ? ""
										: basicNameValuePair.getValue(), "utf-8");
						i++;
					}
					content += "&sign=" + SecurityTools.EncoderByMd5(sign + "<SIGN_SALT>");

				}

			} else {
				content += "timestamp=" + timeStamp + "&sign="
						+ SecurityTools.EncoderByMd5(timeStamp + "<SIGN_SALT>");
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(8 * 1000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes(content);
			out.flush();
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			conn.disconnect();
			return sb;
		}

		/**
		 * The same query-string GET as the outer builder, with the captured session id and
		 * 8-second timeouts.
		 */
		private StringBuffer requestGetUrl(String urlStr, String[] keys, String[] values)
				throws IOException {
			long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
			if (keys != null && values != null && keys.length == values.length && keys.length > 0) {
				for (int j = 0; j < values.length; j++) {
					if (j == 0) {
						urlStr += "?";
					} else {
						urlStr += "&";
					}
					urlStr += keys[j] + "=" + URLEncoder.encode(values[j], "UTF-8");
					if (j == values.length - 1) {
						urlStr += "&timestamp="
								+ URLEncoder.encode(timeStamp + "", "UTF-8");
					}
				}
				List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
				if (paramList != null && paramList.size() > 0) {
					ParamComparator mComparator = new ParamComparator();
					Collections.sort(paramList, mComparator);
					String sign = "";
					for (BasicNameValuePair basicNameValuePair : paramList) {
						sign += basicNameValuePair.getValue();
					}
					urlStr += "&sign="
							+ URLEncoder.encode(SecurityTools.EncoderByMd5(sign + "<SIGN_SALT>"),
									"UTF-8");
				}
			} else {
				urlStr += "?timestamp="
						+ timeStamp
						+ "&sign="
						+ URLEncoder.encode(SecurityTools.EncoderByMd5(timeStamp + "<SIGN_SALT>"),
								"UTF-8");
			}

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (sessionId != null && !sessionId.equals("")) {
				conn.addRequestProperty("sessionId", sessionId);
			}

			conn.addRequestProperty("channel", "android");
			try {
				conn.addRequestProperty("market",
						SphApplication
								.getInstance()
								.getPackageManager()
								.getApplicationInfo(
										SphApplication.getInstance().getPackageName(),
										PackageManager.GET_META_DATA).metaData
								.getString("UMENG_CHANNEL"));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			conn.addRequestProperty("deviceToken",
					CommonUtils.getDeviceID(SphApplication.getInstance()));
			conn.addRequestProperty("deviceType",

			SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sphhd") ? "phone" : "pad");
			conn.addRequestProperty("machineType", Build.MODEL);
			PackageManager manager = SphApplication.getInstance().getPackageManager();
			PackageInfo info = null;
			try {
				info = manager
						.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String curVer;
			if (info == null) {
				curVer = "1.0";
			} else {
				curVer = info.versionName;
			}

			conn.addRequestProperty("appVersion",

			curVer);
			conn.addRequestProperty("appId", SphApplication.getInstance().getPackageName());
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(8 * 1000);
			conn.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			conn.disconnect();
			return sb;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Because this runs on the worker thread, onNetResult is also called off the main thread,
		 * so any UI work a listener does has to be posted to the main thread.
		 */
		@Override
		protected String doInBackground(Void... params) {
			StringBuffer sb = new StringBuffer();
			String s = null;
			// A null or empty path skips the network entirely and reports code -1002 with
			// param_err.
			if (urlStr != null && !urlStr.equals("")) {
				try {
					if (isPost) {
						// urlStr is a path appended to the task's base URL.
						sb = requestPostUrl(URL + urlStr, keys, values);
					} else {
						sb = requestGetUrl(URL + urlStr, keys, values);
						
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// netResultListener takes precedence; the adapter branch runs only when it is
				// null.
				if (netResultListener != null) {
					// toString never returns null, so only the empty check decides; no body means
					// code -1001 with net_err.
					if (sb.toString() == null || sb.toString().equals("")) {
						BaseParamBean baseBean = new BaseParamBean();
						baseBean.setCode(-1001);
						baseBean.setMsg(SphApplication.getInstance().getResources()
								.getString(R.string.net_err));
						netResultListener.onNetResult(baseBean, flag);
					} else {
						// The defaults are set before parsing so that a body that is not JSON
						// keeps -1001 and net_err; if parsing stops midway, fields already copied
						// from the reply are kept.
						BaseParamBean baseBean = new BaseParamBean();
						baseBean.setCode(-1001);
						baseBean.setMsg(SphApplication.getInstance().getResources()
								.getString(R.string.net_err));

						JSONObject baseObj;
						try {
							baseObj = new JSONObject(sb.toString());

							if (baseObj.has("code")) {
								baseBean.setCode(baseObj.getInt("code"));
							} else {
								baseBean.setCode(-1001);
							}
							if (baseObj.has("msg")) {
								baseBean.setMsg(baseObj.getString("msg"));
							} else {
								baseBean.setMsg(SphApplication.getInstance().getResources()
										.getString(R.string.net_err));
							}
							if (baseObj.has("timestamp")) {
								// A reply carrying a timestamp schedules the action_time broadcast
								// one second later on the elapsed-time clock, waking the device.
								// The same request code and intent yield the same PendingIntent
								// each time, so AlarmManager replaces any alarm still pending
								// instead of adding another.
								AlarmManager am = (AlarmManager) SphApplication.applicationContext
										.getSystemService(Context.ALARM_SERVICE);
								Intent intent = new Intent("com.MIRIVO.sphhd.action_time");
								PendingIntent pIntent = PendingIntent.getBroadcast(
										SphApplication.applicationContext, 0, intent, 0);
								am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
										SystemClock.elapsedRealtime() + 1000, pIntent);
								baseBean.setTimeStamp(baseObj.getLong("timestamp"));
							}
							// A missing data field becomes an empty JSONObject; a data value that
							// is not an object throws and leaves data unset.
							if (baseObj.has("data")) {
								baseBean.setData(baseObj.getJSONObject("data"));
							} else {
								baseBean.setData(new JSONObject());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 登录失效，跳转到登录页
						if (baseBean.getCode() == 100) {
							// User data is cleared before LoginActivity starts from the top
							// tracked activity, and the listener below still receives the code-100
							// result.
							PreferenceUtils.clearUserData(SphApplication.getInstance());
							Intent intent = new Intent(ExitAppUtils.getInstance().getTopActivity(),
									LoginActivity.class);
							ExitAppUtils.getInstance().getTopActivity().startActivity(intent);
						}
						netResultListener.onNetResult(baseBean, flag);
					}

					// The returned string pairs the path and the raw body, separated by a newline.
					s = urlStr + "\n" + sb.toString();
				} else if (adapterNetResultListener != null) {
					// Mirrors the branch above, additionally passing position back to the adapter
					// listener.
					if (sb.toString() == null || sb.toString().equals("")) {
						BaseParamBean baseBean = new BaseParamBean();
						baseBean.setCode(-1001);
						baseBean.setMsg(SphApplication.getInstance().getResources()
								.getString(R.string.net_err));
						adapterNetResultListener.onNetResult(baseBean, flag, position);
					} else {
						BaseParamBean baseBean = new BaseParamBean();
						baseBean.setCode(-1001);
						baseBean.setMsg(SphApplication.getInstance().getResources()
								.getString(R.string.net_err));

						JSONObject baseObj;
						try {
							baseObj = new JSONObject(sb.toString());
							if (baseObj.has("code")) {
								baseBean.setCode(baseObj.getInt("code"));
							} else {
								baseBean.setCode(-1001);
							}
							if (baseObj.has("msg")) {
								baseBean.setMsg(baseObj.getString("msg"));
							} else {
								baseBean.setMsg(SphApplication.getInstance().getResources()
										.getString(R.string.net_err));
							}
							// Same alarm and timestamp handling as in the listener branch.
							if (baseObj.has("timestamp")) {
								AlarmManager am = (AlarmManager) SphApplication.applicationContext
										.getSystemService(Context.ALARM_SERVICE);
								Intent intent = new Intent("com.MIRIVO.sphhd.action_time");
								PendingIntent pIntent = PendingIntent.getBroadcast(
										SphApplication.applicationContext, 0, intent, 0);
								am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
										SystemClock.elapsedRealtime() + 1000, pIntent);
								baseBean.setTimeStamp(baseObj.getLong("timestamp"));
							}
							if (baseObj.has("data")) {
								baseBean.setData(baseObj.getJSONObject("data"));
							} else {
								baseBean.setData(new JSONObject());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 登录失效，跳转到登录页
						if (baseBean.getCode() == 100) {
							PreferenceUtils.clearUserData(SphApplication.getInstance());
							Intent intent = new Intent(ExitAppUtils.getInstance().getTopActivity(),
									LoginActivity.class);
							ExitAppUtils.getInstance().getTopActivity().startActivity(intent);
						}
						adapterNetResultListener.onNetResult(baseBean, flag, position);
					}
					s = urlStr + "\n" + sb.toString();
				}
			} else {
				// Without a path, whichever listener is set gets -1002, and s stays null.
				if (netResultListener != null) {
					BaseParamBean baseBean = new BaseParamBean();
					baseBean.setCode(-1002);
					baseBean.setMsg(SphApplication.getInstance().getResources()
							.getString(R.string.param_err));
					netResultListener.onNetResult(baseBean, flag);
				} else if (adapterNetResultListener != null) {
					BaseParamBean baseBean = new BaseParamBean();
					baseBean.setCode(-1002);
					baseBean.setMsg(SphApplication.getInstance().getResources()
							.getString(R.string.param_err));
					adapterNetResultListener.onNetResult(baseBean, flag, position);
				}
			}
			return s;
		}

		/**
		 * Runs on the main thread only for a task that was not cancelled, and reports completion
		 * to the same listener that received the result, echoing isNeedSaveCache or position.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (netResultListener != null) {
				netResultListener.onNetComplete(isNeedSaveCache, flag);
			} else if (adapterNetResultListener != null) {
				adapterNetResultListener.onNetComplete(flag, position);
			}

		}

		/*
		 * 获取url中的参数
		 */
		private List<BasicNameValuePair> getParamList(String[] keys, String[] values, long timeStamp) {
			// timestamp always goes first, so matching arrays give keys.length + 1 entries and
			// mismatched ones give only the timestamp; keys {id}, values {5} at 1000 give
			// timestamp=1000 and id=5.
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("timestamp", timeStamp + ""));
			if (keys != null && values != null && keys.length == values.length) {
				for (int i = 0; i < keys.length; i++) {
					paramList.add(new BasicNameValuePair(keys[i], values[i]));
				}
			}
			return paramList;
		}
	}

	/**
	 * 同步请求网络
	 * 
	 * @return 请求结果，接口地址为空时返回null
	 * */
	public BaseParamBean requestSyncNet(boolean isPost, String urlStr, String[] keys,
			String[] values) {
		// Blocks the calling thread on the network, so it has to run off the main thread. The
		// parsing matches NetTask's but no listener is involved, and null comes back only for a
		// null or empty path.
		HashMap<String, String[]> params = Util.paramTrim(keys, values);
		keys = params.get("key");
		values = params.get("value");
		StringBuffer sb = new StringBuffer();
		BaseParamBean baseBean = null;
		if (urlStr != null && !urlStr.equals("")) {
			try {
				if (isPost) {
					// These outer builders read the session id at send time and wait up to 15
					// seconds.
					sb = requestPostUrl(URL + urlStr, keys, values);
				} else {
					sb = requestGetUrl(URL + urlStr, keys, values);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (sb.toString() == null || sb.toString().equals("")) {
				baseBean = new BaseParamBean();
				baseBean.setCode(-1001);
				baseBean.setMsg(SphApplication.getInstance().getResources()
						.getString(R.string.net_err));
			} else {
				baseBean = new BaseParamBean();
				baseBean.setCode(-1001);
				baseBean.setMsg(SphApplication.getInstance().getResources()
						.getString(R.string.net_err));

				JSONObject baseObj;
				try {
					baseObj = new JSONObject(sb.toString());

					if (baseObj.has("code")) {
						baseBean.setCode(baseObj.getInt("code"));
					} else {
						baseBean.setCode(-1001);
					}

					if (baseObj.has("msg")) {
						baseBean.setMsg(baseObj.getString("msg"));
					} else {
						baseBean.setMsg(SphApplication.getInstance().getResources()
								.getString(R.string.net_err));
					}

					if (baseObj.has("timestamp")) {
						
						AlarmManager am = (AlarmManager) SphApplication.applicationContext
								.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent("com.MIRIVO.sphhd.action_time");
						PendingIntent pIntent = PendingIntent.getBroadcast(
								SphApplication.applicationContext, 0, intent, 0);
						am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
								pIntent);
						baseBean.setTimeStamp(baseObj.getLong("timestamp"));
					}

					if (baseObj.has("data")) {
						baseBean.setData(baseObj.getJSONObject("data"));
					} else {
						baseBean.setData(new JSONObject());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// baseBean is set in both branches above; here the login screen starts from the
			// application rather than from a top activity.
			if (baseBean.getCode() == 100) {
				PreferenceUtils.clearUserData(SphApplication.getInstance());
				Intent intent = new Intent(SphApplication.getInstance(), LoginActivity.class);
				// 从Application启动Activity需要新任务栈
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SphApplication.getInstance().startActivity(intent);
			}

		} 
		return baseBean;
	}

	/*
	 * 获取url中的参数
	 */
	private List<BasicNameValuePair> getParamList(String[] keys, String[] values, long timeStamp) {
		// Same as NetTask's list builder: timestamp first, then each key with its value when the
		// arrays match in length.
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("timestamp", timeStamp + ""));
		if (keys != null && values != null && keys.length == values.length) {
			for (int i = 0; i < keys.length; i++) {
				paramList.add(new BasicNameValuePair(keys[i], values[i]));
			}
		}
		return paramList;
	}

	/**
	 * 
	 * @param obj
	 *            将返回结果保存到cacheFile
	 */
	public void saveCacheData(Object obj) {
		// Writes obj with Java serialization over the whole of cacheFile, replacing what was
		// there. obj must be Serializable, and any failure is only printed, including cacheFile
		// still being null.
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(cacheFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @param file
	 *            获取本地缓存数据
	 * @return
	 */
	private Object getCacheObj(File file) {
		// Returns the deserialised object, or null on any failure, such as a missing or empty file
		// or a stored class that no longer matches.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 关闭网络请求线程
	 */
	public void cancelTask() {
		// Only a running task is cancelled; the cancelled task does not reach onPostExecute, so no
		// onNetComplete follows.
		if (this.mNetTask != null && this.mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.mNetTask.cancel(true);
			this.mNetTask = null;
		}
	}

	/*
	 * 获取完整的url
	 */
	public String getUrl(String action) {
		// Joins the action to the base URL read at class initialisation, as NetTask.getUrl does.
		return getURL() + action;
	}

	/*
	 * 将参数拼成一个数组
	 */
	public String[] getStrArr(String... args) {
		// Returns the varargs array itself; getStrArr("id", "type") gives a two-element array
		// ready for the keys parameter.
		return args;
	}

	/**
	 * Reassigned by each saveInfoToSD call to the folder for that direction.
	 */
	private static File dir;

	/**
	 * 将信息写入到SD卡
	 * 
	 * @param isToServer
	 *            是否是发往服务器的信息
	 * @param msg
	 *            写入的内容
	 */
	private static void saveInfoToSD(boolean isToServer, String msg) {
		// Writes msg to sph/debug/toserver or sph/debug/fromserver under external storage, one
		// file per call named by the current second. Nothing is written when storage is not
		// mounted, and two calls for one direction within the same second leave only the later
		// text.
		StringBuffer sb = new StringBuffer();
		sb.append(msg);
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(SDCARD_ROOT + File.separator + "sph" + File.separator + "debug"
					+ File.separator + (isToServer ? "toserver" : "fromserver") + File.separator);
			if (!dir.exists()) {
				// mkdirs also creates any missing parent folders.
				dir.mkdirs();
			}
			try {
				String fileName = dir.toString() + File.separator + paserTime(System.currentTimeMillis()) + ".txt" ;
				FileOutputStream fos = new FileOutputStream(fileName);
				// getBytes encodes with the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats milliseconds with the pattern yyyy-MM-dd-HH-mm-ss, giving hyphen-separated names
	 * that sort by time.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String paserTime(long milliseconds) {
		// Besides formatting, this sets the process-wide default time zone and the user.timezone
		// property to Asia/Shanghai, which affects every later default-zone date handling in the
		// app.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String times = format.format(new Date(milliseconds));
		return times;
	}

	/**
	 * 
	 * @param jsonObj
	 * @param cls
	 *            需要解析成的对象
	 * @return cls
	 */
	public static <T> T parseJsonToObj(JSONObject jsonObj, Class<T> cls) {
		// A null object gives null; otherwise the JSON text goes to a new Gson, and any parse
		// failure is printed and also yields null.
		if (jsonObj == null) {
			return null;
		}
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonObj.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

}
