package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Small helpers shared by screens, adapters and the net controllers.
 */
public class CommonUtils {

	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	public static boolean isNetWorkConnected(Context context) {
		return Util.isNetEnable(context);
	}

	/** This device's id (Android id), "" when the system has none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The first IPv4 address of this device that is not the loopback, "" when there is none. */
	public static String getPhoneIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces gives null when the device has no interface at all.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over. The first match in interface order wins,
					// whether Wi-Fi or mobile.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int dp2px(Context context, float dp) {
		return Util.dip2px(context, dp);
	}

	public static int dp2pxV170(Context context, float dp) {
		// The cast truncates: 1.5dp at density 1.5 is 2.25px, so 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float sp) {
		return Util.sp2px(context, sp);
	}

	/** True when the JSON object has the key with a value that is not null. */
	public static boolean checkKey(JSONObject jobj, String key) {
		// has alone is true for a JSON null; isNull rules that case out.
		return jobj.has(key) && !jobj.isNull(key);
	}

	/** Like and favour states come from the server as "1" (liked) or "0". */
	public static boolean isLike(String state) {
		return "1".equals(state);
	}

	/** A brand's follow state: "1" followed, "0" not. */
	public static boolean isFocus(String state) {
		return "1".equals(state);
	}

	/**
	 * The values of one filter key, given as "v1,v2,..."; null when there is none.
	 */
	public static ArrayList<String> getFilterArgsList(String values) {
		ArrayList<String> list = new ArrayList<String>();
		// Blank entries are dropped: "a, ,b," gives [a, b]. A list that ends up empty comes back
		// as null, so callers test for null rather than isEmpty.
		for (String value : values.split(",")) {
			if (value.trim().length() > 0) {
				list.add(value.trim());
			}
		}
		return list.isEmpty() ? null : list;
	}

	/** A file name made of the letters and digits of a url or version. */
	public static String filterStr(String str) {
		// For example, "v1.2.0" gives "v120". Different inputs can give the same name.
		return str.replaceAll("[^A-Za-z0-9]", "");
	}

	/** Deletes a file, or a directory with all it holds. */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children go first because
		// a directory must be empty before it can be deleted. A failed delete is not reported.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The file's bytes in Base64, as uploads send pictures. */
	public static String FiletoString(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int len; (len = is.read(buffer)) != -1;) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// NO_WRAP gives one line with no line breaks inside.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/** The picture as a JPEG in Base64; no picture (one skipped or that failed to load) gives "". */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null)
			return "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * A share thumbnail as JPEG bytes of at most maxKb kilobytes: the quality is lowered, then the
	 * picture halved, until it fits.
	 */
	public static byte[] bmpToByteForShared(Bitmap bmp, boolean needRecycle, int maxKb, Context context) {
		Bitmap current = bmp;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 100;
		current.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// The limit is maxKb * 1024 bytes, e.g. 32 gives 32768. Quality drops by 10 down to 10, at
		// most nine steps. After that, each pass halves the width and height at quality 10, down
		// to 1 pixel. maxKb must therefore allow a 1x1 JPEG, or the loop never ends.
		while (bos.size() > maxKb * 1024) {
			bos.reset();
			if (quality > 10) {
				quality -= 10;
			} else {
				Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
						Math.max(1, current.getHeight() / 2), true);
				// Only the scaled copies made here are recycled; the caller's bmp is recycled only
				// when needRecycle is set.
				if (current != bmp) {
					current.recycle();
				}
				current = smaller;
			}
			current.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		// The last copy's bytes are already in bos, so the copy itself can go.
		if (current != bmp) {
			current.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return bos.toByteArray();
	}

	/**
	 * Checks an 18-character resident id: 17 digits, then the check character (a digit or X) that
	 * the weighted sum of the digits gives.
	 */
	public static boolean isRealPersonId(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String checks = "10X98765432";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		// For example, a weighted sum whose remainder mod 11 is 2 needs X (in either case) as the
		// 18th character.
		return checks.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** Registers the app with WeChat; false when WeChat is not there to share or pay with. */
	public static boolean regWxApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
		// registerApp is tried only when WeChat is installed.
		return api.isWXAppInstalled() && api.registerApp(WECHAT_APP_ID);
	}

	/** Registers the app with WeChat and hides the share view when WeChat is not there. */
	public static void regWxApi(Context context, View shareView) {
		if (!regWxApi(context)) {
			shareView.setVisibility(View.GONE);
		}
	}
}
