package com.MIRIVO.sphhd.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;

import com.MIRIVO.sphhd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the pager adapters: the shared image loader and the options its pages load pictures with.
 */
public abstract class FatherPagerAdapter extends PagerAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Same as the list adapters, but with the big placeholder and always cached on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo_ditu_big)
			.showImageForEmptyUri(R.drawable.logo_ditu_big)
			.showImageOnFail(R.drawable.logo_ditu_big).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
