/*
 * Static helpers shared across the app: string and number formatting, calendar arithmetic,
 * dp/sp/px conversion, device and network state queries, bitmap cropping, tiling and downsampling,
 * layout-parameter setup, share dialogs and whole-stream byte reading. The class holds no fields,
 * so each method works only on its arguments and on singletons it reaches. The main one is
 * ExitAppUtils, which supplies a fallback Context in dip2px and whose destory methods are called
 * after payment and after some shares. Some helpers build on others: getImage hands its stream to
 * readStream, getPhoneWidth goes through px2dip, and paramTrim filters with isEmpty(String).
 * Several methods cast their Context to Activity, so callers must pass an Activity there.
 */
package com.MIRIVO.sphhd.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MIRIVO.sphhd.PayresultActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.UpdateOrderAct;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 工具类
 */
public class Util {

	/**
	 * 比较对象是否为空，或者对象长度是否为0
	 * 
	 * @param c
	 * @return boolean
	 */
	public static boolean isEmpty(Collection<? extends Object> c) {
		// Null and zero-size collections both count as empty, so callers need no separate null
		// check.
		return ((c == null) || c.isEmpty());
	}

	/**
	 * 比较字符串是否为空，或者字符串长度是否为0
	 */
	public static boolean isEmpty(String str) {
		// Besides null and "", whitespace-only text such as "  " and the exact four-letter "null"
		// count as empty; "NULL" or " null " do not, since the last test is an exact match.
		return (TextUtils.isEmpty(str) || (str.trim().length()) == 0 || "null".equals(str));
	}
	
    /**
     * Drops everything from the first dot on, e.g. "12:30:45.0" becomes "12:30:45"; null or "" is
     * returned as given.
     */
    public static String formatDate(String date){
    	String dealDate="";
    	if(!TextUtils.isEmpty(date)){
    		dealDate=date.substring(0, date.indexOf("."));
    	}else{
    		dealDate=date;
    	}
    	return dealDate;
    }
    
    public static int getMonthDays(int year,int month){ 
    	Calendar a = Calendar.getInstance();
    	a.set(Calendar.YEAR, year);
        // month is zero-based as Calendar.MONTH expects, so 1 means February.
        a.set(Calendar.MONTH, month);
        a.set(Calendar.DATE, 1);
        // Rolling day 1 back by one wraps inside the same month to its last day rather than moving
        // to the previous month, so month 1 of a leap year yields 29.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate; 
    } 
    
    public static boolean isLeap(int year){ 
        // Century years are leap only when divisible by 400: 100 gives false, 400 gives true, 8
        // gives true and 10 gives false.
        return (year%100==0&&year%400==0)||(year%100!=0&&year%4==0); 
    } 
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		Context mcontext = context;
		// A null context falls back to the top activity tracked by ExitAppUtils, so this can be
		// called from code that holds no Context; that fallback must itself be non-null.
		if (mcontext == null) {
			mcontext = ExitAppUtils.getInstance().getTopActivity();
		}
		final float scale = mcontext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Unlike dip2px there is no fallback here, so context must be non-null. Rounding is the
		// same: 100 px at density 3 is 33.33, plus 0.5, truncated to 33.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 判断WIFI的打开状态
	 * 
	 * @param context
	 * @return 是否开启
	 */
	public static boolean isWifiEnable(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Only the fully enabled state counts; the enabling and disabling transitions return
		// false.
		return (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}

	/**
	 * 判断GPS的打开状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or a missing active network gives false before isConnected is
		// consulted.
		return (manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected());
	}

	public static String limitString(String string, int maxLength) {
		if (string == null) {
			return null;
		}

		// The two dots are appended on top of maxLength, so a cut result is maxLength + 2
		// characters long: "abcdef" with 4 gives "abcd..". Strings at or under the limit come back
		// unchanged.
		if (string.length() > maxLength) {
			string = string.substring(0, maxLength) + "..";
		}
		return string;
	}

	/**
	 * URL URLEncoding 传参
	 * 
	 * @param string
	 * @return
	 */
	public static String encodeGetParams(String string) {
		String encodedStr = "";
		try {
			// Spaces become "+" and non-ASCII characters become %-escaped UTF-8 bytes; if the
			// charset lookup fails the empty string is returned instead of the input.
			encodedStr = URLEncoder.encode(string, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedStr;
	}

	/**
	 * 隐藏输入法键盘
	 * 
	 * @param context
	 * @return是否关闭并且隐藏
	 */
	public static boolean hideInputMethod(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The context must be an Activity with a focused view, since the window token comes from
		// getCurrentFocus(); HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in
		// place.
		return imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate() {
		Date now = new Date();
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
		// text uses 24-hour time in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(now);
	}

	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	/**
	 * 获取当前版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			// Returns "" rather than null when the package lookup fails, so callers can
			// concatenate the result directly.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将Drawable转化为Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable, int longWidth, int width) {

		// The drawable is first rendered stretched to longWidth by its intrinsic height, then only
		// the left width pixels are copied out. Example: longWidth 300 and width 120 render a
		// 300-wide image and return its leftmost 120 px at full height. A non-positive longWidth
		// returns null before anything is allocated.
		if (longWidth <= 0) {
			return null;
		}
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565 at 2 bytes per pixel; anything with transparency keeps
		// ARGB_8888 at 4 bytes.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(longWidth, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, longWidth, height);
		drawable.draw(canvas);

		// This check comes after the first render, so a non-positive width still costs the
		// full-width bitmap before null is returned.
		if (width <= 0) {
			return null;
		}
        
		Bitmap out = Bitmap.createBitmap(width, height, config);
        // Source and destination rectangles are identical, so this is a pixel-for-pixel crop with
        // no scaling.
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        Canvas newCanvas = new Canvas(out);
        newCanvas.drawBitmap(bitmap, src, dst, null);
        
		return out;
	}

	/**
	 * 获取字体高度
	 * 
	 * @param paint
	 * @return
	 */
	public static int getFontHeight(Paint paint) {
		Paint.FontMetrics font = paint.getFontMetrics();
		// Top is negative (above the baseline) and bottom positive, so their difference is the
		// full line extent including accents and descenders, e.g. top -22.3 and bottom 5.9 give
		// 28.
		return (int) (font.bottom - font.top);
	}

	/**
	 * 获取字体宽度
	 * 
	 * @param paint
	 * @param string
	 * @return
	 */
	public static int getFontWidth(Paint paint, String string) {
		// The float advance width is truncated, so 41.8 becomes 41.
		return (int) paint.measureText(string);
	}

	/**
	 * 格式化解析double类型的数据
	 **/
	public static String formatNumber(Double number, int num) {
		// num becomes the precision of a %f pattern: num 2 builds "%.2f" and 3.14159 gives "3.14";
		// the decimal separator follows the default locale.
		return String.format("%." + num + "f", number);
	}

	/**
	 * 描述 :通过将bitmap平铺进行填充背景,背景成长方形,
	 * 长度为width,高度为bitmap本身的高度
	 * 
	 * @param
	 * @return 平铺后的bitmap
	 */
	public static Bitmap createRepeater(int width, Bitmap bitmap) {

		// The tile count is width over tile width rounded to nearest. Width 250 with a 100 px tile
		// gives 2.5 + 0.5, so 3 tiles, the last clipped at 250; width 240 gives 2.9, so 2 tiles
		// and the rightmost 40 px receive no tile.
		int count = (int) ((width + 0.0f) / (bitmap.getWidth() + 0.0f) + 0.5f);

		// RGB_565 has no alpha channel, so any transparency in the tile is lost in the result.
		Bitmap resultBitmap = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resultBitmap);
		for (int idx = 0; idx < count; ++idx) {
			canvas.drawBitmap(bitmap, idx * bitmap.getWidth(), 0, null);
		}

		return resultBitmap;
	}

	/**
	 * 获取屏幕宽高
	 * 
	 * @param activity
	 * @return
	 */
	public static Point getDisplay(Activity activity) {
		Point point = new Point();
		Display screenWidth = activity.getWindowManager().getDefaultDisplay();
		point.x = screenWidth.getWidth();
		point.y = screenWidth.getHeight();
		return point;
	}

	public static void PaySucc(Context context) {
		// Delegates entirely to the ExitAppUtils singleton's no-argument destory().
		ExitAppUtils.getInstance().destory();
	}

	public static void PayErr(Context context) {
		// UpdateOrderAct is started first, and only then is UpdateOrderAct.INSTANCE passed to the
		// ExitAppUtils singleton's destory.
		Intent intent = new Intent(context, UpdateOrderAct.class);
		context.startActivity(intent);
		ExitAppUtils.getInstance().destory(UpdateOrderAct.INSTANCE);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 * @param spValue
	 *            （DisplayMetrics类中属性scaledDensity）
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so the same sp value yields more
		// pixels when larger system text is chosen: 14 sp at scaledDensity 3.3 is 46.2, plus 0.5,
		// truncated to 46.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 得到屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getwidth(Context context) {
		// 1080 is returned when context is null; otherwise the context must be an Activity, since
		// it is cast to reach the window manager.
		int screenWidth = 1080;
		if (context != null) {
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
		}
		return screenWidth;
	}

	/**
	 * 得到屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getHeight(Context context) {
		// Same null fallback and Activity cast as getwidth; the fallback height is also 1080.
		int screenHeight = 1080;
		if (context != null) {
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenHeight = metric.heightPixels;
		}
		return screenHeight;
	}

	/**
	 * 通过远端url 返回byte
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static byte[] getImage(String path) throws Exception {

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is bounded, at 5 seconds; reading the body has no timeout set
		// here.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// A 200 response returns the body bytes; any other code that reaches this check returns
		// null.
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {

		// Copies in 1024-byte chunks until read returns -1, then closes both streams, so the
		// caller's input stream is closed on success. The whole body is held in memory.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 设置ListView的高度,返回item的高度
	 * 
	 * @param listView
	 * @param number
	 *            - 可见的Item个数
	 * @return item高度
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, int number) {
		// number is how many leading items are measured, so it must be between 1 and the adapter's
		// count; the divider term below still uses the adapter's full count.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {// 如果没有设置数据适配器，则ListView没有子项，返回
			return 0;
		}
		View listItem = null;
		int totalHeight = 0;
		for (int i = 0; i < number; i++) {
			listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (listItem != null) {
				// Unspecified measure specs let each item report its natural height with no width
				// constraint.
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three measured items of 50 px, a divider of 2 and an adapter count of 5 give
		// 150 + 2 × 4 = 158.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度 ，params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		// The value returned is the measured height of the last item measured, not the total set
		// on the list.
		int height = listItem.getMeasuredHeight();
		return height;
	}

	/**
	 * 返回从今天起 distance+1 天的日期和星期，列表首尾各加一个空串
	 * 
	 * @param distance
	 * @return List<String>
	 */
	public static List<String> getDate(int distance) {
		// The weekday names run Monday first, matching the index computed below.
		String[] weeks = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		List<String> list = new ArrayList<String>();
		int week_index = 0;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// Produces distance + 3 strings: an empty entry, one "MM月dd日" label per day from today
		// through today + distance, and another empty entry. distance 2 gives ["", today,
		// tomorrow, the day after, ""].
		for (int i = 0; i < distance + 1; i++) {
			// The calendar is reset to now on each pass, so adding i counts from today rather than
			// accumulating.
			c.setTime(new Date());
			c.add(Calendar.DAY_OF_YEAR, i);// 日期加i天
			// DAY_OF_WEEK runs Sunday=1 to Saturday=7; subtracting 2 maps Monday to 0, and
			// Sunday's -1 is wrapped to 6, the last name.
			week_index = c.get(Calendar.DAY_OF_WEEK) - 2;
			if (week_index < 0) {
				week_index = 6;
			}
			if (i == 0) {
				list.add("");
			}
			list.add(sdf.format(c.getTime()) + weeks[week_index]);
			if (i == distance) {
				list.add("");

			}
		}
		return list;
	}

	/**
	 * 使用java正则表达式去掉多余的.与0
	 * 
	 * @param s
	 * @return s
	 */
	public static String subZeroAndDot(Double s) {
		// Null and zero both return "0".
		String tmp = "0";
		if (s == null) {
			return tmp;
		}
		if (s == 0) {
			return tmp;
		}
		// Rounds to two decimals, then strips trailing zeros and a dangling dot: 3.10 gives "3.10"
		// then "3.1", 5.0 gives "5.00" then "5." then "5", and 1.239 gives "1.24".
		DecimalFormat df = new DecimalFormat("0.00");
		tmp = df.format(s);
		// Trimming runs only when a dot is present, which keeps the zeros of a whole number such
		// as "100" out of reach.
		if (tmp.indexOf(".") > 0) {
			tmp = tmp.replaceAll("0+?$", "");// 去掉多余的0
			tmp = tmp.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return tmp;
	}

	public static String subZeroAndDot(String str) {
		String s = "";
		// Unlike the Double overload, null gives "" and zero gives "0.00" rather than "0"; text
		// that does not parse as a number is returned unchanged, e.g. "abc" stays "abc".
		if (str == null) {
			return s;
		}
		try {
			double dstr = Double.valueOf(str);
			if (dstr == 0) {
				return "0.00";
			}
			DecimalFormat df = new DecimalFormat("0.00");
			s = df.format(dstr);
			if (s.indexOf(".") > 0) {
				s = s.replaceAll("0+?$", "");// 去掉多余的0
				s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
		} catch (NumberFormatException e) {
			s = str;
		}
		return s;
	}

	/**
	 * 提取字符串末尾7位
	 */
	public static String getEndStr(String str) throws Exception {
		// Null passes through and strings shorter than three characters throw a checked Exception;
		// otherwise the last seven characters are returned, e.g. "ABCDEFGHIJ" gives "DEFGHIJ".
		if (str == null) {
			return null;
		}
		if (str.length() < 3) {
			throw new Exception("您输入的字符串少于三位");
		}
		return str.substring(str.length() - 7);
	}

	public static void recycleImageView(View view) {
		// Only an ImageView showing a BitmapDrawable is handled; other views and drawables are
		// left alone.
		if (view != null) {
			if (view instanceof ImageView) {
				Drawable drawable = ((ImageView) view).getDrawable();
				if (drawable instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
					if (bmp != null && !bmp.isRecycled()) {
						((ImageView) view).setImageBitmap(null);
						// The view's image is cleared before recycle() so the view will not try to
						// draw a recycled bitmap; System.gc() afterwards is only a hint to the
						// runtime.
						bmp.recycle();
						System.gc();

					}
				}
			}
		}
	}

	/**
	 * 设置控件的布局
	 * 
	 * @param left
	 *            左边距
	 * @param right
	 *            右边距
	 * @param top
	 *            上边距
	 * @param bottom
	 *            下边距
	 */
	public static void setLinearHeight(View imageView, int h, int l, int deviceWidth, int left, int right, int top, int bottom) {
		// The height is scaled from a 750-wide design to the real device width, multiplying before
		// dividing to limit integer truncation: h 300 with deviceWidth 1080 gives 324000 / 750 =
		// 432. Width l is used as given, and the four margins are set directly in pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(l, deviceWidth * h / 750);
		param.bottomMargin = bottom;
		param.topMargin = top;
		param.leftMargin = left;
		param.rightMargin = right;
		imageView.setLayoutParams(param);
	}

	public static void setLinearHeight(View imageView, int h, int l, Context context) {
		// l and h are pixel sizes and are used directly.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(l, h);
		imageView.setLayoutParams(param);
	}

	public static void setRelativeHeight(View imageView, int h, int l, int deviceWidth, int left, int right, int top, int bottom) {
		// Same 750-based height scaling and margins as setLinearHeight, but RelativeLayout params
		// are built instead.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(l, deviceWidth * h / 750);
		param.bottomMargin = bottom;
		param.topMargin = top;
		param.leftMargin = left;
		param.rightMargin = right;
		imageView.setLayoutParams(param);
	}

	public static void setRelativeHeight(View imageView, int h, int l, Context context) {
		// Sizes are used directly in pixels, as in the matching setLinearHeight overload.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(l, h);
		imageView.setLayoutParams(param);
	}

	public static void setViewPagerScrollSpeed(ViewPager pager, Context context, int time) {
		// The scroller gets its duration before it is installed on the pager; time goes to
		// setDuration unchanged.
		ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(context);
		scroller.setDuration(time);
		scroller.initViewPagerScroll(pager);
	}

	public static SharedDialog showSharedDialog(final Context context, final Bitmap thumbnail, final String shareTitle, final String shareDesc,
			final int urlType, final String jsonData, final WeiboAuthListener listener, final RequestListener request) {
		SharedDialog sharedDialog = new SharedDialog(context, R.style.Theme_ShareDialog, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2Friends(context, thumbnail, shareTitle, shareDesc, urlType, jsonData);
				} else {
					WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc,
							urlType, jsonData);
				}
				if (PayresultActivity.INSTANCE != null) {
					ExitAppUtils.getInstance().destory();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlType, jsonData);
				} else {
					WeChatShareUtil.share2FriendsCircle(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle,
							shareDesc, urlType, jsonData);
				}
				if (PayresultActivity.INSTANCE != null) {
					ExitAppUtils.getInstance().destory();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				// The share text is title and description joined with no separator; a null or
				// recycled thumbnail is passed on as null rather than replaced.
				WeiboUtils.share2Weibo(shareTitle + shareDesc, context, listener, urlType, jsonData, request, (thumbnail != null && !thumbnail.isRecycled()) ? thumbnail
						: null);

			}
		});
		sharedDialog.showDialog();
		return sharedDialog;
	}

	public static SharedDialog showSharedDialog(final Context context, final Bitmap thumbnail, final String shareTitle, final String shareDesc,
			final String urlStr, final String jsonData, final WeiboAuthListener listener, final RequestListener request) {
		// Same three handlers as the urlType overload, with urlStr passed on in place of the type.
		SharedDialog sharedDialog = new SharedDialog(context, R.style.Theme_ShareDialog, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2Friends(context, thumbnail, shareTitle, shareDesc, urlStr, jsonData);
				} else {
					WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc,
							urlStr, jsonData);
				}
				if (PayresultActivity.INSTANCE != null) {
					ExitAppUtils.getInstance().destory();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlStr, jsonData);
				} else {
					WeChatShareUtil.share2FriendsCircle(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle,
							shareDesc, urlStr, jsonData);
				}
				if (PayresultActivity.INSTANCE != null) {
					ExitAppUtils.getInstance().destory();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				// Here the URL is appended to the share text, and the context is also cast to
				// Activity, so it must be one.
				WeiboUtils.share2Weibo(shareTitle + shareDesc + urlStr, context, (Activity) context, listener, request, (thumbnail != null && !thumbnail
						.isRecycled()) ? thumbnail : null);
			}
		});
		sharedDialog.showDialog();
		return sharedDialog;
	}

	public static SharedDialog showWechatSharedDialog(final Context context, final Bitmap thumbnail, final String shareTitle, final String shareDesc,
			final String urlStr) {
		// Only two handlers and no theme argument; jsonData goes through as null and no
		// ExitAppUtils call follows a share, unlike showSharedDialog.
		SharedDialog shDialog = new SharedDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2Friends(context, thumbnail, shareTitle, shareDesc, urlStr, null);
				} else {
					WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc,
							urlStr, null);
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showLoadingDialog(context, true);
				if (thumbnail != null && !thumbnail.isRecycled()) {
					WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlStr, null);
				} else {
					WeChatShareUtil.share2FriendsCircle(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, null), shareTitle,
							shareDesc, urlStr, null);
				}
			}
		});
		shDialog.showDialog();
		return shDialog;
	}

	// 获取Tag
	public static boolean getTagWithImageView(View v, Object Value) {
		boolean isflag = true;
		// Returns true when no tag is stored under home_imageview_tag1 or when it differs from
		// Value by equals, and false only when they match. Value may be null, since equals is
		// called on the stored tag.
		if (v.getTag(R.id.home_imageview_tag1) == null) {
			return true;
		}
		isflag = !v.getTag(R.id.home_imageview_tag1).equals(Value);
		return isflag;
	}

	/**
	 * 获取手机屏幕相对于DP的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getPhoneWidth(Context context) {
		// Converts the raw display width to dp through px2dip: 1080 px at density 3 gives 360.
		return Util.px2dip(context, ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
	}

	/**
	 * 按照图片的宽高比缩小图片
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getSmallBitmap(Bitmap bitmap, int width, int height) {
		Bitmap bitmap1 = bitmap;
		// Only bitmaps larger than the target in both dimensions are reduced; otherwise the same
		// instance is returned, so callers may get back their own bitmap or a new one.
		if (bitmap.getWidth() > width && bitmap.getHeight() > height) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded to JPEG in memory so BitmapFactory can decode it again with a
			// sample size; the JPEG and RGB_565 steps leave no alpha.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			ByteArrayInputStream isbm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(isbm, null, options);
			options.inJustDecodeBounds = false;
			int rewidth = options.outWidth;
			int reheight = options.outHeight;
			// The sample size is the larger integer ratio: 1000×800 into 300×300 gives 1000/300 =
			// 3 and 800/300 = 2, so 3.
			int bee = rewidth / width > reheight / height ? rewidth / width : reheight / height;
			options.inSampleSize = bee;
			// RGB565 更加节省内存，并且不明显
			// ARGB8888 清晰,但耗费内存

			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// A fresh stream over the same bytes is needed because the bounds pass already
			// consumed the first one.
			isbm = new ByteArrayInputStream(baos.toByteArray());
			bitmap1 = BitmapFactory.decodeStream(isbm, null, options);
		}
		return bitmap1;
	}

	/**
	 * 得到系统运行内存，返回单位MB
	 * 
	 * @return
	 */
	public static float getRamMemory(Context context) {
		String str = "/proc/meminfo";// 系统内存信息文件
		float initial_memory = 0;
		BufferedReader localBufferedReader = null;
		try {
			FileReader localFileReader = new FileReader(str);
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			// 读取meminfo第一行，系统总内存大小
			String line = localBufferedReader.readLine();
			// The first line of /proc/meminfo has the form "MemTotal: N kB", so the second
			// whitespace-separated token is the total in kB; any failure leaves 0.
			initial_memory = Integer.valueOf(line.split("\\s+")[1]).intValue();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// kB divided by 1024 gives MB: 3906252 kB becomes about 3814.7.
		return initial_memory / 1024;
	}

	/***
	 * MD5加码 生成32位md5码
	 */
	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			// The string's bytes come from the platform default charset, so the hash of non-ASCII
			// input depends on that charset.
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();// 计算摘要
			for (int offset = 0; offset < b.length; offset++) {
				// Each signed byte is shifted into 0–255 and padded to two lowercase hex digits,
				// giving 32 characters for the 16-byte digest: -1 becomes 255, "ff", and 10
				// becomes "0a".
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// "" is returned only if the MD5 algorithm is unavailable.
		return "";
	}

	/**
	 * 判断是否需要打点.
	 * 
	 * @param adverId
	 *            广告id
	 * @param modularType
	 *            模块类型
	 * @return true:需要打点 false:不需要
	 */
	public static boolean isNeedUpHistory(String adverId, String modularType) {
		// Both ids must be non-null and non-empty; unlike isEmpty(String), whitespace or "null"
		// still count as present here.
		if (adverId == null || adverId.equals("") || modularType == null || modularType.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 对比两个 AdvBean LIst是否相同
	 * 
	 * @return true 相同 false 不同
	 */
	public static boolean isList1equalList2(List<AdvBean> list1, List<AdvBean> list2) {
		// Lists match only with equal size and, position by position, equal picture and link URLs;
		// two empty lists match. A null element or a null URL ends in false, through the catch
		// wherever it throws.
		if (list1.size() == list2.size()) {// 首先考虑二者长度是否一样,一样下继续比较,不一样直接false
			for (int i = 0; i < list1.size(); i++) {
				try {
					if (!list1.get(i).getPicUrl().equals(list2.get(i).getPicUrl())) {
						return false;
					} else {// 图片Url相同，继续比较链接Url
						if (!list1.get(i).getLinkUrl().equals(list2.get(i).getLinkUrl())) {
							return false;
						}
					}
				} catch (NullPointerException ex) {// 存在任意属性为空的处理
					return false;
				}

			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * String to double
	 */
	public static double string2Double(String strDouble) {
		double returnD = 0;
		try {
			// Both null and unparsable input give 0. A null string is not passed to
			// Double.valueOf, which would throw NullPointerException.
			returnD = strDouble != null ? Double.valueOf(strDouble) : 0;
		} catch (NumberFormatException ex) {
			// 解析失败时返回0
		}
		return returnD;
	}

	/**
	 * 参数清洗，过滤为空的健值对
	 * 
	 * @param keys
	 *            健
	 * @param values
	 *            值
	 * @return 过滤后的新健值对
	 */
	public static HashMap<String, String[]> paramTrim(String[] keys, String[] values) {
		// Null keys or values give an empty map with neither a "key" nor a "value" entry, so
		// callers must handle missing entries.
		HashMap<String, String[]> returnMap = null;
		if (keys == null || values == null) {
			returnMap = new HashMap<String, String[]>();
		} else {
			ArrayList<String> tmpKeys = new ArrayList<String>();
			ArrayList<String> tempValues = new ArrayList<String>();
			// The loop runs over values and reads keys at the same index, so keys must be at least
			// as long as values. Pairs are dropped when the value is empty under isEmpty(String),
			// which includes whitespace and "null": keys [a,b,c] with values ["1", " ", "null"]
			// give key [a] and value ["1"].
			for (int i = 0; i < values.length; i++) {
				if (!Util.isEmpty(values[i])) {// 值不为空，则键值对都保留
					tmpKeys.add(keys[i]);
					tempValues.add(values[i]);
				}
			}
			String[] returnKeys = new String[tmpKeys.size()];
			String[] returnValues = new String[tempValues.size()];
			for (int i = 0; i < returnValues.length; i++) {
				returnKeys[i] = tmpKeys.get(i);
				returnValues[i] = tempValues.get(i);
			}
			returnMap = new HashMap<String, String[]>();
			returnMap.put("key", returnKeys);
			returnMap.put("value", returnValues);
		}
		return returnMap;
	}

	/**
	 * 将String 路径中的文件图片 转化为 byte[]
	 * 
	 * @throws IOException
	 */
	public static byte[] file2byte(String filePath) throws IOException {
		// The whole file is read into memory in 1024-byte chunks; a missing file throws
		// FileNotFoundException from the stream constructor.
		File file = new File(filePath); // 读取图片的路径，在SD卡上或者其他地方
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = fis.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		fis.close();
		bos.close();
		return bos.toByteArray();
	}

}
