/*
 * Builds signed JSON request bodies, posts them to a fixed base URL on a background AsyncTask and
 * hands the parsed reply to a listener, with optional cache files holding serialized objects.
 * requestNet first cancels any running task. When caching is requested, it passes the cached
 * object (or null) to onLoadCache before starting a new NetTask. The task calls onNetResult from
 * its worker thread, then onNetComplete on the UI thread. After that, the caller may call
 * saveCacheData, which writes to the cache file chosen by the latest requestNet.
 */
package com.MIRIVO.sphhd.net;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Environment;
import android.os.SystemClock;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.security.SecurityTools;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class NetControllerV170 {

	/**
	 * The latest task; each requestNet replaces it, and it is set to null after a running task is
	 * cancelled.
	 */
	private NetTask mNetTask;
	private static final String URL = "http://app.shop-service.example/";
	/**
	 * Set only by requestNet when caching with a non-blank name; saveCacheData writes to whichever
	 * file was set last.
	 */
	private File cacheFile;
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();// SD卡根目录
	private static File dir;
	/**
	 * requestNet clears this first, so a cancelTask call only stops a request if it happens inside
	 * the onLoadCache callbacks.
	 */
	private boolean isCancel = false;

	private static String getURL() {
		return URL;
	}

	public String getParams(String[] names, Object[] values) throws JSONException, UnsupportedEncodingException {
		JSONObject sendObj = new JSONObject();
		// The same timeStamp and randomCode sent here are also fed into the sign, tying the
		// signature to this body.
		long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());// 时间戳
		sendObj.put("timeStamp", timeStamp);
		sendObj.put("deviceType", "Android");// 终端类型，固定值：Android
		PackageManager manager = SphApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		// If the package lookup fails, clientVersion falls back to "1.0".
		try {
			info = manager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String aa = "1.0";
		if (info != null) {
			aa = info.versionName;
		}
		sendObj.put("clientVersion", aa);// 客户端版本
		ApplicationInfo appInfo;
		try {
			appInfo = SphApplication.getInstance().getPackageManager()
					.getApplicationInfo(SphApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			// If the meta-data key is absent, org.json's put with a null value leaves srcChannel
			// out.
			sendObj.put("srcChannel", appInfo.metaData.getString("UMENG_CHANNEL"));// 渠道号
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		sendObj.put("appId", "com.MIRIVO.sphhd");
		sendObj.put("deviceToken", CommonUtils.getDeviceID(SphApplication.getInstance()));
		// Math.random() is in [0,1), so the product is 0..89999 and the code is always five
		// digits, 10000..99999.
		int random = (int) (Math.random() * 90000) + 10000;
		sendObj.put("randomCode", random);
		sendObj.put("sign", SecurityTools.EncoderByMd5("SIGN_SALT_PLACEHOLDER" + String.valueOf(timeStamp) + String.valueOf(random)));
		sendObj.put("customId", PreferenceUtils.getUserID(SphApplication.getInstance()));
		sendObj.put("jsonObject", "{}");// 待检数据Json

		// With null or mismatched arrays, jsonObject stays the string "{}"; otherwise it becomes a
		// nested object, e.g. names {"a"}, values {1} gives "jsonObject":{"a":1}.
		return (names == null || values == null || names.length != values.length) ? sendObj.toString()
				: (sendObj.put("jsonObject", getJsonObj(names, values)).toString());
	}

	/**
	 * Pairs names[i] with values[i]; a repeated name keeps its last value, and mismatched input
	 * gives an empty object.
	 */
	private JSONObject getJsonObj(String[] names, Object[] values) throws JSONException, UnsupportedEncodingException {
		JSONObject sendObj = new JSONObject();
		if (names == null || values == null || names.length != values.length) {
			return sendObj;
		}
		for (int i = 0; i < names.length; i++) {
			sendObj.put(names[i], values[i]);
		}
		return sendObj;
	}

	/**
	 * 发起网络请求
	 * @param url
	 *            URL路径部分， 如Login
	 * @param param
	 *            参数
	 * @param netResultListener
	 *            联网结果监听器
	 * @param isNeedCache
	 *            是否需要缓存
	 * @param isNeedSaveCache
	 *            是否需要保存缓存，联网完成后通过onNetComplete回传给调用者
	 * @param flag
	 *            需开发者自定义唯一，多个网络请求不会冲突，主要目的是用于onNetResult返回时区分本次请求
	 * @param cacheFileName
	 *            缓存的文件名称，如果为null则不会缓存此次请求数据
	 */
	public void requestNet(final String url, final String param, final OnNetResultListenerV170 netResultListener, boolean isNeedCache, boolean isNeedSaveCache, int flag, String cacheFileName) {
		isCancel = false;
		// A cancelled AsyncTask skips onPostExecute, so the replaced request never gets
		// onNetComplete.
		if (mNetTask != null && mNetTask.getStatus() == Status.RUNNING) {
			mNetTask.cancel(true);
			mNetTask = null;
		}
		// 如果需要缓存
		if (isNeedCache && netResultListener != null) {
			String strDir = FileUtils.getDir("cache_data");// 获取存放目录
			// A missing directory or blank name still calls onLoadCache(null), so the caller
			// always hears back before the request starts.
			if (strDir != null && cacheFileName != null && !cacheFileName.equals("")) {
				cacheFile = new File(strDir, cacheFileName);
				// 如果缓存文件已存在
				if (cacheFile.exists()) {
					// getCacheObj returns null on any read failure, so a corrupt or empty file
					// also yields null.
					Object cacheObj = getCacheObj(cacheFile);// 尝试从文件中读取缓存对象
					// 将读取到的缓存对象回调给调用者
					netResultListener.onLoadCache(cacheObj);
				} else {
					netResultListener.onLoadCache(null);// 文件不存在，先返回给调用错误给空对象
					try {
						// Creates an empty file as the target for saveCacheData; reading it before
						// anything is saved fails and yields null.
						cacheFile.createNewFile();// 创建此文件，供之后保存数据
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				netResultListener.onLoadCache(null);// cacheFileName为即不创建则返回一个空对象
			}
		}
		if (isCancel) {
			isCancel = false;
		} else {
			// The task gets no cache file; saving goes through the controller's cacheFile field
			// via saveCacheData.
			mNetTask = new NetTask(url, param, netResultListener, flag, isNeedSaveCache);// 发起网络请求
			mNetTask.execute();
		}
	}

	// 将对象保存到缓存文件中
	public void saveCacheData(Object obj) {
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

	// 从缓存文件中读取缓存对象
	private Object getCacheObj(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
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
		return obj;
	}

	/**
	 * 内部类，文件网络读取异步线程
	 */
	static class NetTask extends AsyncTask<Void, Void, String> {
		String urlStr;
		String param;
		OnNetResultListenerV170 netResultListener;
		int flag;
		boolean isNeedSaveCache;
		private final String URL = NetControllerV170.getURL();

		public NetTask(String url, String param, OnNetResultListenerV170 netResultListener, int flag, boolean isNeedSaveCache) {
			this.urlStr = url;
			this.param = param;
			this.netResultListener = netResultListener;
			this.flag = flag;
			this.isNeedSaveCache = isNeedSaveCache;
		}

		public String getUrl(String url) {
			return URL + url;
		}

		public String[] getStrArr(String... strs) {
			return strs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty on any I/O failure, and the empty body is then reported as a network
			// error.
			StringBuffer sb = new StringBuffer();
			BufferedReader br = null;
			// An empty path sends nothing and reports code -1002 with the param_err text.
			if (urlStr == null || urlStr.equals("")) {
				if (netResultListener != null) {
					BaseParamBean tempBean = new BaseParamBean();
					tempBean.setCode(-1002);
					tempBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.param_err));
					netResultListener.onNetResult(tempBean, flag);
				}
				return null;
			} else {
				HttpPost hp = new HttpPost(URL + urlStr);
				try {
					StringEntity se = new StringEntity(param, "utf-8");
					hp.setEntity(se);
					HttpClient hc = new DefaultHttpClient();
					// Both connecting and each socket read time out after 8 seconds.
					hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);// 设置连接超时和
																									// Socket
																									// 超时
					hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8 * 1000);
					HttpResponse hr = hc.execute(hp);
					InputStream is = hr.getEntity().getContent();
					// Uses the default charset, and lines are joined without separators, so a body
					// "a\nb" becomes "ab".
					br = new BufferedReader(new InputStreamReader(is));
					String line = null;
					while (true) {
						line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (netResultListener != null) {
					if (sb.toString() == null || sb.toString().equals("")) {
						BaseParamBean tempBean = new BaseParamBean();
						tempBean.setCode(-1001);
						tempBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.net_err));
						netResultListener.onNetResult(tempBean, flag);
					} else {
						// Starts from -1001 and net_err so unparseable JSON still reports an
						// error. Fields set before a JSONException stay, e.g. a parsed code with a
						// "data" that is not an object.
						BaseParamBean baseBean = new BaseParamBean();
						baseBean.setCode(-1001);
						baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.net_err));
						try {
							JSONObject baseObj = new JSONObject(sb.toString());
							if (baseObj.has("code")) {
								baseBean.setCode(baseObj.getInt("code"));
							} else {
								baseBean.setCode(-1001);
							}
							if (baseObj.has("msg")) {
								baseBean.setMsg(baseObj.getString("msg"));
							} else {
								baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.net_err));
							}
							
							if(baseObj.has("timeStamp")){
								AlarmManager am = (AlarmManager) SphApplication.applicationContext.getSystemService(Service.ALARM_SERVICE);
								Intent intent = new Intent("com.MIRIVO.sphhd.action_time");
								PendingIntent sender = PendingIntent.getBroadcast(SphApplication.applicationContext, 0, intent, 0);
								long firstime = SystemClock.elapsedRealtime();
								// Setting the same PendingIntent again replaces any earlier
								// pending alarm, so replies close together lead to one broadcast,
								// one second after the last.
								am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (firstime + 1000), sender);// 1秒后发送一次广播
								baseBean.setTimeStamp(baseObj.getLong("timeStamp"));
							}

							if (baseObj.has("data")) {
								baseBean.setData(baseObj.getJSONObject("data"));
							} else {
								// A missing "data" gives an empty object, so the listener does not
								// get null data on this path.
								baseBean.setData(new JSONObject());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						netResultListener.onNetResult(baseBean, flag);
					}
				}
			}
			// For "Login" with body {"code":0} this returns "Login\n{\"code\":0}"; onPostExecute
			// does not use it beyond the superclass call.
			return (netResultListener != null) ? (urlStr + "\n" + sb.toString()) : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (netResultListener != null) {
				// 代码执行到此处时，表示联网结果已经回调出去了，此时如果需要保存缓存，则进行此动作
				netResultListener.onNetComplete(isNeedSaveCache, flag);
			}
		}
	}

	/**
	 * Sets isCancel even when no task runs, but the next requestNet clears it at once.
	 */
	public void cancelTask() {
		if (mNetTask != null && mNetTask.getStatus() == Status.RUNNING) {
			mNetTask.cancel(true);
			mNetTask = null;
		}
		isCancel = true;
	}

	public String getUrl(String url) {
		return getURL() + url;
	}

	/**
	 * Varargs helpers for building getParams arguments, e.g. getParams(getStrArr("a","b"),
	 * getObjArr(1,2)).
	 */
	public String[] getStrArr(String... strs) {
		return strs;
	}

	public Object[] getObjArr(Object... objs) {
		return objs;
	}

	/**
	 * 把请求参数或返回数据保存到本地SD卡（调试用）
	 */
	private static void saveInfoToSD(boolean isToServer, String info) {
		StringBuffer sb = new StringBuffer();
		sb.append(info);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(SDCARD_ROOT + File.separator + "sph" + File.separator + "debug" + File.separator + (isToServer ? "toserver" : "fromserver") + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos;
			try {
				String spath = dir.toString() + File.separator + paserTime(System.currentTimeMillis()) + ".txt";
				fos = new FileOutputStream(spath);
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将毫秒时间格式化为调试文件名所用的时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private static String paserTime(long milliseconds) {
		// Sets user.timezone and the process-wide default TimeZone, so every later default date
		// formatting in the app uses Asia/Shanghai.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String times = format.format(new Date(milliseconds));
		return times;
	}

	/**
	 * Any Gson exception gives null, the same result the caller sees for unparseable input.
	 */
	public <T> T parseJsonToObj(String json, Class<T> clazz) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
