package com.MIRIVO.sphhd.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.MIRIVO.sphhd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list adapters: the shared image loader and the options its rows load pictures with.
 */
public abstract class FatherBaseAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	/**
	 * Pictures are cached on disk by default.
	 */
	public FatherBaseAdapter() {
		this(true);
	}

	/**
	 * cacheOnDisk is false for pictures that are already files on this device.
	 */
	public FatherBaseAdapter(boolean cacheOnDisk) {
		// One placeholder for loading, empty URI and failure; RGB_565 uses two bytes a pixel
		// instead of four, with no alpha; EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo_ditu)
				.showImageForEmptyUri(R.drawable.logo_ditu)
				.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns null here; the adapters that are shown override it with their typed item.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
