/*
 * Uploads a publish request on a background thread: run gets the endpoint URL from NetController
 * and calls post, which compresses each picked image, packs the images with the non-empty text
 * fields and an address array into one multipart POST, and sends it. Callers construct it, set a
 * listener, fill fields with one of the two setParam overloads, then call start. The response body
 * goes to onNetResult directly on this worker thread. onNetComplete is sent through the Handler
 * after a response, after a missing entity, and after a protocol or I/O failure. saveInfoToSD and
 * paserTime write timestamped text files to external storage.
 */
package com.MIRIVO.sphhd.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.util.CompressImgUtils;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ReleaseSecondThread extends Thread {
	
	private Context context;
	private OnNetResultListener onNetResultListener;
	private List<String> imgList;
	/**
	 * Each request field stays null unless a setParam overload sets it, and post sends only the
	 * fields that are non-null and non-empty.
	 */
	private String Description;
	private String OldDegreeID;
	private String PublishPrice;
	private String PublishSource;
	private String OriginalTime;
	private String CustomerMessage;
	private String SelectServiceTitle;
	private String SelectServiceID;
	private String OriginalPrice;
	private String Accessories;
	private String brandID;
	private String categoryID;
	private String addrID;
	private String PublishTitle;
	private String addrId2;

	/**
	 * Resolved once, when the class loads.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
    /**
     * Shared by all instances and reassigned on every saveInfoToSD call.
     */
    private static  File dir;
	/**
	 * A Handler built this way binds to the Looper of the thread that constructs this object, so
	 * construction must happen on a thread that has a Looper, such as the UI thread. Every
	 * message, whatever its what value, ends in onNetComplete with the construction-time flag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (onNetResultListener != null) {
				onNetResultListener.onNetComplete(flag);
			}
		};
	};
	/**
	 * Caller's tag, passed back in both listener callbacks so one listener can tell its requests
	 * apart.
	 */
	private int flag;

	public ReleaseSecondThread(Context context, int flag) {
		this.context = context;
		this.flag = flag;

	}

	/**
	 * Must be set before start(), since it is read on the worker thread in post and later in
	 * handleMessage.
	 */
	public void setOnNetResultListener(OnNetResultListener onNetResultListener) {
		this.onNetResultListener = onNetResultListener;
	}

	/**
	 * Sets OriginalPrice and CustomerMessage, and leaves Accessories, brand, category, title and
	 * both address IDs as they were.
	 */
	public void setParam(List<String> imgList, String Description, String OldDegreeID,
			String PublishPrice, String PublishSource, String OriginalTime,
			String CustomerMessage, String SelectServiceTitle,
			String SelectServiceID, String OriginalPrice) {
		this.OriginalPrice = OriginalPrice;
		this.imgList = imgList;
		this.Description = Description;
		this.OldDegreeID = OldDegreeID;
		this.PublishPrice = PublishPrice;
		this.PublishSource = PublishSource;
		this.OriginalTime = OriginalTime;
		this.CustomerMessage = CustomerMessage;
		this.SelectServiceTitle = SelectServiceTitle;
		this.SelectServiceID = SelectServiceID;
	}
	
	/**
	 * Sets accessories, brand, category, title and both address IDs, but leaves OriginalPrice and
	 * CustomerMessage as they were.
	 */
	public void setParam(List<String> imgList, String Description, String OldDegreeID,
			String PublishPrice, String PublishSource, String OriginalTime,
			String SelectServiceTitle,
			String SelectServiceID, String Accessories, String brandID, String categoryID, String addrID, String PublishTitle, String addrId2) {
		this.imgList = imgList;
		this.Description = Description;
		this.OldDegreeID = OldDegreeID;
		this.PublishPrice = PublishPrice;
		this.PublishSource = PublishSource;
		this.OriginalTime = OriginalTime;
		this.SelectServiceTitle = SelectServiceTitle;
		this.SelectServiceID = SelectServiceID;
		this.Accessories = Accessories;
		this.brandID = brandID;
		this.categoryID = categoryID;
		this.addrID = addrID;
		this.PublishTitle = PublishTitle;
		this.addrId2 = addrId2;
	}

	@Override
	public void run() {
		// NetController.getUrl builds the endpoint URL from this path.
		NetController netController = new NetController();
		String urlStr = netController.getUrl("Customer/AddCustomerPublish");
		try {
			post(urlStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// A failure still reports completion so the caller can stop waiting, but onNetResult
			// is not called.
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
	
	public String post(String urlServer) throws ClientProtocolException,
	IOException {
		// The body is never assigned here, so post returns "" when an entity arrives and null when
		// none does; callers receive the body only through onNetResult.
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		// Sets 8000 ms limits for both the connect and the socket-read timeouts.
		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 8000); // 连接超时
		httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 8000); // 请求超时

		HttpPost httppost = new HttpPost(urlServer);

		MultipartEntity mpEntity = new MultipartEntity();
		if (imgList != null && imgList.size() > 0) {
			for (int i = 0; i < imgList.size(); i++) {
				String originalPath = imgList.get(i);
				// Each image is compressed into a tempdata file named after the current
				// millisecond, and the compressed file, not the original, is uploaded.
				String destPath = FileUtils.getDir("tempdata") + "/"
						+ System.currentTimeMillis() + ".jpg";

				// Part names follow list position, so the first image is sent as 0.jpg and the
				// second as 1.jpg.
				mpEntity.addPart(i + ".jpg",
						new FileBody(new File(CompressImgUtils
								.getCompressImgPath(originalPath, destPath))));
			}
		}
		// CustomerID comes from preferences and is always added, with no explicit charset, unlike
		// the optional text parts below.
		mpEntity.addPart("CustomerID", new StringBody(PreferenceUtils.getUserID(context)));

		// Each optional field below becomes a UTF-8 text part only when it is non-null and
		// non-empty.
		if (Description != null && !Description.equals("")) {
			mpEntity.addPart("Description", new StringBody(Description, Charset.forName("UTF-8")));
		}
		if (PublishTitle != null && !PublishTitle.equals("")) {
			mpEntity.addPart("PublishTitle", new StringBody(PublishTitle, Charset.forName("UTF-8")));
		}

		if (OldDegreeID != null && !OldDegreeID.equals("")) {
			mpEntity.addPart("OldDegreeID", new StringBody(OldDegreeID, Charset.forName("UTF-8")));
		}
		if (PublishPrice != null && !PublishPrice.equals("")) {
			mpEntity.addPart("PublishPrice", new StringBody(PublishPrice, Charset.forName("UTF-8")));
		}
		if (PublishSource != null && !PublishSource.equals("")) {
			mpEntity.addPart("PublishSource", new StringBody(PublishSource, Charset.forName("UTF-8")));
		}
		if (OriginalTime != null && !OriginalTime.equals("")) {
			mpEntity.addPart("OriginalTime", new StringBody(OriginalTime, Charset.forName("UTF-8")));
		}
		if (OriginalPrice != null && !OriginalPrice.equals("")) {
			mpEntity.addPart("OriginalPrice", new StringBody(OriginalPrice, Charset.forName("UTF-8")));
		}
		if (CustomerMessage != null && !CustomerMessage.equals("")) {
			mpEntity.addPart("CustomerMessage", new StringBody(CustomerMessage, Charset.forName("UTF-8")));
		}
		if (SelectServiceTitle != null && !SelectServiceTitle.equals("")) {
			mpEntity.addPart("SelectServiceTitle", new StringBody(SelectServiceTitle, Charset.forName("UTF-8")));
		}
		if (SelectServiceID != null && !SelectServiceID.equals("")) {
			mpEntity.addPart("SelectSeveiceID", new StringBody(SelectServiceID,  Charset.forName("UTF-8")));
		}
		if (Accessories != null && !Accessories.equals("")) {
			mpEntity.addPart("Accessories", new StringBody(Accessories,  Charset.forName("UTF-8")));
		}
		if (brandID != null && !brandID.equals("")) {
			mpEntity.addPart("BrandID", new StringBody(brandID,  Charset.forName("UTF-8")));
		}
		if (categoryID != null && !categoryID.equals("")) {
			mpEntity.addPart("CategoryID", new StringBody(categoryID,  Charset.forName("UTF-8")));
		}
		String AddressArray = "";
		if (addrID != null && !addrID.equals("")) {
			// addrID becomes the AddressType 2 entry.
			AddressArray = "{AddressType:2 , AddressID:" + addrID + "}";
			
		}
		// When both addresses are set, the addrId2 object follows the addrID object, separated by
		// a comma.
		if (addrId2 != null && !addrId2.equals("")) {
			if (AddressArray != null && !AddressArray.equals("")) {
				
			}
			// With only addrId2 "7", the ternary leaves out the leading comma and gives
			// "{AddressType:3 , AddressID:7}". With addrID "5" as well, the string becomes
			// "{AddressType:2 , AddressID:5},{AddressType:3 , AddressID:7}".
			AddressArray = (AddressArray.equals("") ? "" : AddressArray + ",") + "{AddressType:3 , AddressID:" + addrId2 + "}";
		}
		if (AddressArray != null && !AddressArray.equals("")) {
			
			// Wrapped as an array, e.g. addrID "5" alone gives "[{AddressType:2 ,
			// AddressID:5}]".
			AddressArray = "[" + AddressArray + "]";
			mpEntity.addPart("AddressArray", new StringBody(AddressArray,  Charset.forName("UTF-8")));
		}

		httppost.setEntity(mpEntity);
		// Blocks this worker thread until a response arrives or a timeout fires.
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		if (resEntity != null) {
			String result1 = EntityUtils.toString(resEntity, "utf-8");
			// Runs on the worker thread, not the UI thread, and only for a non-empty body.
			if (result1 != null && !result1.equals("") && onNetResultListener != null) {
				onNetResultListener.onNetResult(result1, flag);
			}
			if (resEntity != null) {
				// Consumes the body before the connection manager is shut down and its connections
				// are closed.
				resEntity.consumeContent();
			}

			// 释放连接
			httpclient.getConnectionManager().shutdown();
			Message msg = handler.obtainMessage();
			msg.obj = urlServer + "\n" + result1;
			msg.what = 0;
			// onNetResult has already returned by this point, so a listener sees the result before
			// onNetComplete.
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(0);
			result = null;
		}
		return result;
	}
	
	/**
	 * Runs only when external storage is mounted, and writes info under sph/debug/toserver or
	 * sph/debug/fromserver. The file is named from paserTime to the second, so two writes in the
	 * same second to the same direction overwrite each other.
	 */
	private static void saveInfoToSD(boolean isToServer, String info) {  
        StringBuffer sb = new StringBuffer();  
        sb.append(info); 
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            dir = new File(SDCARD_ROOT + File.separator + "sph"+ File.separator + "debug" + File.separator + (isToServer ? "toserver" : "fromserver") + File.separator);  
            if (!dir.exists()) {  
                dir.mkdirs();  
            }  
            FileOutputStream fos = null;  
            try {  
                String name =  dir.toString() + File.separator +  paserTime(System.currentTimeMillis())+".txt" ;
                fos = new FileOutputStream(name);  
                fos.write(sb .toString().getBytes());  
                fos.flush();  
                // Any exception from creating the directory or writing the file is printed and
                // swallowed.
                fos.close();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }   
          
    } 
	
	/**
	 * Changes the process-wide default time zone and the user.timezone property to Asia/Shanghai
	 * before formatting. The hour is therefore UTC+8; for example, 0 ms formats with hour 08.
	 */
	@SuppressLint("SimpleDateFormat")
	  private static String paserTime(long milliseconds) {  
	    System.setProperty("user.timezone", "Asia/Shanghai");  
	    TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");  
	    TimeZone.setDefault(tz);  
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");  
	    String times = format.format(new Date(milliseconds));  
	  
	    return times;  
	  } 
	
}
