/*
 * Pages through views that were built beforehand, each view being its own page key, so
 * isViewFromObject compares identity.
 */
package com.MIRIVO.sphhd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide: the views the guide screen made, one a page.
 */
public class GuideAdapter extends PagerAdapter {
	private List<View> data;

	public GuideAdapter(List<View> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before the same page is
		// added again.
		container.addView(data.get(position));
		return data.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
