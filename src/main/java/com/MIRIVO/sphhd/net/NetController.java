/*
 * Sends POST requests with JSON bodies to a fixed base URL and reports results to an
 * OnNetResultListener. Callers build parallel key and value arrays with getStrArr or getObjArr,
 * turn them into JSON with getJsonStr, which adds the DeviceType, DeviceToken and ApiVersion
 * fields in every branch, then pass an endpoint path and that string to requestNet. requestNet
 * keeps one NetTask per controller: it reads the whole response in the background, calls
 * onNetResult there, then calls onNetComplete on the main thread. saveInfoToSD and paserTime write
 * debug text files named by a timestamp.
 */
package com.MIRIVO.sphhd.net;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Environment;

import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NetController {

	private static final String URL = "http://api.demo-mall.example/";

	/**
	 * Resolved once, at class load, from the external storage directory.
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().toString();
	private static File dir;

	private static String getURL() {
		return URL;
	}

	/**
	 * 根据传进去的字符串返回拼接了URI及域名的完整URL
	 */
	public String getUrl(String action) {
		return getURL() + action;
	}

	/**
	 * 快速生成String数组
	 */
	public String[] getStrArr(String... str) {
		return str;
	}

	public Object[] getObjArr(Object... obj) {
		return obj;
	}

	/**
	 * jsonKey或jsonValue为空或长度不一致时，json=所有通用参数；否则通用参数
	 * "DeviceType","DeviceToken","ApiVersion"会放到最后
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public String getJsonStr(String jsonKey[], String jsonValue[])
			throws JSONException, UnsupportedEncodingException {
		JSONObject jsonObj = new JSONObject();

		// Both arrays must be non-null and equal in length; otherwise the caller's pairs are
		// dropped and only the three common fields are returned.
		if (jsonKey != null && jsonValue != null
				&& jsonKey.length == jsonValue.length) {

			// Runs one pass past the last key so the final pass adds the common fields after every
			// pair. For keys {"A"} and values {"x"}, pass 0 puts A=x and pass 1 puts DeviceType,
			// DeviceToken and ApiVersion, giving four entries. A caller key equal to one of those
			// three names is overwritten in that final pass.
			for (int i = 0; i < jsonKey.length + 1; i++) {
				if (i >= jsonKey.length) {
					jsonObj.put("DeviceType", "Android");
					jsonObj.put("DeviceToken", CommonUtils
							.getDeviceID(SphApplication.getInstance()));

					PackageManager manager = SphApplication.getInstance()
							.getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(SphApplication
								.getInstance().getPackageName(), 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

					// versionName of this app's package, or "1.0" when the package lookup throws.
					jsonObj.put("ApiVersion",
							info == null ? "1.0" : info.versionName);
				} else {
					jsonObj.put(jsonKey[i], jsonValue[i]);
				}
			}

			return jsonObj.toString();
		} else {

			jsonObj.put("DeviceType", "Android");
			jsonObj.put("DeviceToken",
					CommonUtils.getDeviceID(SphApplication.getInstance()));
			PackageManager manager = SphApplication.getInstance()
					.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(SphApplication.getInstance()
						.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			jsonObj.put("ApiVersion", info == null ? "1.0" : info.versionName);
			return jsonObj.toString();
		}
	}

	/**
	 * Same as the String overload, but values may be any object JSONObject accepts, such as
	 * numbers, booleans or nested JSON, so they keep their JSON type.
	 */
	public String getJsonStr(String jsonKey[], Object jsonValue[])
			throws JSONException, UnsupportedEncodingException {
		JSONObject jsonObj = new JSONObject();

		if (jsonKey != null && jsonValue != null
				&& jsonKey.length == jsonValue.length) {

			for (int i = 0; i < jsonKey.length + 1; i++) {
				if (i >= jsonKey.length) {
					jsonObj.put("DeviceType", "Android");
					jsonObj.put("DeviceToken", CommonUtils
							.getDeviceID(SphApplication.getInstance()));

					PackageManager manager = SphApplication.getInstance()
							.getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(SphApplication
								.getInstance().getPackageName(), 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

					jsonObj.put("ApiVersion",
							info == null ? "1.0" : info.versionName);
				} else {
					jsonObj.put(jsonKey[i], jsonValue[i]);
				}
			}

			return jsonObj.toString();
		} else {

			jsonObj.put("DeviceType", "Android");
			jsonObj.put("DeviceToken",
					CommonUtils.getDeviceID(SphApplication.getInstance()));
			PackageManager manager = SphApplication.getInstance()
					.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(SphApplication.getInstance()
						.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			jsonObj.put("ApiVersion", info == null ? "1.0" : info.versionName);
			return jsonObj.toString();
		}

	}

	/**
	 * 请求网络
	 */
	private NetTask mNetTask;

	/**
	 * Only the latest task is tracked: a still-running earlier one is cancelled with interruption
	 * before the new one starts. A cancelled AsyncTask skips onPostExecute, so its listener never
	 * gets onNetComplete.
	 */
	public void requestNet(String urlStr, String param,
			OnNetResultListener netResultListener, int flag) {
		if (mNetTask != null
				&& mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNetTask.cancel(true);
			mNetTask = null;
		}
		mNetTask = new NetTask(urlStr, param, netResultListener, flag);
		mNetTask.execute();
	}

	/**
	 * 取消网络请求
	 */
	public void cancelTask() {
		if (mNetTask != null
				&& mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNetTask.cancel(true);
			mNetTask = null;
		}
	}

	/**
	 * Performs a single POST; it holds the endpoint path, body, listener and the caller's flag,
	 * which is passed back in both callbacks.
	 */
	static class NetTask extends AsyncTask<Void, Void, String> {

		/**
		 * Base URL put in front of urlStr in doInBackground.
		 */
		private final String URL = NetController.getURL();

		String urlStr;
		String param;
		OnNetResultListener netResultListener;

		/**
		 * 用于区分请求
		 */
		int flag;

		public NetTask(String urlStr, String param,
				OnNetResultListener netResultListener, int flag) {
			super();
			this.urlStr = urlStr;
			this.param = param;
			this.netResultListener = netResultListener;
			this.flag = flag;
		}

		/**
		 * 根据传进去的字符串返回拼接了URI及域名的完整URL
		 */
		public String getUrl(String action) {
			return URL + action;
		}

		/**
		 * 快速生成String数组
		 */
		public String[] getStrArr(String... str) {
			return str;
		}

		/**
		 * jsonKey或jsonValue为空或长度不一致时，json=所有通用参数；否则通用参数
		 * "DeviceType","DeviceToken","ApiVersion"会放到最后
		 * 
		 * @throws UnsupportedEncodingException
		 * @throws JSONException
		 */
		public String getJsonStr(String jsonKey[], String jsonValue[])
				throws JSONException, UnsupportedEncodingException {
			// Builds the same JSON as NetController.getJsonStr, common fields included.
			JSONObject jsonObj = new JSONObject();

			if (jsonKey != null && jsonValue != null
					&& jsonKey.length == jsonValue.length) {

				for (int i = 0; i < jsonKey.length + 1; i++) {
					if (i >= jsonKey.length) {
						jsonObj.put("DeviceType", "Android");
						jsonObj.put("DeviceToken", CommonUtils
								.getDeviceID(SphApplication.getInstance()));

						PackageManager manager = SphApplication.getInstance()
								.getPackageManager();
						PackageInfo info = null;
						try {
							info = manager.getPackageInfo(SphApplication
									.getInstance().getPackageName(), 0);
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}

						jsonObj.put("ApiVersion",
								info == null ? "1.0" : info.versionName);
					} else {
						jsonObj.put(jsonKey[i], jsonValue[i]);
					}
				}

				return jsonObj.toString();
			} else {

				jsonObj.put("DeviceType", "Android");
				jsonObj.put("DeviceToken",
						CommonUtils.getDeviceID(SphApplication.getInstance()));
				PackageManager manager = SphApplication.getInstance()
						.getPackageManager();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(SphApplication.getInstance()
							.getPackageName(), 0);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				jsonObj.put("ApiVersion",
						info == null ? "1.0" : info.versionName);
				return jsonObj.toString();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			StringBuffer sb = new StringBuffer();

			// A null or empty path skips the request; the listener then gets an empty string and
			// the task result is null.
			if (urlStr != null && !urlStr.equals("")) {

				HttpPost hp = new HttpPost(URL + urlStr);
				HttpClient hc;
				HttpResponse hr;
				BufferedReader br = null;
				try {
					// The param string is encoded as UTF-8 for the request body.
					StringEntity stringEntity = new StringEntity(param, "utf-8");
					hp.setEntity(stringEntity);
					hc = new DefaultHttpClient();
					// 连接超时时间,8000表示毫秒数
					hc.getParams().setParameter("http.connection.timeout", 8000);

					// 读取数据的超时时间,8000表示毫秒数
					hc.getParams().setParameter("http.socket.timeout", 8000);

					// Connect and read each time out after 8000 ms; a timeout or other I/O failure
					// is caught below, leaving sb with whatever was read so far.
					hr = hc.execute(hp);
					InputStream is = hr.getEntity().getContent();
					br = new BufferedReader(new InputStreamReader(is));
					String line = null;
					while (null != (line = br.readLine())) {
						// Lines are joined without their line breaks, so a multi-line response
						// arrives as one line.
						sb.append(line);
					}
				}

				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null)
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

				// onNetResult runs on the background thread, also after a failed request, and
				// receives the body or an empty string; the returned path-plus-body string is
				// built only when a listener exists.
				if (netResultListener != null) {
					netResultListener.onNetResult(sb.toString(), flag);
					resultString = new StringBuilder(urlStr).append("\n")
							.append(sb.toString()).toString();
				}

			} else {
				if (netResultListener != null) {
					netResultListener.onNetResult(sb.toString(), flag);
				}
			}

			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// 回调完成
			if (netResultListener != null) {
				// Called on the main thread after onNetResult, letting callers such as GuestUtil
				// start the next request.
				netResultListener.onNetComplete(flag);
			}

		}
	}

	/**
	 * 把需要存入文件的参数以String类型传入
	 */
	@SuppressWarnings("unused")
	private static void saveInfoToSD(boolean isToServer, String info) {
		StringBuffer sb = new StringBuffer();
		sb.append(info);

		// Nothing is written unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Files go to sph/debug/toserver or sph/debug/fromserver under the storage root,
			// created if missing.
			dir = new File(SDCARD_ROOT + File.separator + "sph" + File.separator
					+ "debug" + File.separator
					+ (isToServer ? "toserver" : "fromserver") + File.separator);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			FileOutputStream fos;
			try {
				// Names come from paserTime at one-second precision, so two writes in the same
				// second target one file and the later one replaces the earlier.
				String path = dir.toString()
						+ File.separator
						+ paserTime(System.currentTimeMillis()).toString()
						+ ".txt";
				fos = new FileOutputStream(path);
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将毫秒形式的日期时间转为格式化的字符串
	 * 
	 * @return 返回格式:paserTime=yyyy-MM-dd-HH-mm-ss
	 */
	@SuppressLint("SimpleDateFormat")
	private static String paserTime(long milliseconds) {
		// Sets the process-wide default time zone to Asia/Shanghai, which changes every later
		// default-zone formatting in the app, including the BrowseTime stamp GuestUtil builds.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String times = format.format(new Date(milliseconds));
		return times;
	}

}
