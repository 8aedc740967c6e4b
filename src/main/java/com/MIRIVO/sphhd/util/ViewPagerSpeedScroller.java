package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller whose page-change animation lasts a set time, put into a ViewPager in place of its
 * own (the pager keeps its Scroller in the private field mScroller).
 */
public class ViewPagerSpeedScroller extends Scroller {

	private int duration = 250;

	public ViewPagerSpeedScroller(Context context) {
		super(context);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Every scroll lasts duration ms (250 unless set), whatever the pager asked for. Since
		// duration is read on each scroll, setDuration works before or after initViewPagerScroll.
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// If the support library has no field of this name, the exception is printed and the
			// pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
