/*
 * Runs an on-screen debug console as system-alert overlay windows: a 100-pixel floating icon and a
 * bottom panel holding a text field, half the height from Util.getHeight. One of the two is
 * attached at a time; tapping the icon swaps in the panel, the hide button swaps back, and isShown
 * records which is attached. initPopupWindow must run first, since the other methods rely on the
 * window manager and views it sets up.
 */
package com.MIRIVO.sphhd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.widget.FloatView;

public class WindowUtils {
	private static WindowManager.LayoutParams params = null;
	private static WindowManager.LayoutParams floatParams = null;
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	private static Activity mActivity = null;
	private static EditText contentTv;
	private static FloatView floatIConIv;
	private static boolean isShown = false, isInit = false;

	/**
	 * Creates floatParams lazily if init has not run; after initPopupWindow it returns the same
	 * object the icon was added with.
	 */
	public static WindowManager.LayoutParams getWindowParams() {
		if (floatParams == null)
			floatParams = new WindowManager.LayoutParams();

		return floatParams;
	}

	/**
	 * Clears isInit so initPopupWindow can run again, then removes whichever view isShown says is
	 * attached; mWindowManager is null before init.
	 */
	public static void destroyWindow() {
		if (isInit)
			isInit = !isInit;
		if (isShown)
			mWindowManager.removeView(mView);
		else
			mWindowManager.removeView(floatIConIv);
	}

	public static void initPopupWindow(Activity activity) {
		if (!isInit) {
			isInit = true;
			mActivity = activity;
			mContext = activity.getApplicationContext();
			mWindowManager = (WindowManager) mContext
					.getSystemService("window");
			mView = setUpView(mContext);
			params = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT needs the overlay permission; the two flags keep the window from
			// taking focus and pass touches outside it to the window below.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.format = PixelFormat.TRANSLUCENT;

			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = Util.getHeight(mActivity) / 2;
			params.gravity = Gravity.BOTTOM;

			floatParams = new WindowManager.LayoutParams();
			floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			floatParams.format = PixelFormat.TRANSLUCENT;

			floatParams.width = 100;
			floatParams.height = 100;
			floatParams.gravity = Gravity.TOP | Gravity.LEFT;

			floatIConIv = new FloatView(mContext);
			floatIConIv.setLayoutParams(new WindowManager.LayoutParams(100, 100));
			floatIConIv.setImageResource(R.drawable.debug_float_icon);
			floatIConIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPop();
				}
			});
			mWindowManager.addView(floatIConIv, floatParams);
		}
	}

	private static void showPop() {
		// The isShown guard keeps the panel from being added twice, which WindowManager would
		// reject.
		if (!isShown && mWindowManager != null && params !=null && mView != null) {
			mWindowManager.removeView(floatIConIv);
			isShown = true;
			mWindowManager.addView(mView, params);
		}
	}

	private static void hidePopupWindow() {
		if (isShown && mView != null) {
			mWindowManager.removeView(mView);
			isShown = false;
			mWindowManager.addView(floatIConIv, floatParams);
		}
	}

	public static void setText(String text) {
		// Appends rather than replaces; a null text is written as the word null, and calls before
		// init do nothing.
		if (null != contentTv)
			contentTv.append(null == text ? "null" : text);
	}

	private static View setUpView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow,
				null);
		contentTv = (EditText) view.findViewById(R.id.popupwindow_content);
		Button hideBtn = (Button) view.findViewById(R.id.popupwindow_hideBtn);
		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopupWindow();
			}
		});
		Button clearBtn = (Button) view.findViewById(R.id.popupwindow_clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentTv.setText("");
			}
		});
		return view;
	}
}
