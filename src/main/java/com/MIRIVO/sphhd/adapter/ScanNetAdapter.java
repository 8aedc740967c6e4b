/*
 * Pages through images named by string URIs in a ViewPager, one zoomable PhotoView per entry,
 * loaded through Universal Image Loader. instantiateItem inflates a page, routes tap and
 * long-press to the listeners from the setters and shows a spinner while loading. removeData
 * followed by notifyDataSetChanged rebuilds all pages. Entries go to the loader unchanged, and
 * loaded images are kept in its disk cache.
 */
package com.MIRIVO.sphhd.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.hx.widget.photoview.PhotoView;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ScanNetAdapter<T> extends PagerAdapter {

	private List<T> data;

	private DisplayImageOptions options;

	private View.OnLongClickListener longClickListener;

	private IOnClickListener iclickListener;

	public void setOnIClickListener(IOnClickListener iclickListener) {
		this.iclickListener = iclickListener;
	}

	public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * Changes only the list; call notifyDataSetChanged afterwards so the pager updates.
	 */
	public void removeData(int position) {
		data.remove(position);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getItemPosition(Object object) {
		// Non-empty data makes every page report POSITION_NONE, so ViewPager destroys and
		// recreates all pages on a data change.
		return data.size() > 0 ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public ScanNetAdapter(List<T> data, boolean isResetView) {
		this.data = data;
		// Disk caching is on so a repeated entry can skip refetching; failures and empty URIs show
		// logo_ditu, with exact scaling, RGB_565 decoding and a 300 ms fade.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_ditu)
				.showImageOnFail(R.drawable.logo_ditu).resetViewBeforeLoading(isResetView).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_image, container,
				false);
		assert imageLayout != null;
		// Kept local and final so the loader callbacks below update this page's own view.
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		imageView.setOnIClickListener(new IOnClickListener() {
			@Override
			public void onClick(View view, String path) {
				if (iclickListener != null) {
					// The tap is forwarded with null view and path.
					iclickListener.onClick(null, null);
				}
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// The long press is consumed only when a listener is set.
				boolean b = false;
				if (longClickListener != null) {
					b = true;
					longClickListener.onLongClick(arg0);
				}
				return b;
			}
		});
		// Each entry must be a String holding a URI with its scheme; any other element type fails
		// this cast with a ClassCastException.
		String loadUri = (String) data.get(position);
		ImageLoader.getInstance().displayImage(loadUri, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Shows the placeholder and spinner while loading; completion and failure only
				// hide the spinner.
				spinner.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.pic_item_bg);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});

		container.addView(imageLayout);
		// Returning the layout makes the view its own page key, matched by identity in
		// isViewFromObject.
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
