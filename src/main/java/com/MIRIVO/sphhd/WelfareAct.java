/*
 * Shows the signed-in user's charity plan. It requests the plan for the stored user id, then shows
 * one of three things: the donation totals with a gallery of goods, an empty state with an
 * optional link button, or an error panel that retries when tapped. onNetResult parses the reply
 * into bean and records success or the error message; onNetComplete then builds the screen from
 * those fields and resets them. Selecting a gallery item stores its position, and the share button
 * later uses that position to pick the item's share title, description, link and picture for a
 * WeChat share dialog.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.WelfareGalleryAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.WelfareBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.CanScrollGallery;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WelfareAct extends BaseTouchBackActivity implements OnClickListener,OnNetResultListenerV170, OnItemSelectedListener{

	private ImageButton backBtn;
	private TextView titleTv;
	private ImageButton shareBtn;
	private TextView shareTv;
	private TextView priceTv;
	private TextView xinshangPriceTv;
	private TextView planTitleTv;
	private CanScrollGallery mGallery;
	private LinearLayout noResouceLayout;
	private Button detailBtn;
	private ScrollView refreshView;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errTv;
	
	/**
	 * Plan parsed from the last successful reply; it stays null until one arrives and is read by
	 * the click, selection and completion handlers.
	 */
	private WelfareBean bean;
	private NetControllerV171 mNetController;
	/**
	 * isSucc and errMsg carry the outcome of onNetResult to onNetComplete, which relies on
	 * onNetResult running first for the same reply and clears both afterwards.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Index into bean's goods list of the gallery item last selected; it is 0 until a selection
	 * happens.
	 */
	private int itemPosition;
	private WelfareGalleryAdapter adapter;
	private SharedDialog shareDialog;

	private boolean isShowShareBtn;   //是否展示分享按钮
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_welfare);
	}

	@Override
	protected void findView() {
		backBtn=(ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		shareBtn=(ImageButton) findViewById(R.id.act_welfare_shareBtn);
		shareTv=(TextView) findViewById(R.id.act_welfare_shareTv);
		priceTv=(TextView) findViewById(R.id.act_welfare_priceTv);
		xinshangPriceTv=(TextView) findViewById(R.id.act_welfare_xinshangPriceTv);
		planTitleTv=(TextView) findViewById(R.id.act_welfare_planTitleTv);
		mGallery=(CanScrollGallery) findViewById(R.id.act_welfare_gallery);
		noResouceLayout=(LinearLayout) findViewById(R.id.act_welfare_noresouceLayout);
		detailBtn=(Button) findViewById(R.id.act_welfare_detailBtn);
		refreshView=(ScrollView) findViewById(R.id.act_welfare_refeshView);
		errLayout=(RelativeLayout) findViewById(R.id.net_err);
		errImg=(ImageView) findViewById(R.id.net_err_imageView);
		errTv=(TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		titleTv.setText("我的公益计划");
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mGallery.setNeedCanScroll(false);
		mGallery.setOnItemSelectedListener(this);
		getData();
	}
	//得到数据
	private void getData(){
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// While loading, the error container is shown with its image and text hidden and the
		// content scroll view is hidden, so neither old content nor an old error shows under the
		// loading dialog.
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		 ViewUtils.showLoadingDialog(this, true);
		// The request sends one parameter, userId, read from preferences; the key and value arrays
		// are matched by position.
		String[] key=mNetController.getStrArr("userId");
    	String[] values=mNetController.getStrArr(PreferenceUtils.getUserID(this));
    	mNetController.requestNet(false, "goods/commonweal/detail", key, values, this, false, false,0, null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On returning to the screen, such as after the share flow, any loading dialog and any
		// share dialog left open are closed.
		ViewUtils.dismissLoadingDialog(this);
		if(shareDialog != null){
			shareDialog.dismiss();
		}
		//判断微信分享按钮是否显示
		if(CommonUtils.regWxApi(this)){
			isShowShareBtn = true;
		}else{
			isShowShareBtn = false;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_welfare_shareBtn:
			
			// The share picture is fetched first, and the dialog opens only from the failure or
			// completion callback. It is kept in shareDialog so that onResume can close it.
			ImageLoader.getInstance().loadImage(bean.getGoodsList().get(itemPosition).getShareInfo().getPicUrl(), new ImageLoadingListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					shareDialog = Util.showWechatSharedDialog(WelfareAct.this,
							BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
							bean.getGoodsList().get(itemPosition).getShareInfo().getTitle(),
							bean.getGoodsList().get(itemPosition).getShareInfo().getDesc(),
							bean.getGoodsList().get(itemPosition).getShareInfo().getLinkUrl());
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingComplete(String imageUri, View paramView,
						Bitmap loadedImage) {
					// A completed load with a null bitmap falls back to the launcher icon, the
					// same as a failed load.
					if(loadedImage == null ){
						shareDialog = Util.showWechatSharedDialog(WelfareAct.this,
								BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
								bean.getGoodsList().get(itemPosition).getShareInfo().getTitle(),
								bean.getGoodsList().get(itemPosition).getShareInfo().getDesc(),
								bean.getGoodsList().get(itemPosition).getShareInfo().getLinkUrl());
					}else{
						shareDialog = Util.showWechatSharedDialog(WelfareAct.this,loadedImage,
								bean.getGoodsList().get(itemPosition).getShareInfo().getTitle(),
								bean.getGoodsList().get(itemPosition).getShareInfo().getDesc(),
								bean.getGoodsList().get(itemPosition).getShareInfo().getLinkUrl());
					}
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			break;
		case R.id.act_welfare_detailBtn:
			Intent i = null;
			// The link is checked again here, and go2NextAct may still return no intent, in which
			// case nothing starts.
			if(bean != null && bean.getAdv() != null && !Util.isEmpty(bean.getAdv().getLinkUrl())){
				i= AdsUtil.go2NextAct(this, Uri.parse(bean.getAdv().getLinkUrl()));
			}
			if (i != null) {
				startActivity(i);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success and the data is parsed into a WelfareBean; otherwise only the
		// server message is kept.
		if (baseBean.getCode() == 0) {
			isSucc=true;
			bean=	NetControllerV171.parseJsonToObj(baseBean.getData(), WelfareBean.class);
		} else {
			isSucc=false;
			errMsg=baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if(isSucc){
			refreshView.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
			// The totals are written only when the data parsed to a bean.
			if(bean != null){
				priceTv.setText("¥"+bean.getUserTotal());
				xinshangPriceTv.setText("平台捐赠总金额: ¥"+bean.getCompanyTotal());
			}
			// A non-empty goods list feeds the gallery. An empty or missing list with a bean
			// present hides the gallery, plan title and share controls and shows the no-resource
			// layout. A null bean leaves the content area as set above.
			if(bean != null && bean.getGoodsList() != null){
				//有图片资源
				if(bean.getGoodsList().size() > 0){
					adapter=new WelfareGalleryAdapter(bean.getGoodsList(),this);
					mGallery.setAdapter(adapter);
				}else{
					mGallery.setVisibility(View.GONE);
					planTitleTv.setVisibility(View.GONE);
					shareBtn.setVisibility(View.GONE);
					shareTv.setVisibility(View.GONE);
					noResouceLayout.setVisibility(View.VISIBLE);
					// The detail button is shown and made clickable only when the ad has a
					// non-empty link; otherwise it is INVISIBLE, which keeps its layout space.
					if(bean != null && bean.getAdv() != null && !Util.isEmpty(bean.getAdv().getLinkUrl())){
						detailBtn.setVisibility(View.VISIBLE);
						detailBtn.setOnClickListener(this);
					}else{
						detailBtn.setVisibility(View.INVISIBLE);
					}
				}
				
			}else if(bean != null){
				mGallery.setVisibility(View.GONE);
				planTitleTv.setVisibility(View.GONE);
				shareBtn.setVisibility(View.GONE);
				shareTv.setVisibility(View.GONE);
				noResouceLayout.setVisibility(View.VISIBLE);
				if(bean != null && bean.getAdv() != null && !Util.isEmpty(bean.getAdv().getLinkUrl())){
					detailBtn.setVisibility(View.VISIBLE);
					detailBtn.setOnClickListener(this);
				}else{
					detailBtn.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			refreshView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errTv.setText(errMsg);
			// Tapping the error panel repeats the whole request through getData.
			errLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getData();
				}
			});
		}
		// After this reset, a later completion without a matching onNetResult takes the failure
		// branch and shows a null message.
		isSucc=false;
		errMsg=null;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		 itemPosition=position;
		 // The share button and its label appear only if the selected item has share info and
		 // onResume found the WeChat API registered.
		 if(bean.getGoodsList().get(position).getShareInfo() != null && isShowShareBtn){
				shareBtn.setVisibility(View.VISIBLE);
				shareTv.setVisibility(View.VISIBLE);
			}else{
				shareBtn.setVisibility(View.INVISIBLE);
				shareTv.setVisibility(View.INVISIBLE);
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
