/*
 * Feeds a list view with goods laid out two per row, so row p shows list items 2p and 2p+1, or a
 * single full-screen error row when the list is null and isSucc is false. The refresh overloads
 * replace the list and error state, and addItem appends further pages to the same list. getView
 * inflates either the two-item layout or the error layout, caches their child views in a
 * ViewHolder and binds each half's tag images, state label, prices, refresh badge and like button.
 * Taps on a half open the detail screen through onClickListener, and taps on a like button go to
 * handleFavor, which posts the change, flips the bean's flag and broadcasts it. The context is
 * cast to Activity in several places, so it must be one.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.AllTypeAct;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * imageLoader and options used by getView are not declared in this class, so they are inherited
 * from FatherBaseAdapter.
 */
public class HomeListViewAdapter extends  FatherBaseAdapter{
	/**
	 * Kept by reference, not copied, so addItem also grows the caller's list; read as consecutive
	 * pairs, one pair per row.
	 */
	private List<GoodsInfoBean> list;
	private Context context;
	/**
	 * Selects grid rows versus the error row; starting true means a null list shows no rows at all
	 * until an error refresh sets it false.
	 */
	private boolean isSucc=true;
	/**
	 * Message shown in the error row's text view.
	 */
	private String errText;
	/**
	 * Only the four-argument refresh taking a String sets this; "2" switches the error row to the
	 * follow-brand or login variant.
	 */
	private String typeId;
	
	public HomeListViewAdapter(Context context,List<GoodsInfoBean> list) {
		super();
		this.context=context;
		this.list=list;
	}
    
	@Override
	public int getCount() {
		if(list==null){
			//错误页显示一条
			return isSucc?0:1;
		}
		// Rounds up so an odd last item still gets a row; 5 items give 5/2+1 = 3 rows, 4 give 2. A
		// non-null empty list gives 0 rows even when isSucc is false, so the error row needs a
		// null list.
		return list.size()%2==0?list.size()/2:list.size()/2+1;
	}
	
	/**
	 * The goods shown, every page appended so far; null while an error row shows.
	 */
	public List<GoodsInfoBean> getList() {
		return list;
	}

	public void refresh(List<GoodsInfoBean> list){
		// Returning to normal content clears the error state; typeId and errText keep their old
		// values.
		isSucc = true;
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 刷新错误布局
	 * @param list
	 * @param bo
	 * @param s
	 */
	public void refresh(List<GoodsInfoBean> list,boolean bo,String s){
		// Passing a null list with bo false yields the single error row, because getCount returns
		// 1 only in that case.
		this.list = list;
		isSucc = bo;
		this.errText = s;
		notifyDataSetChanged();
	}
	
    public void refresh(List<GoodsInfoBean> list,boolean bo,String s,String typeId){
    	// typeId is stored before delegating because the delegate's notifyDataSetChanged triggers
    	// the rebind that reads it.
    	this.typeId=typeId;
    	refresh(list, bo, s, true);
	}
	
	public void refresh(List<GoodsInfoBean> list,boolean bo,String s,boolean isNeedClick){
		this.list = list;
		isSucc = bo;
		this.errText = s;
		notifyDataSetChanged();
	}
	
	/**
	 * 增加条目
	 * @param list 
	 */
	public void addItem(List<GoodsInfoBean> list) {
		// Creating the list lets pages be appended after a null list; a null argument makes addAll
		// throw.
		if (this.list == null)
			this.list = new ArrayList<GoodsInfoBean>();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns (1 and 2), and keeping the two layouts
        // as separate types stops the view recycler from handing an error view to a grid row or
        // the reverse.
        return 5;
    }	
	@Override
    public int getItemViewType(int position) {
        return isSucc?1:2;
    }

	@Override
	public GoodsInfoBean getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means nothing to reuse, so the layout is picked by the current
		// isSucc, matching the view type.
		if (convertView == null) {
			if(isSucc){
				convertView = LayoutInflater.from(context).inflate(R.layout.secondhand_fragment_child_fragment_item3, parent, false);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_err, parent, false);
			}
			vh = new ViewHolder();
			if(isSucc){
				vh.lLeftTopLayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_fragment_item3_LleftTopLayout);
				vh.lRightBottomLayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_fragment_item3_LrightBottomLayout);
				vh.rLeftTopLayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_fragment_item3_RleftTopLayout);
				vh.rRightBottomLayout = (LinearLayout) convertView.findViewById(R.id.secondhand_fragment_child_fragment_item3_RrightBottomLayout);
				vh.goodsIvLeft = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LpicIv);
				vh.goodsIvRight = (ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RpicIv);
				vh.brushTimeIconIvLeft=(ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeIv);
				vh.brushTimeIconIvRight=(ImageView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeIv);
				vh.brushTimeIconTvLeft=(TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LbrushTimeTv);
				vh.brushTimeIconTvRight=(TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RbrushTimeTv);
				vh.OldDegreeLeft = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LqualityTv);
				vh.OldDegreeRight = (TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RqualityTv);
				vh.PriceLeft=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LpriceTv);
				vh.PriceRight=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RpriceTv);
				vh.TitleLeft=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LdescTv);
				vh.TitleRight=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RdescTv);
				vh.leftLinear=(LinearLayout)convertView.findViewById(R.id.secondhand_fragment_child_item3_Llayout);
				vh.rightLinear=(LinearLayout)convertView.findViewById(R.id.secondhand_fragment_child_item3_Rlayout);
				vh.ProductStateLeft=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LSoldStateIv);
				vh.ProductStateRight=(TextView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RSoldStateIv);
				vh.isShandianLeft=(ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_LStateIv);
				vh.isShandianRight=(ImageView)convertView.findViewById(R.id.secondhand_fragment_child_item3_RStateIv);
				vh.LfavorBtn = (ImageButton) convertView.findViewById(R.id.secondhand_fragment_child_item3_LfavorBtn);
				vh.LoldPriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LoldPriceTv);
				vh.LsalesOffTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_LsalesOffTv);
				vh.RfavorBtn = (ImageButton) convertView.findViewById(R.id.secondhand_fragment_child_item3_RfavorBtn);
				vh.RoldPriceTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RoldPriceTv);
				vh.RsalesOffTv = (TextView) convertView.findViewById(R.id.secondhand_fragment_child_item3_RsalesOffTv);
				// One square size is shared by both pictures: the value from getPhoneWidth, minus
				// 100, halved and treated as dp; a value of 360 gives (360-100)/2 = 130 dp,
				// converted to pixels.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						Util.dip2px(context, (Util.getPhoneWidth(context)-100)/2), Util.dip2px(context, (Util.getPhoneWidth(context)-100)/2));
				vh.goodsIvLeft.setLayoutParams(lp);
				vh.goodsIvRight.setLayoutParams(lp);
			}else{
				// The error view is given the value from Util.getHeight as its minimum height, so
				// the single row is not collapsed to its content.
				convertView.setMinimumHeight(Util.getHeight(context));
				vh.errImg=(ImageView)convertView.findViewById(R.id.item_err_img);
				vh.errText=(TextView)convertView.findViewById(R.id.item_err_text);
				vh.errButton=(Button)convertView.findViewById(R.id.item_err_btn);
				vh.errText.setVisibility(View.VISIBLE);
			}
			// The holder rides on the view so a recycled convertView skips every findViewById
			// above.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(isSucc){
			// Row 2 starts at item 4; the right item, if any, is item 5.
			final GoodsInfoBean leftBean =  list.get(position*2);
			// The right half exists only when index 2p+1 is in range; with 5 items, row 2 checks 5
			// > 5, which is false, so that half is hidden.
			if(list.size()>position*2+1){
				vh.rightLinear.setVisibility(View.VISIBLE);
				final GoodsInfoBean rightBean=list.get(position*2+1);
				vh.OldDegreeRight.setText(rightBean.getUsageStateName()+rightBean.getBrandName());
				vh.TitleRight.setText(rightBean.getGoodsName());
				vh.isShandianRight.setVisibility(View.INVISIBLE);
				// A recycled row still holds the previous item's tag images, so they are cleared
				// before new ones are added.
				vh.rLeftTopLayout.removeAllViews();
				// One LayoutParams instance is shared by every tag image in a loop, giving all of
				// them 36 dp squares with the same margins.
				LinearLayout.LayoutParams tagLp = null;
				if(rightBean.getCornerTags() != null && rightBean.getCornerTags().size() > 0){
					tagLp = new LinearLayout.LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
					tagLp.topMargin = Util.dip2px(context, 5);tagLp.leftMargin = Util.dip2px(context, 4);tagLp.rightMargin = Util.dip2px(context, 4);
					for(String tagPicUrl : rightBean.getCornerTags()){
						ImageView tagIv = new ImageView(context);
						tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
						tagIv.setLayoutParams(tagLp);
						imageLoader.displayImage(tagPicUrl, tagIv, options);
						vh.rLeftTopLayout.addView(tagIv);
					}
				}
				vh.rRightBottomLayout.removeAllViews();
				if(rightBean.getCustomerTags() != null && rightBean.getCustomerTags().size() > 0){
					tagLp = new LinearLayout.LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
					tagLp.bottomMargin = Util.dip2px(context, 5);
					tagLp.leftMargin = Util.dip2px(context, 4);
					tagLp.rightMargin = Util.dip2px(context, 4);
					for(String tagPicUrl : rightBean.getCustomerTags()){
						ImageView tagIv = new ImageView(context);
						tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
						tagIv.setLayoutParams(tagLp);
						imageLoader.displayImage(tagPicUrl, tagIv, options);
						vh.rRightBottomLayout.addView(tagIv);
					}
				}
				// Hidden by default and shown only for state 2 (sold out) or 3 (taken down), so a
				// recycled row never keeps a stale label.
				vh.ProductStateRight.setVisibility(View.INVISIBLE);
				if(rightBean.getState()==2){
					vh.ProductStateRight.setVisibility(View.VISIBLE);
					vh.ProductStateRight.setText("售罄");
				}
				if(rightBean.getState()==3){
					vh.ProductStateRight.setVisibility(View.VISIBLE);
					vh.ProductStateRight.setText("下架");
				}
				// The image view's tag holds the thumbnail URL last requested, so a rebind with
				// the same URL skips reloading and avoids a flicker.
				if(vh.goodsIvRight.getTag() == null || !((String)vh.goodsIvRight.getTag()).equals(rightBean.getGoodsThumb())){
					vh.goodsIvRight.setTag(rightBean.getGoodsThumb());
					imageLoader.displayImage(rightBean.getGoodsThumb(), vh.goodsIvRight,options);
				}
				// Visibilities are reset on every bind because the odd-item branch below hides the
				// like button on recycled rows.
				vh.RfavorBtn.setVisibility(View.VISIBLE);
				vh.RsalesOffTv.setVisibility(View.GONE);
				if(rightBean.getDiscount()!=null&&!rightBean.getDiscount().equals("")){
					vh.RsalesOffTv.setVisibility(View.VISIBLE);
					vh.RsalesOffTv.setText(rightBean.getDiscount());
				}
				if(rightBean.getPurchasePrice()!=null&&!rightBean.getPurchasePrice().equals("")){
					vh.RoldPriceTv.setVisibility(View.VISIBLE);
					vh.RoldPriceTv.setText("¥ "+rightBean.getPurchasePrice());
				}else{
					vh.RoldPriceTv.setVisibility(View.GONE);
				}
				if(CommonUtils.isLike(rightBean.getFavor())) {
					vh.RfavorBtn.setImageResource(R.drawable.list_icon_like_h);
				} else {
					vh.RfavorBtn.setImageResource(R.drawable.list_icon_like_n);
				}
				// The anonymous listener needs a final reference to the holder, which handleFavor
				// uses to update the right button.
				final ViewHolder holder=vh;
				vh.RfavorBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						handleFavor(holder, context, rightBean, false);
					}
				});
				// A sold-out item hides the sale price, reuses the old-price view for the sold-out
				// text and resets its paint flags to anti-alias only, which removes the
				// strike-through; any other state strikes through the old price.
				if(rightBean.getState()==2){
					vh.PriceRight.setVisibility(View.GONE);
					vh.RoldPriceTv.setVisibility(View.VISIBLE);
					vh.RoldPriceTv.setText("售罄");
					vh.RoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
					vh.RoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					vh.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
					vh.RsalesOffTv.setVisibility(View.GONE);
				}else{
					vh.PriceRight.setVisibility(View.VISIBLE);
					vh.PriceRight.setText("¥ "+rightBean.getSalePrice());
					vh.RoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
				}
				
				// The refresh icon and text are shown only when getBrushDesc returns a non-empty
				// value.
				vh.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
				vh.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
				if(rightBean.getBrushDesc()!=null&&!rightBean.getBrushDesc().equals("")){
					vh.brushTimeIconTvRight.setVisibility(View.VISIBLE);
					vh.brushTimeIconIvRight.setVisibility(View.VISIBLE);
					vh.brushTimeIconTvRight.setText(rightBean.getBrushDesc());
				}
			}else{
				// With an odd item count the last row's right half is hidden, not removed, so the
				// left half keeps its width.
				vh.rightLinear.setVisibility(View.INVISIBLE);
				vh.RfavorBtn.setVisibility(View.INVISIBLE);
				vh.brushTimeIconIvRight.setVisibility(View.INVISIBLE);
				vh.brushTimeIconTvRight.setVisibility(View.INVISIBLE);
			}
			vh.OldDegreeLeft.setText(leftBean.getUsageStateName()+leftBean.getBrandName());
			vh.TitleLeft.setText(leftBean.getGoodsName());
			vh.isShandianLeft.setVisibility(View.INVISIBLE);
			vh.lLeftTopLayout.removeAllViews();
			LinearLayout.LayoutParams tagLp = null;
			if(leftBean.getCornerTags() != null && leftBean.getCornerTags().size() > 0){
				tagLp = new LinearLayout.LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
				tagLp.topMargin = Util.dip2px(context, 5);tagLp.leftMargin = Util.dip2px(context, 4);tagLp.rightMargin = Util.dip2px(context, 4);
				for(String tagPicUrl : leftBean.getCornerTags()){
					ImageView tagIv = new ImageView(context);
					tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					imageLoader.displayImage(tagPicUrl, tagIv, options);
					vh.lLeftTopLayout.addView(tagIv);
				}
			}
			vh.lRightBottomLayout.removeAllViews();
			if(leftBean.getCustomerTags() != null && leftBean.getCustomerTags().size() > 0){
				tagLp = new LinearLayout.LayoutParams(Util.dip2px(context, 36), Util.dip2px(context, 36));
				tagLp.bottomMargin = Util.dip2px(context, 5);
				tagLp.leftMargin = Util.dip2px(context, 4);
				tagLp.rightMargin = Util.dip2px(context, 4);
				for(String tagPicUrl : leftBean.getCustomerTags()){
					ImageView tagIv = new ImageView(context);
					tagIv.setScaleType(ImageView.ScaleType.FIT_XY);
					tagIv.setLayoutParams(tagLp);
					imageLoader.displayImage(tagPicUrl, tagIv, options);
					vh.lRightBottomLayout.addView(tagIv);
				}
			}
			vh.ProductStateLeft.setVisibility(View.INVISIBLE);
			if(leftBean.getState()==2){
				vh.ProductStateLeft.setVisibility(View.VISIBLE);
				vh.ProductStateLeft.setText("售罄");
			}
			if(leftBean.getState()==3){
				vh.ProductStateLeft.setVisibility(View.VISIBLE);
				vh.ProductStateLeft.setText("下架");
			}
			// Both halves get a listener holding the row position; onClick tells the halves apart
			// by view id.
			vh.leftLinear.setOnClickListener(new onClickListener(position));
			vh.rightLinear.setOnClickListener(new onClickListener(position));
			if(vh.goodsIvLeft.getTag() == null || !((String)vh.goodsIvLeft.getTag()).equals(leftBean.getGoodsThumb())){
				vh.goodsIvLeft.setTag(leftBean.getGoodsThumb());
				imageLoader.displayImage(leftBean.getGoodsThumb(), vh.goodsIvLeft,options);
			}
			vh.LsalesOffTv.setVisibility(View.GONE);
			if(leftBean.getDiscount()!=null&&!leftBean.getDiscount().equals("")){
				vh.LsalesOffTv.setVisibility(View.VISIBLE);
				vh.LsalesOffTv.setText(leftBean.getDiscount());
			}
			if(leftBean.getPurchasePrice()!=null&&!leftBean.getPurchasePrice().equals("")){
				vh.LoldPriceTv.setVisibility(View.VISIBLE);
				vh.LoldPriceTv.setText("¥ "+leftBean.getPurchasePrice());
			}else{
				vh.LoldPriceTv.setVisibility(View.GONE);
			}
			// The heart image is set from the bean's favor flag on each bind, so a toggle made in
			// handleFavor survives scrolling.
			if(CommonUtils.isLike(leftBean.getFavor())) {
				vh.LfavorBtn.setImageResource(R.drawable.list_icon_like_h);
			} else {
				vh.LfavorBtn.setImageResource(R.drawable.list_icon_like_n);
			}
			final ViewHolder holder=vh;
			vh.LfavorBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleFavor(holder,context, leftBean, true);
				}
			});
			// Same sold-out handling as the right half, using the left views.
			if(leftBean.getState()==2){
				vh.PriceLeft.setVisibility(View.GONE);
				vh.LoldPriceTv.setVisibility(View.VISIBLE);
				vh.LoldPriceTv.setText("售罄");
				vh.LoldPriceTv.setTextColor(context.getResources().getColor(R.color.d));
				vh.LoldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				vh.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
				vh.LsalesOffTv.setVisibility(View.GONE);
			}else{
				vh.PriceLeft.setVisibility(View.VISIBLE);
				vh.PriceLeft.setText("¥ "+leftBean.getSalePrice());
				vh.LoldPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
			}
			vh.brushTimeIconTvLeft.setVisibility(View.INVISIBLE);
			vh.brushTimeIconIvLeft.setVisibility(View.INVISIBLE);
			if(leftBean.getBrushDesc()!=null&&!leftBean.getBrushDesc().equals("")){
				vh.brushTimeIconTvLeft.setVisibility(View.VISIBLE);
				vh.brushTimeIconIvLeft.setVisibility(View.VISIBLE);
				vh.brushTimeIconTvLeft.setText(leftBean.getBrushDesc());
			}
		}else{
			// Error row binding: the text comes from the last error refresh.
			vh.errText.setText(errText);
			// Type "2" offers a button: logged-in users go to AllTypeAct with "from" set to true,
			// others to LoginActivity.
			if("2".equals(typeId)){
				if(PreferenceUtils.isLogin(context)){
					vh.errButton.setText("去关注品牌");
				}else{
					vh.errButton.setText("登录");
				}
				vh.errImg.setImageResource(R.drawable.focus_errimg);
				vh.errButton.setVisibility(View.VISIBLE);
				vh.errButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login state is read again at tap time, since it can change after the row
						// was bound.
						if(PreferenceUtils.isLogin(context)){
							context.startActivity(new Intent(context,AllTypeAct.class).putExtra("from", true));
							((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
						}else{
							context.startActivity(new Intent(context,LoginActivity.class));
							((Activity)context).overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
						}
					}
				});
			}else{
				// Any other typeId shows the no-network image without a button.
				vh.errButton.setVisibility(View.GONE);
				vh.errImg.setImageResource(R.drawable.icon_no_wlan);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds views for both layouts; only the set matching the layout inflated for this row is
	 * filled, and the other fields stay null.
	 */
	static class ViewHolder {
		public  TextView PriceLeft;
		public  TextView PriceRight;
		public  TextView TitleLeft;
		public  TextView TitleRight;
		public  ImageView isShandianLeft;
		public  ImageView isShandianRight;
		public  TextView OldDegreeLeft;//成色
		public  TextView OldDegreeRight;//成色
		public  TextView ProductStateLeft;
		public  TextView ProductStateRight;
		public  TextView brushTimeIconTvLeft; // 刷新图标文字
		public  TextView brushTimeIconTvRight;
		public  ImageView brushTimeIconIvLeft;// 刷新图标    
		public  ImageView brushTimeIconIvRight;
		public  LinearLayout leftLinear;
		public  LinearLayout rightLinear;
		public  ImageView goodsIvLeft;
		public  ImageView goodsIvRight;
		public  LinearLayout lLeftTopLayout;
		public  LinearLayout lRightBottomLayout;
		public  LinearLayout rLeftTopLayout;
		public  LinearLayout rRightBottomLayout;
		
		public  ImageButton  LfavorBtn;
		public  TextView  LoldPriceTv;
		public  TextView  LsalesOffTv;  //折扣
		public  ImageButton  RfavorBtn;
		public  TextView  RoldPriceTv;
		public  TextView  RsalesOffTv;
		
		public ImageView errImg;
		public TextView errText;
		public Button errButton;
    }
	
    class onClickListener implements View.OnClickListener{
    	/**
    	 * Row index captured when the row is bound; the item index is derived from it and the
    	 * tapped view's id.
    	 */
    	private int position;
    	
    	public onClickListener(int position){
    		this.position=position;
    	}
		@Override
		public void onClick(View v) {
			// History is uploaded, with "4" as the second argument, when Util.isNeedUpHistory
			// accepts the host activity's key_advertID and key_modularType extras.
			if(Util.isNeedUpHistory(((Activity)context).getIntent().getStringExtra("key_advertID"),
					((Activity)context).getIntent().getStringExtra("key_modularType"))){
				GuestUtil.getInstance().uploadHistory(((Activity)context).getIntent().getStringExtra("key_modularType"), "4",
						((Activity)context).getIntent().getStringExtra("key_advertID"), null);
			}
			switch (v.getId()) {
			case R.id.secondhand_fragment_child_item3_Llayout:	
				// Event names carry the 1-based item number: row 0 left sends Home20_1, row 2 left
				// sends Home20_5, and row 0 right sends Home20_2.
				MobclickAgent.onEvent(context, "Home20_"+(2*(position+1)-1));
				MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");
				Intent intent=new Intent();
				intent.setClass(context, SecondHandWareDetailAct.class);
				// The list is read at tap time, so the id comes from whatever list the adapter
				// holds when the tap happens.
				intent.putExtra("key_product_id", list.get(position*2).getGoodsId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				break;
			case R.id.secondhand_fragment_child_item3_Rlayout:	
				MobclickAgent.onEvent(context, "Home20_"+2*(position+1));
				MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");
				Intent newintent=new Intent();
				newintent.setClass(context, SecondHandWareDetailAct.class);
				newintent.putExtra("key_product_id", list.get(position*2+1).getGoodsId());
				context.startActivity(newintent);
				((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				break;
			default:
				break;
			}
		}
    	
    }
    /**
     * Not logged in opens login; logged in and connected posts the change and toggles locally;
     * logged in and offline shows a network error toast.
     */
    private void handleFavor(ViewHolder holder,Context context, GoodsInfoBean bean, boolean isLeft) {
		if(!PreferenceUtils.isLogin(context)){//先判断是否登入
			context.startActivity(new Intent(context,LoginActivity.class));
		}else if(CommonUtils.isNetWorkConnected(context)) {
			NetControllerV171 nc = new NetControllerV171();
			String[] keys = nc.getStrArr("goodsId");
			String[] values = nc.getStrArr(bean.getGoodsId());
			
			// The endpoint is chosen from the flag before it is flipped: a liked item is sent to
			// cancelLike, any other to addLike.
			nc.requestNet(true, CommonUtils.isLike(bean.getFavor())?"user/goods/cancelLike":"user/goods/addLike", keys, values, null, false, false, 0, null);

			// The flag is flipped right after requestNet returns, without checking any result;
			// because the bean is the list's own object, later rebinds show the new state.
			bean.setFavor(CommonUtils.isLike(bean.getFavor())?"0":"1");
			// Only the tapped half's button is updated, and the heartbeat animation plays only
			// when the item becomes liked.
			if(isLeft){
				holder.LfavorBtn.setImageResource(CommonUtils.isLike(bean.getFavor())?R.drawable.list_icon_like_h:R.drawable.list_icon_like_n);
				if(CommonUtils.isLike(bean.getFavor())) {
					ViewUtils.playHeartbeatAnimation(holder.LfavorBtn);
				}
			}else{
				holder.RfavorBtn.setImageResource(CommonUtils.isLike(bean.getFavor())?R.drawable.list_icon_like_h:R.drawable.list_icon_like_n);
				if(CommonUtils.isLike(bean.getFavor())) {
					ViewUtils.playHeartbeatAnimation(holder.RfavorBtn);
				}
			}

			// Broadcasts the product id and its new favor flag under the action_like action, so
			// any registered receiver can pick up the change.
			Intent likeIntent = new Intent("com.MIRIVO.sphhd.action_like");
			likeIntent.putExtra("key_product_id", bean.getGoodsId());
			likeIntent.putExtra("key_like_state", bean.getFavor());
			context.sendBroadcast(likeIntent);
		} else {
			SToast.showToast(R.string.net_err, context);
		}
	}
}
