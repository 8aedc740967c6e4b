/*
 * Backs a list of the user's own published second-hand listings, binding each MyReleaseBean to a
 * recycled row with tag icons, up to three server-defined action buttons, counters, a strip of
 * sold items and a share button. Non-edit buttons get the net controller and this adapter as
 * listener. When such a call reports success, onNetComplete requests a fresh copy of that one
 * listing and swaps it into the list in place. The share button loads a picture, opens a share
 * dialog, and receives the Weibo auth and request callbacks here. The success, errorMsg and
 * refreshBean fields carry state from onNetResult to the onNetComplete that follows it.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.bean.MyReleaseItemInfoBean;
import com.MIRIVO.sphhd.bean.SoldBean;
import com.MIRIVO.sphhd.listener.DynamicButtonClick;
import com.MIRIVO.sphhd.listener.IAdapterOnClickListener;
import com.MIRIVO.sphhd.listener.OnAdapterNetResultListener;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseSalesAdapter extends FatherBaseAdapter implements OnAdapterNetResultListener,WeiboAuthListener,RequestListener{

	private List<MyReleaseBean> data;
	private Context context;
	private IAdapterOnClickListener iAdapterOnClickListener;
	private NetControllerV171 mNetController;
	/**
	 * Set by onNetResult and read then reset by onNetComplete, so each result must be followed by
	 * its completion before the next result arrives.
	 */
	private boolean success = false;
	private String errorMsg = null;
	//刷新指定item
	private final int FLAG_REFRESH_SINGLE_ITEM = 291;
	/**
	 * Holds the item parsed from a refresh response until onNetComplete writes it into the list at
	 * the request's position.
	 */
	private MyReleaseBean refreshBean;
	public SharedDialog sharedialog;
	/**
	 * Share text of the last tapped share button, kept so the Weibo auth callback can post desc
	 * plus linkUrl later.
	 */
	private String desc,title,linkUrl;
	private Oauth2AccessToken mAccessToken;
	
	/**
	 * Caches the row's child views in the convert view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		
		LinearLayout tagsLayout,clickLayout,soldLayout,bottomLine ;
		Button  shareBtn;
		/**
		 * Three fixed slots filled from the bean's button list in getView.
		 */
		Button btns[];
		TextView descTv,statusTv,timeTv,priceTv,scanTv,collectionTv,showDayTv,soldTitleTv;
		ImageView picIv;
		
	}
	
	public MyReleaseSalesAdapter(List<MyReleaseBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
		
		// The field is always null at this point, so a new controller is always created here.
		if(mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}
	
	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * Replaces the list reference and context, then redraws; the existing controller is kept.
	 */
	public void refresh(List<MyReleaseBean> data, Context context){
		this.data = data;
		this.context= context;
		notifyDataSetChanged();
		
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
	}
	//取消获取数据操作对象的任务
	public void cancelTask(){
		if(mNetController != null)
			mNetController.cancelTask();
	}
	/**
	 * 改变价格
	 * @param price
	 * @param editPosition
	 */
	public void changePrice(String price,int editPosition){
		// A negative position, such as -1, is ignored; a position past the end throws from the
		// list.
		if(editPosition >= 0){
			data.get(editPosition).getGoodsInfo().setSalePrice(price);
			notifyDataSetChanged();
		}
		
	}
	
	public void addAll(List<MyReleaseBean> data){
		// When no list exists yet the passed list itself is adopted, so later calls add into the
		// caller's list.
		if(this.data == null)
			this.data = data;
		else
			this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public MyReleaseBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sales_item, parent,false);
			holder = new ViewHolder();
			holder.tagsLayout = (LinearLayout)convertView.findViewById(R.id.sales_item_tagsLayout);
			holder.clickLayout = (LinearLayout)convertView.findViewById(R.id.sales_item_clickLayout);
			holder.bottomLine = (LinearLayout)convertView.findViewById(R.id.sales_item_bottom_line);
			holder.descTv = (TextView)convertView.findViewById(R.id.sales_item_descTv);
			holder.statusTv = (TextView)convertView.findViewById(R.id.sales_item_statusTx);
			holder.timeTv = (TextView)convertView.findViewById(R.id.sales_item_timeTv);
			holder.picIv = (ImageView)convertView.findViewById(R.id.sales_item_picIv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.sales_item_priceTv);
			holder.scanTv = (TextView)convertView.findViewById(R.id.sales_item_scanTv);
			holder.collectionTv = (TextView)convertView.findViewById(R.id.sales_item_collectionTv);
			holder.btns = new Button[3];
			holder.btns[0] = (Button)convertView.findViewById(R.id.sales_item_editBtn);
			holder.btns[1] = (Button)convertView.findViewById(R.id.sales_item_undercarriageBtn);
			holder.btns[2] = (Button)convertView.findViewById(R.id.sales_item_PolishBtn);
			holder.showDayTv = (TextView)convertView.findViewById(R.id.sales_item_costdownTv);
			holder.soldTitleTv = (TextView)convertView.findViewById(R.id.sales_item_soldTitleTv);
			holder.soldLayout = (LinearLayout)convertView.findViewById(R.id.sales_item_soldLayout);
			holder.shareBtn = (Button)convertView.findViewById(R.id.sales_item_shareBtn);
			Drawable drawable = context.getResources().getDrawable(R.drawable.detaile_share4);
			drawable.setBounds(0, 0, Util.dip2px(context, 13), Util.dip2px(context, 13));
			holder.shareBtn.setCompoundDrawablePadding(Util.dip2px(context, 5));
			holder.shareBtn.setCompoundDrawables(drawable, null, null, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The share button shows only when CommonUtils.regWxApi returns true and the item has
		// share info with a non-empty link; INVISIBLE keeps its space in the row.
		if(CommonUtils.regWxApi(context)&&this.data.get(position).getGoodsInfo().getShareInfo()!=null&&!Util.isEmpty(this.data.get(position).getGoodsInfo().getShareInfo().getLinkUrl())){
			holder.shareBtn.setVisibility(View.VISIBLE);
		}else{
			holder.shareBtn.setVisibility(View.INVISIBLE);
		}
		
		final MyReleaseBean bean = data.get(position);
		
		
		//标签
		holder.tagsLayout.removeAllViews();
		// One 33dp-square params object with a 3dp bottom margin is shared by every tag icon in
		// the row.
		LayoutParams layoutParams = new LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
		layoutParams.bottomMargin=Util.dip2px(context, 3);
		if (bean.getGoodsInfo().getCustomerTags() !=null && bean.getGoodsInfo().getCustomerTags().size()>0) {
			// Customer tags are added last-to-first, then corner tags likewise.
			for (int i = bean.getGoodsInfo().getCustomerTags().size()-1; i >=0; i--) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageLoader.displayImage(bean.getGoodsInfo().getCustomerTags().get(i), imageView);
				holder.tagsLayout.addView(imageView);
			}
		}
		
		if (bean.getGoodsInfo().getCornerTags() !=null && bean.getGoodsInfo().getCornerTags().size()>0) {
			for (int i = bean.getGoodsInfo().getCornerTags().size()-1; i >=0; i--) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageLoader.displayImage(bean.getGoodsInfo().getCornerTags().get(i), imageView);
				holder.tagsLayout.addView(imageView);
			}
		}
		
		//按钮
		for(Button btn : holder.btns){
			// Reset first so a recycled row does not keep buttons from a previous item.
			btn.setVisibility(View.INVISIBLE);
		}
		ArrayList<ButtonBean> btnBeanList = bean.getButton();
		
		if(btnBeanList != null && btnBeanList.size() > 0){
			
			// The list is walked from its end into slots 0 to 2; for buttons [A,B,C,D] the slots
			// get D, C, B and A is never shown.
			for(int i = btnBeanList.size()-1,j=0; i >= 0&&j<3; i--,j++){
				holder.btns[j].setVisibility(View.VISIBLE);
				holder.btns[j].setText(btnBeanList.get(i).getName());
				// A disabled button gets the grey style even when its code is 26.
				if(btnBeanList.get(i).getDisable() == 1){
					holder.btns[j].setBackgroundResource(R.drawable.btn_no_click);
					holder.btns[j].setTextColor(context.getResources().getColor(R.color.hintcolor));
				}else if(btnBeanList.get(i).getCode() == 26 ){//马上购买
					holder.btns[j].setTextColor(context.getResources().getColor(R.color.white));
					holder.btns[j].setBackgroundResource(R.drawable.buy_btn_selector);
				}else{
					holder.btns[j].setTextColor(context.getResources().getColor(R.color.b));
					holder.btns[j].setBackgroundResource(R.drawable.white_bg_red_line_selector);
				}
				DynamicButtonClick dbClick ;
				// Edit goes to the click listener set through setIAdapterOnClickListener; every
				// other code gets the net controller and this adapter, so its result comes back
				// through onNetResult and onNetComplete.
				if(btnBeanList.get(i).getCode() == 22){//编辑
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBeanList.get(i), iAdapterOnClickListener, position);
				}else{
					dbClick = new DynamicButtonClick(context, bean.getGoodsInfo().getGoodsId(), btnBeanList.get(i), mNetController, this, position);
				}
				
				holder.btns[j].setOnClickListener(dbClick);
			}
		} 
		
		holder.clickLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	
				
				
				MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");	
				
				Intent intent = new Intent(context, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", bean.getGoodsInfo().getGoodsId());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
		});
		
		
		//内容
		holder.descTv.setText(bean.getGoodsInfo().getUsageStateName() + bean.getGoodsInfo().getGoodsName());
		holder.statusTv.setText(bean.getStateName());
		holder.timeTv.setText("发布时间：" + bean.getGoodsInfo().getPublishTime());
		holder.priceTv.setText(bean.getGoodsInfo().getSalePrice());
		// The tag remembers the URL last shown in this ImageView, so a recycled row showing the
		// same thumbnail skips reloading it.
		if(holder.picIv.getTag(R.id.home_imageview_tag1) == null || !bean.getGoodsInfo().getGoodsThumb().equals(holder.picIv.getTag(R.id.home_imageview_tag1))){
			holder.picIv.setTag(R.id.home_imageview_tag1, bean.getGoodsInfo().getGoodsThumb());
			imageLoader.displayImage(bean.getGoodsInfo().getGoodsThumb(), holder.picIv,options); 
		}
		
		
		// Counters are hidden by default and shown only when greater than zero.
		holder.scanTv.setVisibility(View.GONE);//浏览数
		holder.collectionTv.setVisibility(View.GONE);//收藏数
		if(bean.getBrowseNum() > 0){
			holder.scanTv.setVisibility(View.VISIBLE);
			holder.scanTv.setText(" 已浏览" + bean.getBrowseNum());
		}
		if(bean.getFavorNum() > 0){
			holder.collectionTv.setVisibility(View.VISIBLE);
			holder.collectionTv.setText(" " + bean.getFavorNum());
		}
		
		holder.bottomLine.setVisibility(View.GONE);
		holder.showDayTv.setVisibility(View.GONE);//连续降价天数
		holder.soldLayout.setVisibility(View.GONE);
		holder.soldTitleTv.setVisibility(View.GONE);
		
		// Sold entries are rebuilt from scratch on every bind.
		holder.soldLayout.removeAllViews();
		
		if(bean.getSoldData() != null && bean.getSoldData().size()  >0 ){
			holder.soldLayout.setVisibility(View.VISIBLE);
			holder.soldTitleTv.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			
			for(int i = 0;i < bean.getSoldData().size(); i++){
				View view = LayoutInflater.from(context).inflate(R.layout.saled_layout_item1, parent,false);
				
				ImageView imgIv = (ImageView)view.findViewById(R.id.saled_layout_item_imgIv);
				imageLoader.displayImage(bean.getSoldData().get(i).getImgUrl(), imgIv,options); 
				
				TextView priceTx = (TextView)view.findViewById(R.id.saled_layout_item_priceTv);
				String price = bean.getSoldData().get(i).getPrice();
				// Adds the currency sign only when missing: "120" becomes "¥120", while "¥120" is
				// kept as is.
				if(price.contains("¥")){
					priceTx.setText(price);
				}else{
					priceTx.setText("¥" + price);
				}
				
				/**this param used in the click listener*/
				final int clickPosition = i;
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "secondhand_ware_same_type");	
						
						Intent intent = new Intent(context, SecondHandWareDetailAct.class);
						intent.putExtra("key_product_id", bean.getSoldData().get(clickPosition).getProductID());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
					}
				});
				holder.soldLayout.addView(view);
			}
		}
		
		//分享
		holder.shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share text is read at tap time into fields, so the later Weibo callbacks use the
				// most recently tapped item.
				desc=data.get(position).getGoodsInfo().getShareInfo().getDesc();
				title=data.get(position).getGoodsInfo().getShareInfo().getTitle();
				linkUrl=data.get(position).getGoodsInfo().getShareInfo().getLinkUrl();
				ImageLoader.getInstance().loadImage(bean.getGoodsInfo().getShareInfo().getPicUrl(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						// A failed picture load still opens the share dialog, just without an
						// image; a cancelled load opens nothing.
						shared(null,desc,title,linkUrl);
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						shared(arg2,desc,title,linkUrl);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}
		});
		
		return convertView;
	}

	@Override
	public void onNetResult(BaseParamBean baseBean,int flag,int position) {
		// For the refresh request, codes 0 and 101 both count as success, but only code 0 parses a
		// replacement item; with 101 refreshBean stays null and the row is left unchanged.
		if(flag == FLAG_REFRESH_SINGLE_ITEM){
			if(baseBean.getCode() != 0 && baseBean.getCode() != 101){
				success = false;
				errorMsg = baseBean.getMsg();
			}else{
				success = true;
				if(baseBean.getCode() == 0){
					MyReleaseItemInfoBean mriiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyReleaseItemInfoBean.class);
					if(mriiBean != null){
						refreshBean = mriiBean.getResult();
					}
				}
				
			}
		}else{
			// Any other flag is the result of a button action, where only code 0 is success.
			if(baseBean.getCode() == 0){
				success = true;
			}else{
				success = false;
				errorMsg = baseBean.getMsg();
			}
		}
		
	}

	@Override
	public void onNetComplete(int flag,int position) {
		// The loading dialog stays up after a successful button action and is dismissed only once
		// the follow-up refresh completes or an action fails.
		if(flag == FLAG_REFRESH_SINGLE_ITEM){
			
			ViewUtils.dismissLoadingDialog(context);
			
			if(success){
				if(refreshBean != null){
					// Replaces the bean at the position captured when the request was made; if the
					// list changed in between, a different row would be overwritten.
					data.set(position, refreshBean);
					refreshBean = null;
					notifyDataSetChanged();
				}
			}else{
				SToast.showToast(errorMsg, context);
			}
			
		}else{
			if(success){
				// Requests the fresh listing by its goodsId, tagged with FLAG_REFRESH_SINGLE_ITEM
				// so the result takes the branch above.
				String keyArr[] = mNetController.getStrArr("goodsId");
				String valueArr[] = mNetController.getStrArr(data.get(position).getGoodsInfo().getGoodsId());
				mNetController.requestNet(false, "user/goods/publish/list/refresh", keyArr, valueArr, this, FLAG_REFRESH_SINGLE_ITEM,position);
			}else{
				ViewUtils.dismissLoadingDialog(context);
				SToast.showToast(errorMsg, context);
			}
		}
		
		// Reset so the next request starts from failure with no stale message.
		success = false;
		errorMsg = null;
	}
	private void shared(final Bitmap arg2 , String desc,String title,String linkUrl) {
		//分享弹窗
		sharedialog = Util.showSharedDialog(context,arg2,title,desc,linkUrl,null,this,this);
	}
	@Override
	public void onComplete(String arg0) {
		ViewUtils.dismissLoadingDialog(context);
		SToast.showToast("分享成功", context);
		if(sharedialog!=null)
			sharedialog.dismiss();
	}

	@Override
	public void onCancel() {
		SToast.showToast("取消授权",context);
	}

	@Override
	public void onComplete(Bundle values) {
		//微博登录返回的信息
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A valid token is saved and the post is sent at once using the stored desc and linkUrl;
		// the share dialog is then shown again.
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(context, mAccessToken);
			// 保存 Token
			SToast.showToast("授权成功", context);
			WeiboUtils.share2Weibo(desc+linkUrl, context, (Activity)context, this,MyReleaseSalesAdapter.this, null);
			if(sharedialog!=null)
				sharedialog.showDialog();
		} else {
			// An invalid token's "code" entry, or an empty string if absent, is passed to
			// WindowUtils.setText.
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", context);
		}

	}
	/**
	 *接口回调，分享失败
	 */
	@Override
	public void onWeiboException(WeiboException arg0) {
		ViewUtils.dismissLoadingDialog(context);
		try {
			// The exception message is parsed as JSON; a message that is not JSON falls into the
			// catch and gets the generic failure toast.
			JSONObject jobj = new JSONObject(arg0.getMessage());
			// 检查 json 对象是否包含指定key
			if(CommonUtils.checkKey(jobj, "error_code")){
				String error_code=jobj.getString("error_code");
				// Error code "20019" gets its own message; any other code, or no error_code key,
				// gets the generic failure toast.
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", context);
				}else{
					SToast.showToast("分享失败了", context);
				}
			}else{
				SToast.showToast("分享失败了", context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", context);
		}
		// The share dialog is closed whatever the error.
		if(sharedialog!=null)
			sharedialog.dismiss();
	}
	
}
