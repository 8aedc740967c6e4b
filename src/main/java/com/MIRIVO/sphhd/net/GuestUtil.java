/*
 * Builds a guest browsing record and posts it as JSON to the ApiConfig/AddGuestHistory endpoint
 * through a lazily created NetController. uploadHistory fills nine fields, serializes them with
 * getJsonStr and sends the string through a queue. The instance registers itself as the listener,
 * so onNetComplete polls the queue and sends any waiting body. Nothing is sent unless isNeedUpload
 * is true.
 */
package com.MIRIVO.sphhd.net;

import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public class GuestUtil implements OnNetResultListener {

	private NetController mNetController;

	/**
	 * Pending JSON bodies, created lazily by whichever of uploadHistory or onNetComplete runs
	 * first.
	 */
	private Queue<String> paramQueue;

	private static GuestUtil INSTANCE;

	/**
	 * 设置是否需要上报
	 */
	private boolean isNeedUpload = false;

	public static GuestUtil getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new GuestUtil();
		}

		return INSTANCE;
	}

	/**
	 * 上报游客浏览记录
	 */
	public void uploadHistory(String BrowseEntryID, String BrowseAction,
			String BrowsePageID, String BrowsePageDescription) {

		if (isNeedUpload) {

			if (mNetController == null) {
				mNetController = new NetController();
			}

			// 获取json所需的keys
			String keys[] = mNetController.getStrArr("LogType",
					"BrowseEntryID", "UID", "ClientIP", "BrowseAction",
					"BrowseTime", "BrowsePageID", "BrowsePageDescription",
					"DeviceTypeExt");

			// 获取json对应的values
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String BrowseTime = formatter.format(curDate);
			// Values line up by position with keys. A null BrowsePageID becomes "0" and other null
			// strings become "". ClientIP uses the stored preference when it is non-null and
			// non-empty, otherwise the phone's own address.
			String strArr[] = mNetController.getStrArr("1",
					(BrowseEntryID == null) ? "" : BrowseEntryID,
					CommonUtils.getDeviceID(SphApplication.applicationContext),
					(PreferenceUtils.getIp(SphApplication.applicationContext) != null && !PreferenceUtils
							.getIp(SphApplication.applicationContext).equals("")) ? PreferenceUtils
							.getIp(SphApplication.applicationContext)
							: CommonUtils.getPhoneIp(),
					(BrowseAction == null) ? "" : BrowseAction, BrowseTime,
					(BrowsePageID == null) ? "0" : BrowsePageID,
					(BrowsePageDescription == null) ? "" : BrowsePageDescription,
					"2");

			// 记录上报参数
			String uploadParam = "";

			// If serialization throws, the trace is printed and the empty string goes on as the
			// body.
			try {
				uploadParam = mNetController.getJsonStr(keys, strArr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (paramQueue == null) {
				paramQueue = new ConcurrentLinkedQueue<String>();
			}

			// 如果队列为空,直接执行
			if (paramQueue.isEmpty()) {
				// The record is offered and polled straight back, so it becomes this request's
				// body.
				paramQueue.offer(uploadParam);

				mNetController.requestNet("ApiConfig/AddGuestHistory",
						paramQueue.poll(), this, 0);
			}
		}

	}

	@Override
	public void onNetResult(String jsonResult, int flag) {

	}

	/**
	 * Runs on the main thread from NetTask.onPostExecute after each finished request and sends the
	 * next queued body, if any; flag is not read.
	 */
	@Override
	public void onNetComplete(int flag) {

		if (paramQueue == null) {
			paramQueue = new ConcurrentLinkedQueue<String>();
		}

		if (!paramQueue.isEmpty()) {

			if (mNetController == null) {
				mNetController = new NetController();
			}

			mNetController.requestNet("ApiConfig/AddGuestHistory",
					paramQueue.poll(), this, 0);
		}

	}

}
