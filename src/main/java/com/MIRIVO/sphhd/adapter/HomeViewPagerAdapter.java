/*
 * Drives the home banner pager, turning each AdvBean into a full-size page that opens its link
 * when tapped. Pages repeat without end through a modulo on the position unless the one-image mode
 * limits the count to one. GIF URLs are shown in a GifMovieView fed with the raw bytes of the
 * disk-cached file, and other URLs go into a stretched ImageView. refresh replaces the list and
 * mode, and getItemPosition uses the resulting flag so pages are rebuilt only when the list size
 * changes.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.GifMovieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;

/** 主页轮播图 */
public class HomeViewPagerAdapter extends PagerAdapter{
	private Context context;
	private List< AdvBean> resourseList;
	/**
	 * When true, getCount exposes a single page instead of an endless pager.
	 */
	private boolean isOneImg;
	/**
	 * Starts true so the first notifyDataSetChanged rebuilds every page; refresh updates it
	 * afterwards.
	 */
	private boolean isRefreshing=true;
	
	
	/**
	 * Used only for the GIF fallback load; the plain image load passes no options.
	 */
	private DisplayImageOptions options;
	private int height;

	/**
	 * Created lazily once and shared by every page, filling the pager in both directions.
	 */
	private ViewPager.LayoutParams llp;

	/**
	 * Overwritten at the start of every instantiateItem call, so it only holds the URL of the page
	 * being built.
	 */
	private String loadUri;
	public HomeViewPagerAdapter(List<AdvBean> resourseList,Context context) {
		super();
		this.resourseList = resourseList;
		this.context = context;
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu_big)
					.showImageForEmptyUri(R.drawable.logo_ditu_big)
					.showImageOnFail(R.drawable.logo_ditu_big).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
					.build();
		}
	}
	public HomeViewPagerAdapter(List<AdvBean> resourceList, Context context,
			boolean isOneImg) {
		this.resourseList = resourceList;
		this.context = context;
		this.isOneImg = isOneImg;
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu_big)
					.showImageForEmptyUri(R.drawable.logo_ditu_big)
					.showImageOnFail(R.drawable.logo_ditu_big).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
					.build();
		}
	}
	public void refresh(List<AdvBean> list, boolean isOneImgeTemp) {
			// A list of the same size keeps the current pages, while a different size, or no
			// earlier list, forces all of them to be recreated.
			if(resourseList!=null&&list.size()==resourseList.size()){
				isRefreshing=false;
			}else{
				isRefreshing=true;
			}
			this.resourseList=list;
			this.isOneImg=isOneImgeTemp;
			notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return isRefreshing?POSITION_NONE:super.getItemPosition(object);
	}
	
	
	
	public void setHeight(int height) {
		this.height = height;
	}
			
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View convertView=null;
		if (getCount()!=0) {
			// Position p maps to item p modulo the size; with 4 ads, page 9 shows item 1.
			loadUri = resourseList.get(position%resourseList.size()).getPicUrl();
			if (llp==null) {
				llp=new ViewPager.LayoutParams();
				llp.width=ViewPager.LayoutParams.MATCH_PARENT;
				llp.height=ViewPager.LayoutParams.MATCH_PARENT;
			}
			
			// Only the URL suffix ".gif" picks the animated path, and the check is case-sensitive.
			if (loadUri.endsWith(".gif")) {
				final GifMovieView  gifView =new GifMovieView(context);
				gifView.setLayoutParams(llp);
				gifView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is recomputed at click time against whatever list is current,
						// and the size check avoids a modulo by zero after refresh empties the
						// list. An ad needs both a picture URL and a link URL to navigate, and
						// AdsUtil may return no intent, in which case nothing opens.
						if(resourseList.size()!=0){
							int temp = position % resourseList.size();
							if (resourseList.get(temp).getPicUrl() != null && resourseList.get(temp).getLinkUrl() != null) {
								Intent itent = AdsUtil.go2NextAct(context, Uri.parse(resourseList.get(temp)
										.getLinkUrl()));
								if (itent != null) {
									context.startActivity(itent);
									((Activity) context).overridePendingTransition(
											R.anim.activity_start_int_anim,
											R.anim.activity_start_out_anim);
								}
							}
						}
					}
				});
				convertView=gifView;
				// When the disk cache supplies a file path, the GIF bytes are read straight from
				// it. If reading fails, the image is downloaded through ImageLoader instead.
				if (ImageLoader.getInstance().getDiscCache().get(loadUri).getPath()!=null) {
					try {
						gifView.setMoviebyte(readGifFromCache(loadUri));
					} catch (IOException e) {
						ImageLoader.getInstance().displayImage(loadUri,
								gifView, options, new ImageLoadingListener(){
									@Override
									public void onLoadingStarted(String arg0,View arg1) {
										
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap loadedImage) {
										try {
											// On completion the cached file is read again and fed
											// to the GIF view. The URL is tagged only if the Util
											// check on the view passes.
											if (Util.getTagWithImageView(gifView, arg0)) {
												gifView.setMoviebyte(readGifFromCache(arg0));
												gifView.setTag(R.id.home_imageview_tag1, arg0);
											}
										} catch (IOException e) {
											// If the cached bytes still cannot be read, the
											// decoded bitmap is shown as a static background.
											gifView.setBackground(new BitmapDrawable(loadedImage));
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {
									}
							});
					}
				}
				container.addView(gifView);
			}else{
				ImageView imgView=new ImageView(context);
				imgView.setLayoutParams(llp);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(resourseList.size()!=0){
							int temp = position % resourseList.size();
							if (resourseList.get(temp).getPicUrl() != null && resourseList.get(temp).getLinkUrl() != null) {
								Intent itent = AdsUtil.go2NextAct(context, Uri.parse(resourseList.get(temp)
										.getLinkUrl()));
								if (itent != null) {
									context.startActivity(itent);
									((Activity) context).overridePendingTransition(
											R.anim.activity_start_int_anim,
											R.anim.activity_start_out_anim);
								}
							}
						}
					}
				});
				convertView=imgView;
				// No display options are passed, so this load uses ImageLoader's defaults, not the
				// placeholders configured in the constructor.
				ImageLoader.getInstance().displayImage(loadUri,
						imgView );
				container.addView(imgView);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Zero pages for a null or empty list, one page in one-image mode, otherwise
		// Integer.MAX_VALUE for endless swiping.
		return resourseList==null||resourseList.size()==0?0:isOneImg?1:Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,Object object) {
		container.removeView((View)object);
	}
	/**
	 * Resolves the URL to its disk-cache file and loads the whole file into memory; a read failure
	 * is passed to the caller as an IOException.
	 */
	private byte[] readGifFromCache(String uri) throws IOException {
		return Util.file2byte(ImageLoader.getInstance().getDiskCache().get(uri).getPath());
	}
}
