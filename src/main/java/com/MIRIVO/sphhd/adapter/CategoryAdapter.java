/*
 * Shows a list of AdvBean entries as pages of eight image buttons in a pager, and repeats the
 * pages endlessly when there is more than one. The constructor and refresh split the list into
 * result pages, with remainder items on the last page. getCount reports Integer.MAX_VALUE for
 * several pages, and instantiateItem folds each pager position back with position % result. It
 * then inflates a page, sizes its eight GifMovieView cells and loads their images through
 * setButtonDrawable. A tap looks up the entry's link and opens it through AdsUtil.go2NextAct.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class CategoryAdapter extends FatherPagerAdapter{
	private List<AdvBean> dataList;
	private Context context;
	/**
	 * Number of pages, the ceiling of size / ITEM_NUM; for example, 19 entries give 2 full pages
	 * plus 1 partial page, so 3.
	 */
	private int result;
	/**
	 * Entries on the last, partial page, or 0 when the size is a multiple of ITEM_NUM;
	 * instantiateItem uses it to decide how many of btn2 to btn7 to show.
	 */
	private int remainder;
	private static final int ITEM_NUM = 8;
	/**
	 * Starts true and nothing here changes it, so getItemPosition always answers POSITION_NONE.
	 */
	private boolean isRefreshing = true;
	private DisplayImageOptions imageOptions;
	public CategoryAdapter(Context context,List<AdvBean> dataList){
		this.context = context;
		this.dataList = dataList;
		// Integer division, plus one when there is a remainder, gives the page count; an empty
		// list leaves result at 0.
		result = dataList.size()/ITEM_NUM;
		remainder = dataList.size()%ITEM_NUM;
		if(remainder != 0){
			result++;
		}
		if(imageOptions == null){
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo_ditu) 
			.showImageForEmptyUri(R.drawable.logo_ditu)
			.showImageOnFail(R.drawable.logo_ditu)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
	}

	/**
	 * Swaps in a new list, recomputes the page count the same way as the constructor and returns
	 * it; notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, makes the
	 * pager rebuild every page.
	 */
	public int refresh(List<AdvBean> dataList){
		if(imageOptions == null){
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo_ditu) 
			.showImageForEmptyUri(R.drawable.logo_ditu)
			.showImageOnFail(R.drawable.logo_ditu)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		this.dataList = dataList;
		result = this.dataList.size()/ITEM_NUM;
		remainder = this.dataList.size()%ITEM_NUM;
		if(remainder != 0){
			result++;
		}
		notifyDataSetChanged();
		return result;
	}
	@Override
	public int getCount() {
		// Empty or null data shows no pages. A single page is reported as 1, so it does not wrap,
		// while two or more pages report Integer.MAX_VALUE, so swiping seems endless and
		// instantiateItem maps each position back with % result.
		if(dataList == null || dataList.size() == 0 ){
			return 0;
		}
		if(result==1){
			return result;
		}
		return Integer.MAX_VALUE;
	}

	class ViewHolder{
		GifMovieView btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ViewHolder holder = new ViewHolder();
		View parentView = null;
		// Each call inflates a fresh page; nothing is reused, and destroyItem only removes the
		// view.
		parentView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
		holder.btn1 = (GifMovieView)parentView.findViewById(R.id.item_category_btn1);
		holder.btn2 = (GifMovieView)parentView.findViewById(R.id.item_category_btn2);
		holder.btn3 = (GifMovieView)parentView.findViewById(R.id.item_category_btn3);
		holder.btn4 = (GifMovieView)parentView.findViewById(R.id.item_category_btn4);
		holder.btn5 = (GifMovieView)parentView.findViewById(R.id.item_category_btn5);
		holder.btn6 = (GifMovieView)parentView.findViewById(R.id.item_category_btn6);
		holder.btn7 = (GifMovieView)parentView.findViewById(R.id.item_category_btn7);
		holder.btn8 = (GifMovieView)parentView.findViewById(R.id.item_category_btn8);
		
		// Every cell gets equal width and height: (Util.getwidth - Util.dip2px(context, 126)) / 4
		// with integer division; for example, 1080 and 378 give 702 / 4 = 175.
		holder.btn8.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn8.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		holder.btn7.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn7.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		holder.btn6.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn6.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);

		holder.btn5.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn5.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);

		holder.btn4.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn4.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		holder.btn3.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn3.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		holder.btn2.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn2.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		holder.btn1.setWidth((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		holder.btn1.setHeight((Util.getwidth(context)-Util.dip2px(context, 126))/4);
		
		// Each listener stores the list index for its slot, which is the page (position % result)
		// times 8 plus the slot offset; for example, position 5 with 3 pages is page 2, so btn1 to
		// btn8 map to indices 16 to 23.
		holder.btn1.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM));
		holder.btn2.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+1));
		holder.btn3.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+2));
		holder.btn4.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+3));
		holder.btn5.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+4));
		holder.btn6.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+5));
		holder.btn7.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+6));
		holder.btn8.setOnClickListener(new BtnClickListener((position%result)*ITEM_NUM+7));
		// result is 0 only for an empty list; then no page is added and null is returned.
		if(result == 0){
			parentView = null;
		}else{
			// A page is full when its end index (page + 1) * 8 fits in the list; for example, with
			// 19 entries page 1 ends at 16 and is full, while page 2 ends at 24 and is not.
			if((position%result+1)*ITEM_NUM <= dataList.size()){
				setButtonDrawable(holder.btn1, dataList.get((position%result)*ITEM_NUM).getPicUrl());
				setButtonDrawable(holder.btn2, dataList.get((position%result)*ITEM_NUM+1).getPicUrl());
				setButtonDrawable(holder.btn3, dataList.get((position%result)*ITEM_NUM+2).getPicUrl());
				setButtonDrawable(holder.btn4, dataList.get((position%result)*ITEM_NUM+3).getPicUrl());
				setButtonDrawable(holder.btn5, dataList.get((position%result)*ITEM_NUM+4).getPicUrl());
				setButtonDrawable(holder.btn6, dataList.get((position%result)*ITEM_NUM+5).getPicUrl());
				setButtonDrawable(holder.btn7, dataList.get((position%result)*ITEM_NUM+6).getPicUrl());
				setButtonDrawable(holder.btn8, dataList.get((position%result)*ITEM_NUM+7).getPicUrl());
				setBtnVisibility(View.VISIBLE, holder.btn1,holder.btn2,holder.btn3,holder.btn4,holder.btn5,holder.btn6,holder.btn7,holder.btn8);
			}else{
				// On the partial last page, all eight cells are hidden, then btn1 is shown plus
				// one more slot for each further item counted by remainder; remainder 3 shows btn1
				// to btn3. remainder is at most 7 here, so btn8 stays hidden.
				setBtnVisibility(View.INVISIBLE, holder.btn1,holder.btn2,holder.btn3,holder.btn4,holder.btn5,holder.btn6,holder.btn7,holder.btn8);
				setButtonDrawable(holder.btn1, dataList.get((position%result)*ITEM_NUM).getPicUrl());
				setBtnVisibility(View.VISIBLE, holder.btn1);
				if(remainder>1){
					setButtonDrawable(holder.btn2, dataList.get((position%result)*ITEM_NUM+1).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn2);
				}
				if(remainder>2){
					setButtonDrawable(holder.btn3, dataList.get((position%result)*ITEM_NUM+2).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn3);
				}
				if(remainder>3){
					setButtonDrawable(holder.btn4, dataList.get((position%result)*ITEM_NUM+3).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn4);
				}
				if(remainder>4){
					setButtonDrawable(holder.btn5, dataList.get((position%result)*ITEM_NUM+4).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn5);
				}
				if(remainder>5){
					setButtonDrawable(holder.btn6, dataList.get((position%result)*ITEM_NUM+5).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn6);
				}
				if(remainder>6){
					setButtonDrawable(holder.btn7, dataList.get((position%result)*ITEM_NUM+6).getPicUrl());
					setBtnVisibility(View.VISIBLE, holder.btn7);
				}
			}
			// Only non-null pages are attached to the container before being returned as the key.
			container.addView(parentView);		
		}
		return parentView;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager the page is gone, so after notifyDataSetChanged every page
		// is destroyed and rebuilt from the current list.
		return isRefreshing?POSITION_NONE:super.getItemPosition(object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * GIF URLs are read as bytes from the disk cache file and handed to GifMovieView.setMoviebyte.
	 * On an IOException the image is loaded through imageLoader with the inherited options, and
	 * once loading completes the cache file is read again. Other URLs go straight to displayImage
	 * with imageOptions.
	 */
	private void setButtonDrawable(final GifMovieView btn,final String imgUrl){
		if(imgUrl.endsWith(".gif")){
			if(imageLoader.getDiscCache().get(imgUrl).getPath() != null){
				try {
					byte[] datas = readGifFromCache(imgUrl);
					btn.setMoviebyte(datas);
				} catch (IOException e) {
					imageLoader.displayImage(imgUrl, btn,options,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						@Override
						public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
						}
						@Override
						public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
							try {
								byte[] datas = readGifFromCache(imgUrl);
								btn.setMoviebyte(datas);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
					e.printStackTrace();
				}	
			}
		}else{
			imageLoader.displayImage(imgUrl, btn,imageOptions);
		}
	}
	
	private void setBtnVisibility(int Visibility,GifMovieView ... btns){
		for(GifMovieView btn:btns){
			btn.setVisibility(Visibility);
		}
	}
	/**
	 * Single-view overload of the varargs version above, which loops over each view.
	 */
	private void setBtnVisibility(int Visibility,GifMovieView btns){
		btns.setVisibility(Visibility);
	}
	class BtnClickListener implements View.OnClickListener{
		int index;
		public BtnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			toNextAct(dataList.get(index).getLinkUrl());
		}
	}
	
	/**
	 * A null link does nothing. Otherwise the string is parsed as a Uri and AdsUtil.go2NextAct
	 * chooses the Intent; a null Intent means nothing opens. context must be an Activity, because
	 * it is cast to one for the transition animation.
	 */
	private void toNextAct(String activityName){
		if(activityName==null){
			return;
		}
		Uri uri = Uri.parse(activityName);
		Intent intent = AdsUtil.go2NextAct(context, uri);
		if(intent!=null){
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}
	
	/**
	 * Resolves the disk-cache file for the URI through the ImageLoader singleton and reads it
	 * whole with Util.file2byte; read failures reach the caller as IOException.
	 */
	private byte[] readGifFromCache(String uri) throws IOException{
		byte[] datas = null;
		String path = ImageLoader.getInstance().getDiskCache().get(uri).getPath();
		datas =  Util.file2byte(path);
		return datas;
	}
}
