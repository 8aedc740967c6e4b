/*
 * Builds a bottom-anchored two-wheel picker inside an inner Dialog (`dialog`); the outer Dialog
 * itself only forwards show, hide and dismiss to it. The one-argument constructor fills the `day`
 * wheel with numbers 1 to 12 and the `hour` wheel with an HourWheelAdapter, both starting at index
 * 0. The three-argument constructor turns the same wheels into a year and month picker preselected
 * to the current year and month, and can set a title. Callers reach the public `ok`, `cancel`,
 * `day` and `hour` fields to attach listeners and read the selection.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.picktimer.HourWheelAdapter;
import com.MIRIVO.sphhd.picktimer.MonWheelAdapter;
import com.MIRIVO.sphhd.picktimer.NumericWheelAdapter;
import com.MIRIVO.sphhd.picktimer.PickTimer;
import com.MIRIVO.sphhd.picktimer.YearWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickTime extends Dialog{
	private Dialog dialog;				//对话框
	public Button ok,cancel;
	public PickTimer day,hour;			//日期，小时
	private int curyear;				//当前年份
	private int curmonth;				//当前月份
	private int curday;					//当前日期
	private TextView titleTv;
	
	public int curYear;
	public int curMon;
	
	public YearWheelAdapter yearAdapter;
	public MonWheelAdapter monAdapter;

	public PickTime(Context context) {
		super(context);
		// The layout lives in this inner dialog, so every findViewById below must go through
		// `dialog`, not `this`.
		dialog=new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.picktime);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		// Zero padding on the decor view lets the content reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		day=(PickTimer) dialog.findViewById(R.id.picktime_day);
		hour=(PickTimer) dialog.findViewById(R.id.picktime_hour);
		ok=(Button) dialog.findViewById(R.id.picktime_ok);
		cancel=(Button) dialog.findViewById(R.id.picktime_cancel);
		//获取当前的日期
		Calendar c = Calendar.getInstance();
		curyear = c.get(Calendar.YEAR);
		curmonth=c.get(Calendar.MONTH);
		curday = c.get(Calendar.DATE);
		// Wheel values run from 1 to 12, each formatted with "%04d", and the current day of the
		// month is handed to the adapter.
		adapter(1, 12, "%04d", "", 
				day, curday);
		hour.setAdapter(new HourWheelAdapter());
		hour.setCyclic(false);
		day.setCurrentItem(0);
		hour.setCurrentItem(0);
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		// FILL_PARENT width plus setAttributes makes the picker span the full screen width.
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(p);
	}
	
	public PickTime(Context context,boolean bo,String titleStr) {
		super(context);
		dialog=new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.picktime);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.anim_dialog);
		window.getDecorView().setPadding(0, 0, 0, 0);
		day=(PickTimer) dialog.findViewById(R.id.picktime_day);
		hour=(PickTimer) dialog.findViewById(R.id.picktime_hour);
		ok=(Button) dialog.findViewById(R.id.picktime_ok);
		cancel=(Button) dialog.findViewById(R.id.picktime_cancel);
		titleTv = (TextView)dialog.findViewById(R.id.picktime_titleTv);
		if (titleStr!=null) {
			titleTv.setText(titleStr);
		}
		
		// Formatting now as "yyyy-MM" and splitting on "-" yields the year and a two-digit month;
		// Integer.valueOf turns "03" into 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String[] curTime = sdf.format(new Date(System.currentTimeMillis())).split("-");
		curYear = Integer.valueOf(curTime[0]);
		curMon = Integer.valueOf(curTime[1]);
		
		yearAdapter = new YearWheelAdapter(curYear); 
		monAdapter = new MonWheelAdapter(curMon);
		
		day.setAdapter(yearAdapter);
		hour.setAdapter(monAdapter);
		// The selection index treats 1970 as index 0, so year Y is at Y-1970; month 3 becomes
		// index 2 because months are shown 1-based.
		day.setCurrentItem(curYear-1970);
		hour.setCurrentItem(curMon-1);
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(p);	
	}

	//显示该Dialog
	public void show() {
		// Only the inner dialog is shown, so the outer Dialog never gets a window of its own.
		dialog.show();;
	}
	
	/**
	 * Wraps the range and format in a NumericWheelAdapter and installs it on the given wheel.
	 */
	private void adapter(int minvalue, int maxvalue, String format, String label, PickTimer timepicker, int curdayTime) {
		  timepicker.setAdapter(new NumericWheelAdapter(
			minvalue, maxvalue, format, curdayTime));
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (dialog!= null || dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		dialog.hide();
	}
}
