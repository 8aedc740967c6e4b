package com.MIRIVO.sphhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app in its host: the back-end replacement answers, the device has an SD card, and the
 * main looper is driven (with its clock) while background threads and the server do their part.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the back-end replacement from its seed; the device has an SD card and an IMEI. */
	public static void boot() {
		ShopServer.start();
		ShopServer.reset();
		offline(false);
		// Statics that would outlive a test: PreferenceUtils keeps the preferences of the first app
		// it saw, ViewUtils the loading dialog of an earlier test's screen.
		forget(PreferenceUtils.class, "userdataSP", "appDataSP", "SecondOrderDatasp", "MaintainOrderDatasp",
				"baseUrlSp");
		forget(ViewUtils.class, "loadingDialog");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	private static void forget(Class<?> cls, String... fields) {
		for (String name : fields) {
			try {
				java.lang.reflect.Field f = cls.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the buyer of the seed (13800000001) in through the login screen, as a user does. */
	public static LoginActivity signIn() {
		return signIn("13800000001");
	}

	public static LoginActivity signIn(final String phone) {
		final LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.activity_login_phoneNumEt)).setText(phone);
		final String earlier = ShopServer.lastCode(phone);
		login.findViewById(R.id.activity_login_codeBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShopServer.lastCode(phone) != null && !ShopServer.lastCode(phone).equals(earlier);
			}
		});
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(ShopServer.lastCode(phone));
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The login screen closes once this login is done (an earlier one may have set isLogin).
				return PreferenceUtils.isLogin(login) && login.isFinishing();
			}
		});
		return login;
	}

	/** Runs the main looper until the condition holds; fails after two minutes. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 120000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("the app did not get there in time");
				idle(50);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper run for the given milliseconds of its clock. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the app work for a while: answers arrive and timers run. */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			idle(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Without a network the app's connections fail, as they do when the phone is offline. */
	public static void offline(boolean off) {
		if (off) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The signed-in user releases n goods of a brand, which the staff put on sale. */
	public static void onSale(int n, String brandId) {
		for (int i = 0; i < n; i++) {
			String id = call("user/goods/publish/apply", "publishTitle", "闲置" + i, "publishPrice", String.valueOf(5000 + i),
					"brandId", brandId, "categoryId", "111", "usageStateId", "1", "describe", "全新", "picList", "AAAA")
					.optString("tradeId");
			ShopServer.review(id, true, "");
		}
	}

	/** The intent of the next screen the app started, waiting for it. */
	public static Intent nextIntent() {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Opens the next screen the app started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() {
		Intent intent = nextIntent();
		try {
			return (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A call of the app's own client as the signed-in user: the data of its answer, which must be OK. */
	public static JSONObject call(String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		BaseParamBean answer = new NetControllerV171().requestSyncNet(true, path, keys, values);
		assertEquals(answer.getMsg(), 0, answer.getCode());
		return answer.getData();
	}

	/** A finger's pull on a list: down from its top, or up from its bottom. */
	public static void pull(PullToRefreshBase<?> v, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = down ? 10 : v.getHeight() - 10;
		float step = (down ? 1 : -1) * v.getResources().getDisplayMetrics().density * 40;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 6, 0));
	}

	/** The texts that the shown part of a view holds, one line each. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the screen into target/screens/name.png. */
	public static File shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
